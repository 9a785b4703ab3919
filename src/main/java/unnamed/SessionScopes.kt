package unnamed

import java.util.Collections
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.gallarel.android.sdk.api.session.Session

/** One coroutine scope per chat session, for work that lives as long as the session. */
object SessionScopes {
    private val scopes = Collections.synchronizedMap(WeakHashMap<Session, CoroutineScope>())

    @JvmStatic
    fun scopeFor(session: Session): CoroutineScope =
        scopes.getOrPut(session) { CoroutineScope(SupervisorJob() + Dispatchers.Default) }
}
