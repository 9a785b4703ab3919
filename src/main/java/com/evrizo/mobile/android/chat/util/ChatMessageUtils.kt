package com.evrizo.mobile.android.chat.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import com.evrizo.mobile.android.AuthConfig
import com.evrizo.mobile.android.MobileConfig
import java.net.HttpURLConnection
import java.net.URL
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent
import unnamed.ChatSettings
import android.text.format.DateUtils
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.chat.data.MessageStatus
import com.evrizo.mobile.android.evrizo.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.gallarel.android.sdk.api.session.events.model.SendState
import org.gallarel.android.sdk.api.session.room.timeline.getTextEditableContent
import org.gallarel.android.sdk.api.util.ContentUtils
import unnamed.extractReplyText
import unnamed.ParticipantInfo

object ChatMessageUtils {
    private val bitmapCache = LruCache<String, Bitmap>(32)

    /**
     * Loads an image over HTTP with the app's authorisation for that server (blocking; call it off
     * the main thread). [useCache] returns an image loaded before for the same url. Null when the
     * image cannot be loaded.
     */
    @JvmStatic
    fun loadBitmap(url: String, useCache: Boolean): Bitmap? {
        if (useCache) bitmapCache.get(url)?.let { return it }
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = 10_000
                connection.readTimeout = 10_000
                AuthConfig.headersFor(url, null).forEach { (name, value) -> connection.setRequestProperty(name, value) }
                if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
                connection.inputStream.use { BitmapFactory.decodeStream(it) }
            } finally {
                connection.disconnect()
            }
        } catch (e: java.io.IOException) {
            null
        }?.also { bitmapCache.put(url, it) }
    }

    /**
     * The chat user id of a contact address: "1001@pbx.example" with home server "hs.example"
     * gives "@1001:hs.example". An id that already is a chat user id is returned as is; null when
     * no id can be formed.
     */
    @JvmStatic
    fun getMatrixId(contactId: String): String? {
        if (contactId.startsWith("@") && contactId.contains(':')) return contactId
        val localPart = contactId.substringBefore('@').lowercase()
        val homeServer = MobileConfig.getInstance().getString(MobileConfig.Keys.MatrixHomeServer, "")
        if (localPart.isEmpty() || homeServer.isEmpty()) return null
        return "@$localPart:$homeServer"
    }

    /**
     * The given title unless it is empty or generated; otherwise the names of the other members
     * who are in or invited to the room, the creator's first.
     */
    @JvmStatic
    fun getGroupChatTitle(
        conversationTitle: String,
        isAutoName: Boolean,
        groupChatCreatorContact: ContactDTO?,
        groupChatParticipantList: List<ParticipantInfo>,
        roomId: String
    ): String {
        if (!isAutoName && conversationTitle.isNotEmpty()) return conversationTitle
        val myUserId = ChatSettings.getMatrixUserId()
        val names = LinkedHashSet<String>()
        groupChatCreatorContact?.displayName?.takeIf { it.isNotEmpty() }?.let { names.add(it) }
        groupChatParticipantList
            .filter { it.userId != myUserId && it.membership.isActive() }
            .mapTo(names) { it.displayName.ifEmpty { it.userId } }
        return names.joinToString(", ")
    }

    /** The name a group shows: its own name, or else the other members' names; while creating, [participantName] when given. */
    @JvmStatic
    fun getGroupDisplayName(
        currentUserName: String,
        isCreatingRoom: Boolean,
        participantName: String?,
        participants: List<ParticipantInfo>,
        currentUserId: String
    ): String = participantName?.takeIf { isCreatingRoom }
        ?: getGroupChatTitle(currentUserName, false, null, participants, currentUserId)

    /** The text of a message event, or null when it has none. */
    @JvmStatic
    fun getMessageBody(event: TimelineEvent): String? = event.root.content?.get("body") as? String

    /** The text a message shows: its newest edit's, a reply's without the quoted message; null without one. */
    @JvmStatic
    fun getMessageText(event: TimelineEvent): String? =
        event.getTextEditableContent(false).takeIf { it.isNotEmpty() }?.let { ContentUtils.extractReplyText(it) }

    /** Pending while on its way, an error when it could not be sent, else none. */
    @JvmStatic
    fun getMessageStatus(event: TimelineEvent?): MessageStatus = when (event?.root?.sendState) {
        SendState.SENDING -> MessageStatus.PENDING
        SendState.UNDELIVERED -> MessageStatus.ERROR
        else -> MessageStatus.NONE
    }

    /** The day of [date] as the chat's day headers show it ("Today" or the date), with the time when [withTime]. */
    @JvmStatic
    fun formatDate(date: Date?, withTime: Boolean): String {
        if (date == null) return ""
        val context = EvrizoApplication.getInstance()
        val day = when {
            DateUtils.isToday(date.time) -> context.getString(R.string.today)
            else -> SimpleDateFormat(DateFormatter.Template.DATE.get(), Locale.getDefault()).format(date)
        }
        return if (withTime) day + " " + SimpleDateFormat(DateFormatter.Template.TIME.get(), Locale.getDefault()).format(date) else day
    }
}
