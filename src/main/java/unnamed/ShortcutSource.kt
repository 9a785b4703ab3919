package unnamed

import android.content.Context
import android.net.Uri
import com.android.volley.RequestQueue
import com.evrizo.mobile.android.AuthConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO
import com.google.gson.Gson
import io.reactivex.rxjava3.core.ObservableEmitter
import org.json.JSONObject

/** The user's presence shortcuts on the back end (/api/user/shortcuts/{user}[/{id}]) and the queue their requests go to. */
class ShortcutSource private constructor(context: Context) {
    val requestQueue: RequestQueue = EvrizoApplication.getInstance().volleyManager.engineManager

    /** Sends a shortcut (POST creates it, PUT of its id updates it) and emits the saved one. */
    fun save(method: Int, shortcut: ShortcutDTO, emitter: ObservableEmitter<ShortcutDTO>) {
        val url = (if (method == 1) Endpoints.shortcutsUri() else Endpoints.shortcutUri(shortcut.id)) ?: Uri.EMPTY
        val gson = Gson()
        requestQueue.add(JsonRequest(method, url.toString(), JSONObject(gson.toJson(shortcut)), { saved ->
            gson.fromJson(saved?.toString(), ShortcutDTO::class.java)?.let { emitter.onNext(it) }
            emitter.onComplete()
        }, { error -> if (!emitter.isDisposed) emitter.onError(error) }))
    }

    object Endpoints {
        /** All shortcuts of the user; null while no server or user is configured. */
        @JvmStatic
        fun shortcutsUri(): Uri? {
            val server = AuthConfig.getServerAddress()
            val user = AuthConfig.getUserId()
            if (server.isNullOrEmpty() || user.isNullOrEmpty()) return null
            return Uri.parse("$server/api/user/shortcuts/").buildUpon().appendPath(user).build()
        }

        /** One shortcut of the user. */
        @JvmStatic
        fun shortcutUri(id: String?): Uri? = shortcutsUri()?.buildUpon()?.appendPath(id ?: "")?.build()
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): ShortcutSource = ShortcutSource(context.applicationContext)
    }
}
