// Stand-in for the telephony engine (com.evrizo.engine, absent): the engine call an asynchronous transaction runs.
package com.evrizo.engine.sdk.async;

public interface AsyncExecution<T> {
    Object execute();
}
