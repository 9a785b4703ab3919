package unnamed

import android.content.Context
import android.net.Uri
import com.android.volley.RequestQueue
import com.evrizo.mobile.android.AuthConfig
import com.evrizo.mobile.android.EvrizoApplication

/** The user's presence shortcuts on the back end (/api/user/shortcuts/{user}[/{id}]) and the queue their requests go to. */
class ShortcutSource private constructor(context: Context) {
    val requestQueue: RequestQueue = EvrizoApplication.getInstance().volleyManager.engineManager

    object Endpoints {
        /** All shortcuts of the user; null while no server or user is configured. */
        @JvmStatic
        fun shortcutsUri(): Uri? {
            val server = AuthConfig.getServerAddress()
            val user = AuthConfig.getUserId()
            if (server.isNullOrEmpty() || user.isNullOrEmpty()) return null
            return Uri.parse("$server/api/user/shortcuts/").buildUpon().appendPath(user).build()
        }
    }

    companion object {
        @JvmStatic
        fun forContext(context: Context): ShortcutSource = ShortcutSource(context.applicationContext)
    }
}
