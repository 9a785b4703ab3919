/*
 * Stores string values in an EncryptedSharedPreferences file after first encrypting them with
 * SymmetricKeys and serializing the result to JSON. The object's init opens the
 * "SecurePreferences" file under an AES256-GCM master key, with SIV-encrypted keys and
 * GCM-encrypted values. Any error there is raised on first use of the object. putEncrypted creates
 * the symmetric key if it is absent and retries once after deleting it. clearSecureStorage removes
 * the keystore key pair, the symmetric key and then every stored entry.
 */
package com.evrizo.mobile.android.security

import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.gson.Gson
import com.evrizo.mobile.android.EvrizoApplication
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.KeyStoreException
import unnamed.Logger2

object SecureStorage {
    private const val SHARED_PREFERENCES_FILE_NAME = "SecurePreferences"

    private val encryptedPrefs: SharedPreferences

    init {
        val masterKey = getOrCreateMasterKey()
        // Uses the application instance itself as the Context here, while the master key uses its
        // applicationContext.
        encryptedPrefs = EncryptedSharedPreferences.create(
            EvrizoApplication.AppHelper.getInstance(),
            SHARED_PREFERENCES_FILE_NAME,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * The cast holds because encryptedPrefs is only ever assigned from
     * EncryptedSharedPreferences.create.
     */
    fun getEncryptedPrefs(): EncryptedSharedPreferences = encryptedPrefs as EncryptedSharedPreferences

    @Throws(GeneralSecurityException::class, IOException::class)
    private fun getOrCreateMasterKey(): MasterKey {
        return MasterKey.Builder(EvrizoApplication.AppHelper.getInstance().applicationContext)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
    }

    @Throws(SecureStorageException::class)
    fun clearSecureStorage() {
        // hasKeyPair is checked here and again inside deleteKeys, and either call may throw
        // SecureStorageException, which stops the clear before any preference is removed.
        if (KeyPairChecker.hasKeyPair()) {
            deleteKeys()
        }

        if (SymmetricKeys.exists()) {
            SymmetricKeys.delete()
        }

        val editor = encryptedPrefs.edit()
        // apply clears the in-memory map at once and writes to disk asynchronously, so a process
        // kill right after may leave old entries on disk.
        editor.clear().apply()
    }

    @Throws(SecureStorageException::class)
    fun putEncrypted(key: String, value: String?) {
        // The symmetric key must exist before the first encrypt, so a fresh install creates it on
        // the first write.
        if (!SymmetricKeys.exists()) {
            SymmetricKeys.create()
        }
        val encryptedPayload = try {
            SymmetricKeys.encrypt(value)
        } catch (e: Exception) {
            // Initial attempt failed. It could be an Keystore issue.
            // Let's try to recover by forcing a key regeneration.
            Logger2.warnWithThrowable(
                "AppKeyStore",
                "Initial encryption failed. Attempting to recover by regenerating key.",
                e
            )

            // If the delete itself fails, the original encryption error is reported, not the
            // delete error.
            try {
                SymmetricKeys.delete()
            } catch (deleteException: Exception) {
                Logger2.errorWithThrowable("AppKeyStore", "Failed to remove symmetric key during recovery.", deleteException)
                // If we can't even delete the key, the Keystore is definitely in a bad state.-> then we can't do anything about it
                throw SecureStorageException("Keystore operation failed and recovery attempt also failed.", e, SecureStorageException.ExceptionType.KEYSTORE_EXCEPTION)
            }

            // With a fresh key, try to encrypt again.
            try {
                // Exactly one retry is made; its failure is wrapped as KEYSTORE_EXCEPTION with the
                // retry's exception as cause.
                SymmetricKeys.encrypt(value)
            } catch (retryException: Exception) {
                // If the retry also fails, give up.
                throw SecureStorageException(
                    "Keystore operation failed even after regenerating the key.", retryException, SecureStorageException.ExceptionType.KEYSTORE_EXCEPTION
                )
            }
        }

        // Serialize the encrypted payload to a JSON string
        val json: String = Gson().toJson(encryptedPayload)
        // Only the payload's toString is tested, after serialization; when it is empty a
        // CRYPTO_EXCEPTION is thrown and nothing is written.
        if (TextUtils.isEmpty(encryptedPayload.toString())) {
            throw SecureStorageException(
                "Problem during Encryption", null,
                SecureStorageException.ExceptionType.CRYPTO_EXCEPTION
            )
        }
        // Stores the JSON text under the caller's key, replacing any earlier value, with an
        // asynchronous disk write.
        encryptedPrefs.edit().putString(key, json).apply()
    }

    @Throws(SecureStorageException::class)
    private fun deleteKeys() {
        // AndroidKeyStore must be loaded, with a null parameter, before entries can be read or
        // deleted. Only the evrizoSecureKeyPair alias is removed.
        if (KeyPairChecker.hasKeyPair()) {
            val keyStore: KeyStore
            // Holds the caught exception for both the load and the delete failures, each of which
            // is rethrown as KEYSTORE_EXCEPTION.
            var e: Exception
            try {
                keyStore = KeyStore.getInstance("AndroidKeyStore")
                keyStore.load(null)
            } catch (exception: Exception) {
                e = exception
                throw SecureStorageException(e.message, e, SecureStorageException.ExceptionType.KEYSTORE_EXCEPTION)
            }
            try {
                // A KeyStoreException from the delete is rethrown rather than ignored, unlike in
                // hasKeyPair, where it yields false.
                keyStore.deleteEntry("evrizoSecureKeyPair")
            } catch (exception2: KeyStoreException) {
                e = exception2
                throw SecureStorageException(e.message, e, SecureStorageException.ExceptionType.KEYSTORE_EXCEPTION)
            }
        } else {
            Logger2.d(Log.DEBUG, "AppKeyStore", "KeyPair does not exist in Keystore")
        }
    }
}
