package unnamed

import android.content.Context
import com.google.firebase.messaging.RemoteMessage

/**
 * The push work posted to the main thread on the Telecom path; [kind] 0 is a call push, which
 * reaches the engine as on the direct path.
 */
class PushMessageRunnable(private val kind: Int, private val context: Context, private val remoteMessage: RemoteMessage) : Runnable {
    override fun run() {
        when (kind) {
            0 -> PushMessageTask(context, remoteMessage).run()
        }
    }
}
