package com.evrizo.mobile.android.presence

import android.net.Uri
import com.android.volley.Request
import com.evrizo.mobile.android.AuthConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.MobileConfig
import org.json.JSONObject
import unnamed.ApiRequest
import unnamed.ScheduleCallback
import unnamed.ScheduleErrorCallback
import unnamed.ScheduleSuccessWrapper

/**
 * Scheduled (future) presence of a user or contact: its events between two times, and the user's own ones added, changed
 * and deleted ({contacts}/{address}/presence/events[/{id}]). Keeps the state of the user's calendar (Exchange)
 * sync that the last list of the own calendar reported.
 */
class FuturePresenceManager private constructor() {
    @JvmField var exchangeSyncStatus: String? = null
    @JvmField var exchangeSyncCachedUntil: String? = null

    @Suppress("EnumEntryName", "ClassName")
    enum class EXCHANGE_SYNC_STATUSES {
        ExchangeSyncFailed, ExchangeSyncCachedEventsOnly;

        fun equalsName(other: String?): Boolean = name == other
    }

    /** The occurrences of [contactId]'s scheduled presences from [dayStart] to [dayEnd] (the details screen's day). */
    fun requestEvents(contactId: String?, dayStart: String?, dayEnd: String?, callback: ScheduleCallback) =
        fetchEvents(contactId, dayStart, dayEnd, callback)

    companion object {
        private val instance = FuturePresenceManager()

        @JvmStatic
        fun getInstance(): FuturePresenceManager = instance

        /** The events of [contactId] (the user when null), or the one with [eventId]; null while nothing is configured. */
        @JvmStatic
        fun buildEventsUri(contactId: String?, start: String?, end: String?, eventId: String?, occurrences: Boolean): Uri? {
            val contacts = AuthConfig.contactsUri() ?: return null
            if (MobileConfig.instance == null) MobileConfig.instance = MobileConfig()
            val owner = contactId ?: MobileConfig.instance.getUserAddress()
            if (owner.isBlank()) return null
            val uri = contacts.buildUpon().appendPath(owner).appendPath("presence").appendPath("events")
            if (eventId != null) uri.appendPath(eventId)
            if (start != null) uri.appendQueryParameter("from", start)
            if (end != null) uri.appendQueryParameter("to", end)
            if (occurrences) uri.appendQueryParameter("occurrences", "true")
            return uri.build()
        }

        /** The occurrences in the range, not cached (a contact's calendar). */
        @JvmStatic
        fun fetchEvents(contactId: String?, start: String?, end: String?, callback: ScheduleCallback) {
            val uri = buildEventsUri(contactId, start, end, null, true) ?: return
            callback.onLoading()
            EvrizoApplication.getInstance().volleyManager.queue.add(ApiRequest(Request.Method.GET, uri.toString(),
                { body -> callback.onLoaded(PresenceEventParser.parse(body)) }, ScheduleErrorCallback(callback)))
        }

        /** Sends one scheduled presence: POST (new) or PUT (changed) with its JSON. */
        @JvmStatic
        fun sendRequest(url: String, method: Int, event: JSONObject, callback: ScheduleCallback) {
            EvrizoApplication.getInstance().volleyManager.queue.add(ApiRequest(method, url, event.toString(),
                ScheduleSuccessWrapper(callback), ScheduleErrorCallback(callback)))
        }
    }
}
