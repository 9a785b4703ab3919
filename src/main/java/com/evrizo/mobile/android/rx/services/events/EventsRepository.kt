package com.evrizo.mobile.android.rx.services.events

import android.content.Context
import unnamed.RetryPolicyFactory

/** The meetings of the user, read through the [RetryPolicyFactory]. */
class EventsRepository private constructor(@JvmField val manager: RetryPolicyFactory) {
    companion object {
        @JvmStatic
        fun getInstance(context: Context?): EventsRepository = EventsRepository(RetryPolicyFactory.getInstance(context))
    }
}
