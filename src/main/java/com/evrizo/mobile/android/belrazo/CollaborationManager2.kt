package com.evrizo.mobile.android.belrazo

import android.content.Context
import android.net.Uri
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.evrizo.mobile.android.AuthConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.conference.Participant
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.ApiRequest

/** Collaboration requests to the back end. */
class CollaborationManager2 private constructor(val context: Context) {

    /** Asks the back end for the meet of conference [conferenceId]: {"code", "data": {"meet_id"}}. */
    fun requestMeet(conferenceId: String, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) {
        val url = AuthConfig.getServerUrl() + "/api/conferences/" + Uri.encode(conferenceId) + "/meet"
        EvrizoApplication.getInstance().volleyManager.engineManager
            .add(ApiRequest(Request.Method.POST, url, "{}", { listener.onResponse(JSONObject(it)) }, errorListener))
    }

    /** Creates a collaboration room with [participants] (addresses): {"id", "participants"}. */
    fun createRoom(participants: List<String>, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) {
        val body = JSONObject().put("participants", JSONArray(participants)).toString()
        EvrizoApplication.getInstance().volleyManager.engineManager.add(ApiRequest(Request.Method.POST,
            AuthConfig.getServerUrl() + "/api/collaboration/rooms", body, { listener.onResponse(JSONObject(it)) }, errorListener))
    }

    /** Adds [participants] (by id) to room [roomId]: {"id", "participants"} of the room. */
    fun addParticipants(roomId: String, participants: List<Participant>, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) =
        addTo("participants", roomId, participants, listener, errorListener)

    /** Adds [participants] of the organisations linked to the user's to room [roomId]. */
    fun addLinkedOrgParticipants(roomId: String, participants: List<Participant>, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) =
        addTo("linked-org-participants", roomId, participants, listener, errorListener)

    private fun addTo(path: String, roomId: String, participants: List<Participant>, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) {
        val body = JSONObject().put("participants", JSONArray(participants.map { it.id })).toString()
        EvrizoApplication.getInstance().volleyManager.engineManager.add(ApiRequest(Request.Method.POST,
            AuthConfig.getServerUrl() + "/api/collaboration/rooms/" + Uri.encode(roomId) + "/" + path, body,
            { listener.onResponse(JSONObject(it)) }, errorListener))
    }

    /** The message of the back end's error reply ({"message"}), else the error's own; null when there is none. */
    fun getErrorMessage(error: VolleyError): String? {
        val data = error.networkResponse?.data ?: return error.message
        return try {
            JSONObject(String(data, Charsets.UTF_8)).optString("message").ifEmpty { error.message }
        } catch (e: JSONException) {
            error.message
        }
    }

    companion object {
        private var instance: CollaborationManager2? = null

        @JvmStatic
        fun getInstance(context: Context): CollaborationManager2 =
            instance ?: CollaborationManager2(context.applicationContext).also { instance = it }
    }
}
