package com.evrizo.mobile.android.ui.fragments;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/** The end of a shortcut's diversion change: the progress hides and, when it went through, the diversion row is read again. */
public final class DiversionQueryObserver implements Observer<Object> {
    public final PresenceFragmentController presenter;

    public DiversionQueryObserver(PresenceFragmentController presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(Object value) {
    }

    @Override
    public void onError(Throwable throwable) {
        PresenceFragmentController.hideProgress(presenter);
    }

    @Override
    public void onComplete() {
        PresenceFragmentController.hideProgress(presenter);
        ((PresenceFragmentNew) presenter.host).refreshDiversion();
    }
}
