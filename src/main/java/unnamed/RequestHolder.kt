package unnamed

import com.android.volley.toolbox.BaseHttpStack
import java.util.concurrent.atomic.AtomicReference

/** Holds the HTTP stack that the chat's push gateway requests go through. */
class RequestHolder {
    val reference = AtomicReference<BaseHttpStack?>()
}
