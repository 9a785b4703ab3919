package com.evrizo.mobile.android.rx.services.events

import android.content.Context

/** The meetings of the user, read through the [EventsManager]. */
class EventsRepository private constructor(@JvmField val manager: EventsManager) {
    companion object {
        @JvmStatic
        fun getInstance(context: Context?): EventsRepository = EventsRepository(EventsManager.getInstance(context))
    }
}
