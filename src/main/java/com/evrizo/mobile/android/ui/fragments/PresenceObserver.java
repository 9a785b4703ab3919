/*
 * An RxJava observer that ignores the subscription and any emitted items and reacts only when the
 * stream ends. On error it hides the presenter's progress indicator. On completion it also tells
 * the host to refresh its diversion.
 */
package com.evrizo.mobile.android.ui.fragments;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.core.Observer;

public final class PresenceObserver implements Observer<Object> {
    public final PresenceFragmentController presenter;

    public PresenceObserver(PresenceFragmentController presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(Object s) {
    }

    @Override
    public void onError(Throwable throwable) {
        PresenceFragmentController.hideProgress(presenter);
    }

    @Override
    public void onComplete() {
        // Progress is hidden before the refresh. The host must be a PresenceFragmentNew, or the
        // cast throws ClassCastException.
        PresenceFragmentController.hideProgress(presenter);
        ((PresenceFragmentNew) presenter.host).refreshDiversion();
    }
}
