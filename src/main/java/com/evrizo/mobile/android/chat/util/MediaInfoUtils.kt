package com.evrizo.mobile.android.chat.util

import org.gallarel.android.sdk.api.session.events.model.isAttachmentMessage
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent
import unnamed.MediaInfo

/** The file a message carries. */
object MediaInfoUtils {
    /** Null for a message without a file. */
    fun getMediaInfo(event: TimelineEvent): MediaInfo? {
        if (!event.root.isAttachmentMessage()) return null
        val content = event.root.content.orEmpty()
        return MediaInfo(content["msgtype"] as String, content["body"] as? String ?: "", content["url"] as? String)
    }
}
