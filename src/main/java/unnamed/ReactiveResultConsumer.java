/*
 * Observer that prefills the end-time screen's diversion field with each emitted number;
 * subscription, error and completion are ignored.
 */
package unnamed;

import android.text.TextUtils;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/** Kind 4: the end-time screen's diversion number starts as the number calls are diverted to now. */
public final class ReactiveResultConsumer implements Observer<String> {
    public final PresenceEndTimeFragment fragment;
    public final int kind;

    public ReactiveResultConsumer(PresenceEndTimeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(String number) {
        // Null or empty numbers leave the field untouched, and a null dropdown is skipped so the
        // call does not throw.
        if (!TextUtils.isEmpty(number) && fragment.diversionDropdown != null) {
            fragment.diversionDropdown.setInputText(number);
        }
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
