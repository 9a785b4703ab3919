package com.evrizo.mobile.android.belrazo

import android.content.Context
import com.android.volley.Request
import com.belrazo.sdk.common.ApiCallback
import com.belrazo.sdk2.core.meet.MeetService
import com.evrizo.engine.sdk.conference.Conference
import com.evrizo.mobile.android.AuthConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.logging.AppLogger
import com.evrizo.mobile.android.ui.MainFragmentActivity
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject
import unnamed.ApiRequest

/** The app's side of the collaboration SDK: the user's rooms and joining a conference's meet. */
class CollaborationManager private constructor(val context: Context) {

    /** The rooms the user is in, as the back end last sent them: room id -> participant addresses. */
    val rooms = ConcurrentHashMap<String, List<String>>()

    /** Reloads [rooms] from the back end (GET /api/collaboration/rooms: {"rooms": [{"id", "participants"}]}); then [done]. */
    @JvmOverloads
    fun refresh(done: Runnable? = null) {
        EvrizoApplication.getInstance().volleyManager.engineManager.add(ApiRequest(Request.Method.GET,
            AuthConfig.getServerUrl() + "/api/collaboration/rooms", { body ->
                val list = JSONObject(body).getJSONArray("rooms")
                rooms.clear()
                for (i in 0 until list.length()) {
                    val room = list.getJSONObject(i)
                    val participants = room.getJSONArray("participants")
                    rooms[room.getString("id")] = (0 until participants.length()).map { participants.getString(it) }
                }
                done?.run()
            }, {
                AppLogger.debug("CollaborationManager", "rooms not loaded: $it")
                done?.run()
            }))
    }

    interface BelrazoCallback {
        fun onSuccess()
        fun onFailure()
    }

    /** Joins the meet [meetId] of [conference] from [activity]; [callback] hears how it went. */
    fun startMeet(meetId: String, conference: Conference, activity: MainFragmentActivity, callback: BelrazoCallback) {
        MeetService.getInstance().joinMeet(meetId, object : ApiCallback<Void> {
            override fun onCompleted(result: Void?) = callback.onSuccess()

            override fun onError(code: Int, message: String?) {
                AppLogger.debug("CollaborationManager", "meet ${conference.id} failed: $code $message")
                callback.onFailure()
            }
        })
    }

    companion object {
        private var instance: CollaborationManager? = null

        @JvmStatic
        fun getInstance(context: Context): CollaborationManager =
            instance ?: CollaborationManager(context.applicationContext).also { instance = it }
    }
}
