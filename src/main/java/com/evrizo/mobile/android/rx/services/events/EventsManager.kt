package com.evrizo.mobile.android.rx.services.events

import android.content.Context
import android.net.Uri
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.RetryPolicy
import com.evrizo.mobile.android.AuthConfig
import com.evrizo.mobile.android.EvrizoApplication

/**
 * The back end's meetings API: <api>/events (list, create), <api>/events/<id> (update, delete),
 * <api>/firstDayOfWeek. Requests go on the app's Volley queue.
 */
class EventsManager private constructor(@JvmField val requestQueue: RequestQueue) {

    object Endpoints {
        /** <server>/api, empty when no server is configured. */
        @JvmStatic
        fun baseUri(): Uri = AuthConfig.getApiUri() ?: Uri.EMPTY

        @JvmStatic
        fun eventsUri(): Uri = baseUri().buildUpon().appendPath("events").build()
    }

    companion object {
        @JvmField
        val endpoints = Endpoints

        /** A manager on the running application's queue (no state of its own to keep). */
        @JvmStatic
        fun getInstance(context: Context?): EventsManager =
            EventsManager(EvrizoApplication.getInstance().volleyManager.requestQueue)

        /** 30 s, no retry: a repeated POST would create the meeting twice. */
        @JvmStatic
        fun retryPolicy(manager: EventsManager?): RetryPolicy = DefaultRetryPolicy(30000, 0, 1.0f)
    }
}
