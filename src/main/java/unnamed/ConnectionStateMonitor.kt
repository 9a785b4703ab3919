/*
 * Registers itself for default-network callbacks as soon as it is constructed. It drops repeats of
 * the same state and posts each change to the main thread. There it calls onConnected or
 * onDisconnected and then refresh on every listener.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.evrizo.mobile.android.EvrizoApplication
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows the default network and tells the listeners, on the main thread, when it comes and goes.
 */
class ConnectionStateMonitor : ConnectivityManager.NetworkCallback() {
    val listeners: MutableList<ConnectionStateListener> = CopyOnWriteArrayList()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Null until the first callback, so the first event always goes through.
     */
    private var connected: Boolean? = null

    init {
        val connectivityManager =
            EvrizoApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Callbacks arrive on ConnectivityManager's own thread, which is why listeners are reached
        // through the main-thread handler.
        connectivityManager.registerDefaultNetworkCallback(this)
    }

    override fun onAvailable(network: Network) = changed(true)

    override fun onLost(network: Network) = changed(false)

    private fun changed(isConnected: Boolean) {
        // Repeats are dropped; for example, two onAvailable calls in a row notify the listeners
        // once.
        if (connected == isConnected) return
        connected = isConnected
        Logger.log(Log.DEBUG, "ConnectionStateMonitor", "connected : $isConnected")
        // Each post carries the state it was made with. Iteration walks a copy-on-write snapshot,
        // so listeners added or removed during the loop only count for later posts.
        handler.post {
            for (listener in listeners) {
                if (isConnected) listener.onConnected() else listener.onDisconnected()
                listener.refresh()
            }
        }
    }
}
