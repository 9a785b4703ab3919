// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): sign-in events of the engine.
package com.evrizo.engine.sdk;

public interface EngineListener {
    enum SigningInFailureCode { Unknown, AuthenticationFailed }

    // SettingsDetailFragment switches on the ordinal: 3 = user disabled, 4 = password expired.
    enum SigningOutReason { SignoutReasonUnknown, UserRequested, SignoutReasonServer, SignoutReasonUserDisabled, SignoutReasonPasswordExpired }

    void onSigningIn();

    void onSignedIn();

    void onSigningInFailed(SigningInFailureCode code);

    void onSigningOut(SigningOutReason reason);

    void onSignedOut(SigningOutReason reason);
}
