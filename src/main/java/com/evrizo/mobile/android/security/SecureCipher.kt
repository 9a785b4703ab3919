package com.evrizo.mobile.android.security

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

/** Decrypts what SymmetricKeys.encrypt() produced. */
object SecureCipher {
    @JvmStatic
    @Throws(SecureStorageException::class)
    fun decrypt(encrypted: String, iv: String): String {
        val key = SymmetricKeys.key()
        try {
            val cipher = Cipher.getInstance(SymmetricKeys.TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, Base64.decode(iv, Base64.NO_WRAP)))
            return String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), Charsets.UTF_8)
        } catch (e: Exception) {
            throw SecureStorageException(e.message, e, SecureStorageException.ExceptionType.CRYPTO_EXCEPTION)
        }
    }
}
