// Stand-in for the telephony engine (com.evrizo.engine, absent): the listener of an engine request without a result.
package com.evrizo.engine;

public class AsyncTransactionListener {
    private final long swigCPtr = enginesdkJNI.register(this);

    protected static long getCPtr(AsyncTransactionListener listener) {
        return listener == null ? 0 : listener.swigCPtr;
    }

    public void onSuccess() {
    }

    public void onFailure(int resultCode) {
    }
}
