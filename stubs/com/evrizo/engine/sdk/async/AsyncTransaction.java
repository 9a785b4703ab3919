// Stand-in for the telephony engine (com.evrizo.engine, absent): an asynchronous request; once cancelled, its answer no longer reaches its completion.
package com.evrizo.engine.sdk.async;

public class AsyncTransaction<T> {
    protected volatile boolean cancelled;

    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
    }
}
