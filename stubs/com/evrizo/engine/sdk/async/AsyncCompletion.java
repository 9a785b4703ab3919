// Stand-in for the telephony engine (com.evrizo.engine, absent): the callback of the engine's asynchronous requests.
package com.evrizo.engine.sdk.async;

public interface AsyncCompletion<T> {
    void onSuccess(AsyncResult<T> result);

    void onFailure(Throwable cause);
}
