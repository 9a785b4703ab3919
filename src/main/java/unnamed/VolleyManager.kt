package unnamed

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/** Holds the app's one Volley request queue. */
class VolleyManager private constructor(context: Context) {
    val requestQueue: RequestQueue = Volley.newRequestQueue(context.applicationContext)

    // The same queue under the other names callers read it by.
    val queue: RequestQueue get() = requestQueue
    val engineManager: RequestQueue get() = requestQueue
    val queueManager: VolleyManager get() = this

    fun <T> addToQueue(request: Request<T>): Request<T> = requestQueue.add(request)

    companion object {
        @Volatile
        private var instance: VolleyManager? = null

        @JvmStatic
        fun getInstance(context: Context): VolleyManager =
            instance ?: synchronized(this) { instance ?: VolleyManager(context).also { instance = it } }
    }
}
