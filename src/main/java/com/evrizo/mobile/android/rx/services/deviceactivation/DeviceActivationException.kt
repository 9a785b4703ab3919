/*
 * Names the kind of device-activation failure, chosen from a fixed set of types.
 */
package com.evrizo.mobile.android.rx.services.deviceactivation

class DeviceActivationException(val type: TYPE) : Exception() {
    enum class TYPE {
        INVALID_NUMBER,
        VERIFICATION_CODE_REQUIRED,
        SERVER_NOT_FOUND,
        BAD_REQUEST,
        UNKNOWN,
        OTHER
    }
}
