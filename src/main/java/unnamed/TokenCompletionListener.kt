package unnamed

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes a token fetch with the push token of [firebaseApp] (the default app when null), or with
 * null when Firebase could not give one.
 */
class TokenCompletionListener(
    private val continuation: CancellableContinuation<String?>,
    private val firebaseApp: FirebaseApp?
) : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        val token = if (task.isSuccessful) task.result else null
        if (token == null) {
            Logger2.e("FirebaseAppManager", "Token fetch failed for ${firebaseApp?.name ?: "default app"}: ${task.exception}")
        } else {
            Logger2.d(Log.DEBUG, "FirebaseAppManager", "Token fetched for ${firebaseApp?.name ?: "default app"}")
        }
        if (continuation.isActive) continuation.resume(token)
    }
}
