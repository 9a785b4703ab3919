package com.evrizo.engine.sdk.shortcut.impl;

import com.evrizo.engine.ShortcutsAsyncResult;
import com.evrizo.engine.ShortcutsAsyncResultListener;
import com.evrizo.engine.sdk.async.AsyncCompletion;
import com.evrizo.engine.sdk.async.AsyncResult;
import com.evrizo.engine.sdk.async.impl.AsyncExceptionFactory;
import com.evrizo.engine.sdk.shortcut.Shortcut;

import java.util.List;

/**
 * Routes engine shortcut-list callbacks to an AsyncCompletion, as ShortcutAsyncCompletion does for one shortcut.
 */
public class ShortcutsAsyncCompletion extends ShortcutsAsyncResultListener {
    private final AsyncCompletion<List<Shortcut>> transaction;

    public ShortcutsAsyncCompletion(AsyncCompletion<List<Shortcut>> transaction) {
        this.transaction = transaction;
    }

    @Override
    public void onFailure(ShortcutsAsyncResult result) {
        transaction.onFailure(AsyncExceptionFactory.fromResultCode(result.getResultCode()));
    }

    @Override
    public void onSuccess(final ShortcutsAsyncResult result) {
        transaction.onSuccess(new AsyncResult<List<Shortcut>>() {
            @Override
            public int getResultCode() {
                return result.getResultCode();
            }

            @Override
            public List<Shortcut> getResult() {
                return ShortcutMarshaller.unmarshal(result.getValue());
            }
        });
    }

    @Override
    public void onTimeout(ShortcutsAsyncResult result) {
        transaction.onFailure(AsyncExceptionFactory.fromResultCode(result.getResultCode()));
    }
}
