// Stand-in for the telephony engine (com.evrizo.engine, absent): the SDK view of an engine OperationResult.
package com.evrizo.engine.sdk.impl;

import com.evrizo.engine.sdk.OperationResult;

public class OperationResultImpl implements OperationResult {
    private final com.evrizo.engine.OperationResult result;

    public OperationResultImpl(com.evrizo.engine.OperationResult result) {
        this.result = result;
    }

    @Override
    public String getMessage() {
        return result.GetMessage();
    }
}
