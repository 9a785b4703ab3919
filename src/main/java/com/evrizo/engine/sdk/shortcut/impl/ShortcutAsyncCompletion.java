/*
 * Turns engine callbacks for one shortcut into calls on an AsyncCompletion<Shortcut>. Success
 * hands over a result whose value is unmarshalled into an SDK Shortcut, while failure and timeout
 * both become an exception that AsyncExceptionFactory builds from the result code.
 */
package com.evrizo.engine.sdk.shortcut.impl;

import com.evrizo.engine.ShortcutAsyncResult;
import com.evrizo.engine.ShortcutAsyncResultListener;
import com.evrizo.engine.sdk.async.AsyncCompletion;
import com.evrizo.engine.sdk.async.AsyncResult;
import com.evrizo.engine.sdk.async.impl.AsyncExceptionFactory;
import com.evrizo.engine.sdk.shortcut.Shortcut;

public class ShortcutAsyncCompletion extends ShortcutAsyncResultListener {
    private AsyncCompletion<Shortcut> transaction;

    public ShortcutAsyncCompletion(AsyncCompletion<Shortcut> transaction) {
        this.transaction = transaction;
    }

    private AsyncResult<Shortcut> createAsyncResult(final ShortcutAsyncResult result) {
        // The returned result reads from the engine object whenever it is asked; getResult
        // unmarshals on every call, so each call yields a new ShortcutImpl.
        return new AsyncResult<Shortcut>() {
            @Override
            public int getResultCode() {
                return result.getResultCode();
            }

            @Override
            public Shortcut getResult() {
                return ShortcutMarshaller.unmarshal(result.getValue());
            }
        };
    }

    @Override
    public void onFailure(final ShortcutAsyncResult result) {
        transaction.onFailure(AsyncExceptionFactory.fromResultCode(result.getResultCode()));
    }

    @Override
    public void onSuccess(ShortcutAsyncResult result) {
        transaction.onSuccess(createAsyncResult(result));
    }

    @Override
    public void onTimeout(final ShortcutAsyncResult result) {
        // A timeout is reported through onFailure, just like a failure, so the caller can tell
        // them apart only by the exception built from the code.
        transaction.onFailure(AsyncExceptionFactory.fromResultCode(result.getResultCode()));
    }
}
