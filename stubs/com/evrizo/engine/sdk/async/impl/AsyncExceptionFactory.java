// Stand-in for the telephony engine (com.evrizo.engine, absent): the exception of a failed engine request, from its result code (the back end's HTTP status, -1 without one).
package com.evrizo.engine.sdk.async.impl;

import com.evrizo.engine.sdk.async.AuthorizationException;

import java.io.IOException;

public final class AsyncExceptionFactory {
    private AsyncExceptionFactory() {
    }

    public static Exception fromResultCode(int resultCode) {
        if (resultCode == 401 || resultCode == 403) return new AuthorizationException("HTTP " + resultCode);
        return new IOException(resultCode < 0 ? "no answer" : "HTTP " + resultCode);
    }
}
