// Stand-in for the telephony engine (com.evrizo.engine, absent): a request the server refused for its credentials.
package com.evrizo.engine.sdk.async;

public class AuthorizationException extends Exception {
    public AuthorizationException(String message) {
        super(message);
    }
}
