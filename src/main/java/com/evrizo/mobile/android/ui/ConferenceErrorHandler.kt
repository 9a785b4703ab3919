package com.evrizo.mobile.android.ui

import android.app.Activity
import android.widget.Toast
import com.evrizo.engine.sdk.conference.Conference
import com.evrizo.mobile.android.R

/** Tells the user that a conference's meet could not be started. */
object ConferenceErrorHandler {
    @JvmStatic
    fun getInstance(): ConferenceErrorHandler = this

    fun handleMeetFailure(activity: Activity?, conference: Conference) {
        if (activity == null) return
        Toast.makeText(activity, activity.getString(R.string.failed_to_join_conference) + ": " + conference.name, Toast.LENGTH_SHORT).show()
    }
}
