package com.evrizo.mobile.android.security

/**
 * type lets callers branch on the kind of failure without parsing message; message and cause may
 * be null.
 */
class SecureStorageException(
    message: String?,
    cause: Throwable?,
    val type: ExceptionType
) : Exception(message, cause) {

    /**
     * The type of exception to expect from the given call.
     */
    enum class ExceptionType {
        KEYSTORE_EXCEPTION, CRYPTO_EXCEPTION, KEYSTORE_NOT_SUPPORTED_EXCEPTION, INTERNAL_LIBRARY_EXCEPTION
    }
}
