// Stand-in for the chat SDK (not served): ends a session, and its device on the homeserver when asked.
package org.gallarel.android.sdk.api.session.signout

import org.gallarel.android.sdk.api.auth.AuthenticationService
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.internal.InMemoryHomeServer

class SignOutService internal constructor(private val session: Session) {

    suspend fun signOut(signOutFromHomeserver: Boolean) {
        val credentials = session.sessionParams.credentials
        if (signOutFromHomeserver && credentials.deviceId != null) {
            InMemoryHomeServer.removeDevice(credentials.userId, credentials.deviceId)
        }
        session.close()
        AuthenticationService.sessions.remove(session)
    }
}
