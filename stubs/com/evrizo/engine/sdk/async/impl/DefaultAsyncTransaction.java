// Stand-in for the telephony engine (com.evrizo.engine, absent): a transaction that runs one engine call and passes its answer on to the caller's completion unless cancelled.
package com.evrizo.engine.sdk.async.impl;

import com.evrizo.engine.sdk.async.AsyncCompletion;
import com.evrizo.engine.sdk.async.AsyncExecution;
import com.evrizo.engine.sdk.async.AsyncResult;
import com.evrizo.engine.sdk.async.AsyncTransaction;

public class DefaultAsyncTransaction<T> extends AsyncTransaction<T> implements AsyncCompletion<T> {
    private final AsyncCompletion<T> callback;

    public DefaultAsyncTransaction(AsyncCompletion<T> callback) {
        this.callback = callback;
    }

    /** Runs the engine call; one that throws fails the transaction. */
    public AsyncTransaction<T> execute(AsyncExecution<T> execution) {
        try {
            execution.execute();
        } catch (RuntimeException e) {
            onFailure(e);
        }
        return this;
    }

    @Override
    public void onSuccess(AsyncResult<T> result) {
        if (!cancelled && callback != null) callback.onSuccess(result);
    }

    @Override
    public void onFailure(Throwable cause) {
        if (!cancelled && callback != null) callback.onFailure(cause);
    }
}
