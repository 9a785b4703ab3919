// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): sign-in events of the engine.
package com.evrizo.engine.sdk;

public interface EngineListener {
    enum SigningInFailureCode { Unknown, AuthenticationFailed }

    enum SigningOutReason { SignoutReasonUnknown, UserRequested }

    void onSigningIn();

    void onSignedIn();

    void onSigningInFailed(SigningInFailureCode code);

    void onSigningOut(SigningOutReason reason);

    void onSignedOut(SigningOutReason reason);
}
