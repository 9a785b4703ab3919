// Stand-in for the telephony engine (com.evrizo.engine, absent): passes the engine's answer to a request without a result on to its transaction.
package com.evrizo.engine.sdk.async.impl;

import com.evrizo.engine.AsyncTransactionListener;
import com.evrizo.engine.sdk.async.AsyncCompletion;
import com.evrizo.engine.sdk.async.AsyncResult;

public class VoidAsyncCompletion extends AsyncTransactionListener {
    private final AsyncCompletion<Void> transaction;

    public VoidAsyncCompletion(AsyncCompletion<Void> transaction) {
        this.transaction = transaction;
    }

    @Override
    public void onSuccess() {
        transaction.onSuccess(new AsyncResult<>(null));
    }

    @Override
    public void onFailure(int resultCode) {
        transaction.onFailure(AsyncExceptionFactory.fromResultCode(resultCode));
    }
}
