package unnamed

import org.gallarel.android.sdk.api.session.Session

/** Told by MatrixConfigManager when a chat session is ready and when it is signed out. */
interface SessionConfigListener {
    fun onSessionConfigured(session: Session)
    fun onSessionSignedOut()
}
