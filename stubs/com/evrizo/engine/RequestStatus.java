// Stand-in for the telephony engine (com.evrizo.engine, absent): how a request to the back end ended.
package com.evrizo.engine;

public enum RequestStatus {
    REQUEST_SUCCESS, REQUEST_FAILED, REQUEST_UNAUTHORIZED;

    public final int swigValue() {
        return ordinal();
    }
}
