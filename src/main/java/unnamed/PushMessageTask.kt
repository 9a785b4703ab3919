package unnamed

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.evrizo.engine.sdk.EngineFactory
import com.evrizo.mobile.android.firebase.FirebaseMessageReceiver

/**
 * Hands a call push to the engine: it signs in if needed and the announced call (its caller under
 * "caller" and "callerName" of the push's data) rings as a pending inbound call until the engine's
 * signalling picks it up.
 */
class PushMessageTask(private val context: Context, private val remoteMessage: RemoteMessage) : Runnable {
    override fun run() {
        val engine = EngineFactory.getInstance(context)
        if (!engine.isLoggedIn) engine.login()
        engine.callService.receiveCall(
            FirebaseMessageReceiver.getDataValue(remoteMessage, "caller"),
            FirebaseMessageReceiver.getDataValue(remoteMessage, "callerName"),
            true
        )
    }
}
