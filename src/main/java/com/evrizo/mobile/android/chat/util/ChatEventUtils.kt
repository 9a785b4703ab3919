package com.evrizo.mobile.android.chat.util

import com.evrizo.mobile.android.chat.MatrixConfigManager
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent

/** Lookups of chat events in the current session. */
object ChatEventUtils {
    /** The event [eventId] of room [roomId], or null without a session, room or such event. */
    @JvmStatic
    fun getTimelineEvent(eventId: String, roomId: String?): TimelineEvent? {
        if (roomId == null) return null
        val room = MatrixConfigManager.currentSession?.roomService()?.getRoom(roomId) ?: return null
        return room.timelineService().getTimelineEvent(eventId)
    }
}
