package com.evrizo.mobile.android

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import com.android.volley.Request
import com.android.volley.VolleyError
import com.evrizo.mobile.android.providers.ContactsProvider
import com.evrizo.mobile.android.rx.services.contacts.model.PresenceDTO
import com.google.gson.Gson
import org.json.JSONObject
import unnamed.ApiRequest
import unnamed.Logger2

/**
 * The user's own presence: fetched from the back end into the personal presence rows of
 * ContactsProvider, and updated from INTENT_UPDATE_PRESENCE intents. Each update ends with a
 * PRESENCE_SYNC_STATE broadcast: state 257 when the server took it, 258 (with the server's
 * reason in "reson") when it did not.
 */
class PersonalPresenceManager private constructor() {

    /** Fetches the own presence and stores it; a failed request only leaves the stored rows. */
    fun requestPresence() {
        val uri = presenceUri() ?: return
        send(ApiRequest(Request.Method.GET, uri.toString(), { body: String? ->
            try {
                store(JSONObject(body ?: "{}"))
                // The widget redraws from the stored rows (a sync state without a state).
                broadcastState(null, null)
            } catch (e: Exception) {
                Logger2.error(TAG, "Failed to store personal presence", e)
            }
        }, { error: VolleyError? ->
            Logger2.error(TAG, "Failed to fetch personal presence", error)
        }))
    }

    /**
     * Sends the change an INTENT_UPDATE_PRESENCE intent carries: set_act (an empty id clears the
     * activity), set_timed (end time, "never" or "nextworkingday"), set_availability,
     * forcePremappedDiversion, set_role and set_note.
     */
    fun updatePresence(intent: Intent) {
        val uri = presenceUri()
        if (uri == null) {
            broadcastState(STATE_FAILED, null)
            return
        }
        val update = JSONObject()
        if (intent.hasExtra("set_act")) {
            val activity = JSONObject()
            activity.put("id", intent.getStringExtra("set_act") ?: "")
            activity.put("expiration", intent.getStringExtra("set_timed") ?: "never")
            update.put("activity", activity)
        }
        if (intent.hasExtra("set_availability")) {
            update.put("available", intent.getBooleanExtra("set_availability", true))
        }
        if (intent.hasExtra("forcePremappedDiversion")) {
            update.put("forcePremappedDiversion", intent.getBooleanExtra("forcePremappedDiversion", false))
        }
        if (intent.hasExtra("set_role")) {
            update.put("role", intent.getStringExtra("set_role") ?: "")
        }
        if (intent.hasExtra("set_note")) {
            update.put("note", intent.getStringExtra("set_note") ?: "")
        }
        send(ApiRequest(Request.Method.PUT, uri.toString(), update.toString(), { _: String? ->
            broadcastState(STATE_SYNCED, null)
            requestPresence()
        }, { error: VolleyError? ->
            Logger2.error(TAG, "Failed to update personal presence", error)
            broadcastState(STATE_FAILED, reason(error))
        }))
    }

    /** {contacts}/{own address}/presence, or null while no server or user is configured. */
    fun presenceUri(): Uri? {
        val contacts = AuthConfig.contactsUri() ?: return null
        val me = userAddress()
        if (me.isBlank()) return null
        return contacts.buildUpon().appendPath(me).appendPath("presence").build()
    }

    private fun userAddress(): String {
        if (MobileConfig.instance == null) MobileConfig.instance = MobileConfig()
        return MobileConfig.instance.getUserAddress() ?: ""
    }

    private fun send(request: ApiRequest) {
        try {
            EvrizoApplication.getInstance().volleyManager.engineManager.add(request)
        } catch (e: Exception) {
            Logger2.error(TAG, "Failed to queue personal presence request", e)
        }
    }

    /** Stores the own presence fetched with the own contact (the widget's update), as the widget shows it. */
    fun store(presence: PresenceDTO) = store(JSONObject(Gson().toJson(presence)))

    /** Replaces the own rows: type 4 holds the note, type 5 the activity (id, 1 = available, end). */
    private fun store(presence: JSONObject) {
        val me = userAddress()
        val resolver = EvrizoApplication.getInstance().contentResolver
        val activity = presence.optJSONObject("activity")
        resolver.delete(ContactsProvider.PRESENCE_URI, "cid = ?", arrayOf(me))
        resolver.insert(ContactsProvider.PRESENCE_URI, ContentValues().apply {
            put("cid", me)
            put("type", 4)
            put("data1", presence.optString("note", ""))
        })
        resolver.insert(ContactsProvider.PRESENCE_URI, ContentValues().apply {
            put("cid", me)
            put("type", 5)
            put("data1", activity?.optString("id", "") ?: "")
            val available = activity?.optBoolean("available", presence.optBoolean("available", true))
                ?: presence.optBoolean("available", true)
            put("data2", if (available) 1 else 0)
            put("data3", activity?.optString("expiration", "") ?: "")
        })
        // The own contact's presence changed: observers of the contacts reload it.
        resolver.notifyChange(Uri.withAppendedPath(ContactsProvider.CONTACTS_URI, me), null)
    }

    /** The server's reason for a refused update: "reason" (or "code") of a JSON body, else the body. */
    private fun reason(error: VolleyError?): String? {
        val data = error?.networkResponse?.data ?: return null
        val body = String(data, Charsets.UTF_8)
        return try {
            val json = JSONObject(body)
            json.optString("reason", json.optString("code", body))
        } catch (e: Exception) {
            body
        }
    }

    private fun broadcastState(state: Int?, reason: String?) {
        val app = EvrizoApplication.getInstance()
        val intent = Intent("PRESENCE_SYNC_STATE")
        if (state != null) intent.putExtra("state", state)
        if (reason != null) intent.putExtra("reson", reason)
        intent.setPackage(app.packageName)
        app.sendBroadcast(intent)
    }

    companion object {
        private const val TAG = "PersonalPresenceManager"
        private const val STATE_SYNCED = 257
        private const val STATE_FAILED = 258

        private val instance = PersonalPresenceManager()

        @JvmStatic
        fun getInstance(): PersonalPresenceManager = instance
    }
}
