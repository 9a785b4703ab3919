// Stand-in for the telephony engine (com.evrizo.engine, absent): the result of an asynchronous request and its result
// code (0 when it succeeded); engine services may subclass it to read the result when asked.
package com.evrizo.engine.sdk.async;

public class AsyncResult<T> {
    private final T result;

    public AsyncResult(T result) {
        this.result = result;
    }

    protected AsyncResult() {
        this(null);
    }

    public int getResultCode() {
        return 0;
    }

    public T getResult() {
        return result;
    }
}
