package com.evrizo.mobile.android.belrazo

import android.content.Context
import com.belrazo.sdk.common.ApiCallback
import com.belrazo.sdk2.core.meet.MeetService
import com.evrizo.engine.sdk.conference.Conference
import com.evrizo.mobile.android.logging.AppLogger
import com.evrizo.mobile.android.ui.MainFragmentActivity

/** The app's side of the collaboration SDK: joins the user to a conference's meet. */
class CollaborationManager private constructor(val context: Context) {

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
