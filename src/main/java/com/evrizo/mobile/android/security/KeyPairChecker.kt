package com.evrizo.mobile.android.security

import android.text.TextUtils
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException

object KeyPairChecker {
    /**
     * Check whether the secure key pair already exists in KeyStore
     * @return true if exists else false
     */
    @Throws(SecureStorageException::class)
    fun hasKeyPair(): Boolean {
        return if (TextUtils.isEmpty("evrizoSecureKeyPair")) false
        else try {
            // Any failure while opening the KeyStore is reported as a SecureStorageException
            val keyStore = try {
                val store = KeyStore.getInstance("AndroidKeyStore")
                store.load(null)
                store
            } catch (e: Exception) {
                throw SecureStorageException(
                    e.message, e, SecureStorageException.ExceptionType.KEYSTORE_EXCEPTION
                )
            }
            // AndroidKeyStore keys take no password; a missing alias returns null, giving false.
            keyStore.getKey("evrizoSecureKeyPair", null) != null
        } catch (e: KeyStoreException) {
            false
        } catch (e: UnrecoverableKeyException) {
            false
        } catch (e: NoSuchAlgorithmException) {
            throw SecureStorageException(
                e.message, e, SecureStorageException.ExceptionType.KEYSTORE_EXCEPTION
            )
        }

    }

}
