package com.evrizo.mobile.android.auth.session.token.refresh

import com.evrizo.mobile.android.AuthListener
import com.evrizo.mobile.android.rx.services.token.JwtTokenManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Renews the session's access token after the server refused a request; tells [AuthListener] off the main thread. */
object SessionRefresher {
    @JvmStatic
    fun refresh(listener: AuthListener) {
        CoroutineScope(Dispatchers.IO).launch {
            val renewed = runCatching { JwtTokenManager.updateToken() }.isSuccess && JwtTokenManager.getAccessToken().isNotEmpty()
            listener.onResult(renewed)
        }
    }
}
