// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): result of placing a call.
package com.evrizo.engine.sdk;

public interface CallOperationResultListener {
    enum FailureReasons { NotSignedIn, NotAllowed, InvalidNumber }

    void callOperationSuccess(Call call);

    void callOperationFailure(FailureReasons failureReasons);
}
