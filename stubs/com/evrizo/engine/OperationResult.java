// Stand-in for the telephony engine (com.evrizo.engine, absent): what a request to the back end answered (the HTTP status or the failure).
package com.evrizo.engine;

public class OperationResult {
    private final String message;

    OperationResult(String message) {
        this.message = message;
    }

    public String GetMessage() {
        return message;
    }
}
