// Stand-in for the telephony engine (com.evrizo.engine, absent): the result of an asynchronous request.
package com.evrizo.engine.sdk.async;

public class AsyncResult<T> {
    private final T result;

    public AsyncResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
