package com.evrizo.mobile.android.belrazo

import android.content.Context
import android.net.Uri
import com.android.volley.Request
import com.android.volley.Response
import com.evrizo.mobile.android.AuthConfig
import com.evrizo.mobile.android.EvrizoApplication
import org.json.JSONArray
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

    companion object {
        private var instance: CollaborationManager2? = null

        @JvmStatic
        fun getInstance(context: Context): CollaborationManager2 =
            instance ?: CollaborationManager2(context.applicationContext).also { instance = it }
    }
}
