// Stand-in for the telephony engine (com.evrizo.engine, absent): what an engine request to the back end answered.
package com.evrizo.engine.sdk;

public interface OperationResult {
    String getMessage();
}
