// Stand-in for the telephony engine (com.evrizo.engine, absent): the engine's handle to a request without a result.
package com.evrizo.engine;

public class AsyncTransaction {
    private final long swigCPtr;

    protected AsyncTransaction(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
    }
}
