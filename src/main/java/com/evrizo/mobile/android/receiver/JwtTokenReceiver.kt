/*
 * Receives the refreshed-JWT broadcast and reads a TokenResult parcelable from the
 * jwt_updated_access_token extra. When a Matrix user id is stored, it passes the token to
 * MatrixConfigManager.initMatrix.
 */
package com.evrizo.mobile.android.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.rx.services.token.JwtTokenManager

import unnamed.ChatSettings
import unnamed.Logger2

class JwtTokenReceiver : BroadcastReceiver() {
    private val logTag = "JwtTokenReceiver"

    override fun onReceive(context: Context?, intent: Intent?) {
        Logger2.log(Log.DEBUG, logTag, "jwtTokenObserver broadcast receiver")
        // Android 13 added the typed getParcelableExtra overload, so older versions fall back to
        // the deprecated untyped call, which is why the warning is suppressed.
        val jwtTokenResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.let {
                it.getParcelableExtra(
                    "jwt_updated_access_token",
                    JwtTokenManager.TokenResult::class.java
                )
            }
        } else {
            @Suppress("DEPRECATION")
            intent?.getParcelableExtra<JwtTokenManager.TokenResult>("jwt_updated_access_token")
        }
        // A null intent or a missing extra yields null and nothing happens, and an empty Matrix
        // user id also skips initialisation.
        jwtTokenResult?.let {
            if (ChatSettings.getMatrixUserId().isNotEmpty()) {
                MatrixConfigManager.initMatrix(it)
            }
        }
    }
}
