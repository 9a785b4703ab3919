package com.evrizo.mobile.android.call;

/**
 * The server could not set up the callback, so the number is being dialled directly instead.
 */
public final class FailedCallbackTryingDirectException extends Exception {
    public FailedCallbackTryingDirectException(Throwable cause) {
        super(cause);
    }
}
