package unnamed

import android.net.Uri
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.rx.services.carddav.model.AddressBookSettings
import com.google.gson.Gson
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The user's CardDAV address-book settings at the back end (ScpApiUrl/v2/addressbook/settings):
 * read with GET, stored with PUT.
 */
object AddressBookManager {

    object Endpoints {
        fun settingsUri(): Uri = Uri.parse(MobileConfig.getInstance().getString(MobileConfig.Keys.ScpApiUrl, ""))
            .buildUpon().appendPath("v2").appendPath("addressbook").appendPath("settings").build()
    }

    val endpoints = Endpoints

    val requestQueue: RequestQueue
        get() = EvrizoApplication.getInstance().volleyManager.requestQueue

    /** Stores the settings; true when the back end took them, false when it refused. */
    suspend fun syncAddressBook(settings: AddressBookSettings): Boolean? = suspendCoroutine { continuation ->
        val body = JSONObject(Gson().toJson(settings))
        val request = JsonRequest(Request.Method.PUT, endpoints.settingsUri().toString(), body,
            { continuation.resume(true) },
            { error ->
                Logger2.e("AddressBookManager", "syncAddressBook failed: $error")
                continuation.resume(false)
            })
        request.tag = "jwtToken"
        requestQueue.add(request)
    }
}
