/*
 * Dialog button handler that deletes one shortcut through ShortcutSource and then reloads the
 * presence fragment's shortcuts. The delete request runs on an IO thread and reports back on the
 * main thread.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import unnamed.DeleteShortcutRequester;
import unnamed.ShortcutSource;

public final class ShortcutDeleteClickListener  implements DialogInterface.OnClickListener{
    public final PresenceFragmentNew presenceFragment;
    public final ShortcutDTO shortcut;

    public ShortcutDeleteClickListener(final PresenceFragmentNew presenceFragment,
                                             final ShortcutDTO shortcut) {
        this.presenceFragment = presenceFragment;
        this.shortcut = shortcut;
    }

    /**
     * Dismisses the dialog right after subscribing, without waiting for the deletion to finish.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The source is obtained with the application instance as its context.
        ShortcutSource source = ShortcutSource.getInstance(EvrizoApplication.getInstance());
        // DeleteShortcutRequester receives the source and the shortcut id. subscribeOn runs it on
        // the IO scheduler, and observeOn delivers the callbacks on the main thread, where the
        // Toast and the fragment reload run.
        new ObservableCreate<>(new DeleteShortcutRequester(source, shortcut.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    // The Disposable is not kept, so nothing here cancels the request once it has
                    // started.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Emitted values are ignored; only termination triggers work.
                    @Override
                    public void onNext(Object o) {

                    }

                    // On error a message is shown and the shortcuts are reloaded.
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(EvrizoApplication.getInstance(),
                                R.string.could_not_delete, Toast.LENGTH_SHORT).show();
                        presenceFragment.loadShortcuts();
                    }

                    // Like onError, this reloads the shortcuts, so the list is refreshed whether
                    // or not the deletion succeeded.
                    @Override
                    public void onComplete() {
                        //re-load the shortcuts
                        presenceFragment.loadShortcuts();

                    }
                });

        //close dialog
        dialog.dismiss();
    }
}
