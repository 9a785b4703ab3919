package unnamed

import java.util.Collections
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.util.ContentUtils

private val sessionScopes = Collections.synchronizedMap(WeakHashMap<Session, CoroutineScope>())

/** Work that belongs to a chat session (drafts, ...), off the main thread. */
val Session.sessionScope: CoroutineScope
    get() = sessionScopes.getOrPut(this) { CoroutineScope(SupervisorJob() + Dispatchers.IO) }

/** The text of a reply without its quoted fallback ("> " lines and the blank line after them). */
fun ContentUtils.extractReplyText(body: String): String =
    if (body.startsWith("> ")) body.lines().dropWhile { it.startsWith("> ") }.dropWhile { it.isEmpty() }.joinToString("\n") else body
