/*
 * Builds the content of chat notifications: sender avatars and names, conversation titles, the
 * message history shown in the notification, and launcher shortcuts for conversations. Persons and
 * contact lookups are memoized in two shared maps keyed by participant id, so the first build for
 * an id decides what later calls return. getMessageStyleForNotification ties these together: it
 * creates the sender and self persons, merges the entries of the previous notification with the
 * incoming event, and resolves the title through resolveTitle, which picks the direct or group
 * path from the room summary of the current chat session. Without a session, rooms are treated as
 * non-direct and group titles fall back to the notification info.
 */
package com.evrizo.mobile.android.chat

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.Log

import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.drawable.toBitmap

import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.AppEvents
import com.evrizo.mobile.android.contacts.core.repository.ContactRepository
import com.evrizo.mobile.android.rx.services.contacts.ContactInfoManager
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.chat.util.ChatMessageUtils

import java.util.ArrayList

import kotlinx.coroutines.flow.first

import unnamed.ChatNotificationInfo
import unnamed.ChatPerson
import unnamed.ConversationStyle
import unnamed.ImageUtils
import unnamed.IntentBuilder
import unnamed.Logger
import unnamed.ParticipantInfo
import unnamed.ShortcutEntry
import unnamed.ShortcutHelper

import org.gallarel.android.sdk.api.query.QueryStringValue
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.room.members.RoomMemberQueryParams
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomMemberSummary
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent

/** Handles person caching, group chat title calculation, and MessagingStyle construction. */
object ChatNotificationHandler {

    /**
     * Keyed by participant id, by a group id, or by the user's own address. Nothing in this object
     * removes entries, so once a person is built for an id, later calls return it with the same
     * name and icon.
     */
    val personCache = mutableMapOf<String, ChatPerson>()
    /**
     * Only non-null lookups are stored (see getContactInfoWithImage), so a contact that could not
     * be found is fetched again on the next call.
     */
    val contactInfoCache = mutableMapOf<String, ContactInfoWithImage?>()

    /**
     * Used only by getParticipantWrapper to map a room member's user id to a contact id; while it
     * is null, every member gets "" as its id.
     */
    var contactRepository: ContactRepository? = null
    var pendingRoomId: String = ""

    /**
     * Updates the JWT and starts the chat through the application, then asks the resulting session
     * to keep syncing in the background; if no session exists afterwards, the safe calls skip that
     * second step.
     */
    suspend fun initializeChat() {
        EvrizoApplication.getInstance().updateJwtAndInitializeChat()
        MatrixConfigManager.currentSession?.syncService()?.requireBackgroundSync()
    }

    /** Starts the chat as initializeChat does, unless a chat session already runs. */
    suspend fun ensureInitialized() {
        if (MatrixConfigManager.currentSession == null) initializeChat()
    }

    /**
     * Returns null for an empty id and otherwise builds the person once per id with the default
     * group avatar and key equal to participantId. Because it shares personCache with
     * createPerson, whichever call first uses an id fixes the person returned for it.
     */
    fun createGroupPerson(participantId: String, name: String): ChatPerson? {
        if (participantId.isEmpty()) return null
        if (personCache.containsKey(participantId)) return personCache[participantId]!!
        val image = ImageUtils.bitmapFromResource(AppEvents.application, R.drawable.default_group_avatar)
        val bitmap = ImageUtils.toAvatarBitmap(image)
        // If the avatar conversion yields null, the person simply has no icon.
        val iconCompat = bitmap?.let { IconCompat.createWithBitmap(it) }
        val personBuilder = ChatPerson().apply {
            this.name = name
            icon = iconCompat
            uri = null
            key = participantId
            isBot = false
            isImportant = true
        }
        personCache[participantId] = personBuilder
        return personBuilder
    }

    /**
     * Builds the person for the signed-in user, keyed by MobileConfig's userAddress; the
     * MobileConfig instance is created on demand when absent. The name is always the localized
     * "me" string rather than the contact's own name, and unlike createPerson there is no initials
     * fallback, so the icon is null when the contact has no image.
     */
    suspend fun createMyPerson(): ChatPerson {
        if (MobileConfig.instance == null) {
            MobileConfig.instance = MobileConfig()
        }
        val userId = MobileConfig.instance!!.userAddress
        if (personCache.containsKey(userId)) return personCache[userId]!!
        // Suspends until the contact flow emits its first value and ignores anything emitted
        // later.
        val info = ContactInfoManager.fetchContactInfoWithImageAsFlow(userId).first()
        val name = AppEvents.application.getString(R.string.im_message_me)
        val bitmapImage = info?.bitmap?.let { ImageUtils.toAvatarBitmap(it) }
        val iconCompat = bitmapImage?.let { IconCompat.createWithBitmap(it) }
        val personBuilder = ChatPerson().apply {
            this.name = name
            icon = iconCompat
            uri = null
            key = userId
            isBot = false
            isImportant = true
        }
        personCache[userId] = personBuilder
        return personBuilder
    }

    /**
     * The cache is consulted only for a non-empty id. The contact's display name wins over the
     * passed name. A missing contact image is replaced by an initials avatar rendered at 120x120.
     * The person key is the contact's id, not participantId. Example: id "abc" with no contact
     * found gives the passed name, an initials icon and a null key, cached under "abc".
     */
    suspend fun createPerson(participantId: String?, name: String?): ChatPerson {
        var nameText = name
        if (!participantId.isNullOrEmpty() && personCache.containsKey(participantId)) {
            return personCache[participantId]!!
        }
        val info = getContactInfoWithImage(participantId)
        nameText = info?.contactDTO?.displayName ?: nameText

        val bitmap = info?.bitmap
        var bitmapImage = bitmap?.let { ImageUtils.toAvatarBitmap(it) }
        if (bitmapImage == null) {
            // A null name is passed as an empty string, so the initials drawable still gets built.
            val char = ImageUtils.createInitialsDrawable(nameText ?: "", null)
            val avatar = char.toBitmap(120, 120)
            bitmapImage = ImageUtils.toAvatarBitmap(avatar)
        }
        val personKey = info?.contactDTO?.id
        val iconCompat = bitmapImage?.let { IconCompat.createWithBitmap(it) }
        val personBuilder = ChatPerson().apply {
            this.name = nameText
            icon = iconCompat
            uri = null
            key = personKey
            isBot = false
            isImportant = true
        }
        // Null or empty ids are never cached, so each such call builds a fresh person.
        if (!participantId.isNullOrEmpty()) {
            personCache[participantId] = personBuilder
        }
        return personBuilder
    }

    /**
     * Returns null without a lookup for a null or empty id. A cached id returns its stored info,
     * and otherwise the first value of the contact flow is returned.
     */
    suspend fun getContactInfoWithImage(participantId: String?): ContactInfoWithImage? {
        if (participantId.isNullOrEmpty()) return null
        if (contactInfoCache.containsKey(participantId)) return contactInfoCache[participantId]
        val info = ContactInfoManager.fetchContactInfoWithImageAsFlow(participantId).first()
        if (info != null) contactInfoCache[participantId] = info
        return info
    }

    /**
     * For a direct room, the title comes from the contact's display name, then info.title, then
     * info.fallbackTitle, then "". A missing session, a null roomId (looked up as "") or an
     * unknown room leaves the summary null and takes the group path.
     */
    suspend fun resolveTitle(roomId: String?, info: ChatNotificationInfo, areMeContact: ContactDTO?): String {
        val session = MatrixConfigManager.currentSession
        val roomSummary = session?.roomService()?.getRoomSummary(roomId ?: "")
        return if (roomSummary?.isDirect == true) {
            areMeContact?.displayName
                ?: info.title
                ?: info.fallbackTitle
                ?: ""
        } else {
            calculateGroupChatTitle(roomId, session, roomSummary, areMeContact, info)
        }
    }

    /**
     * Room members are queried only when a room summary exists; the query spans every membership
     * state. The members are converted to participants and passed with the creator contact to
     * ChatMessageUtils.getGroupChatTitle, with auto-naming off.
     */
    suspend fun calculateGroupChatTitle(
        roomId: String?,
        session: Session?,
        roomSummary: RoomSummary?,
        groupChatCreatorContact: ContactDTO?,
        info: ChatNotificationInfo
    ): String {
        val room = session?.roomService()?.getRoom(roomId ?: "")
        val members = if (roomSummary != null) {
            room?.membershipService()?.getRoomMembers(
                RoomMemberQueryParams(
                    QueryStringValue.IsNotEmpty,
                    Membership.all(),
                    QueryStringValue.IsNotEmpty,
                    false,
                    QueryStringValue.NoCondition
                )
            )
        } else {
            emptyList()
        }
        val participants = getParticipantWrapper(members)
        val groupTitle = ChatMessageUtils.getGroupChatTitle(
            conversationTitle = info.title ?: "",
            isAutoName = false,
            groupChatCreatorContact = groupChatCreatorContact,
            groupChatParticipantList = participants,
            roomId = roomId ?: ""
        )
        // An empty computed group title falls back to info.fallbackTitle, or "" when that is null.
        val titleToDisplay = if (groupTitle.isEmpty()) info.fallbackTitle ?: "" else groupTitle
        return titleToDisplay
    }

    /**
     * Returns an empty list for null members. Members are resolved one after another, since each
     * step suspends: repository contact id, then the contact's first emitted value, then avatar,
     * presence and name, preferring the contact's data over the room member's.
     */
    suspend fun getParticipantWrapper(
        members: List<RoomMemberSummary>?
    ): List<ParticipantInfo> {
        if (members == null) return emptyList()
        return members.map { roomMember ->
            val userId = roomMember.userId
            val id = contactRepository?.getEvrizoContactId(userId) ?: ""
            val info = ContactInfoManager.fetchEvrizoContact(id, true).first()
            val libphoneAvatarUri = info?.imageUri ?: roomMember.avatarUrl
            // Presence icon: in a call gives the line-state drawable; otherwise an activityAccess
            // that is set and not "NONE" gives green when available and red when not. Every other
            // case, including no contact, gives 0.
            val presenceId = info?.presence?.let { presence ->
                if (info.incall) {
                    R.drawable.ic_line_state
                } else if (presence.activityAccess != null && presence.activityAccess != "NONE") {
                    if (presence.isAvailable) R.drawable.ic_presence_green else R.drawable.ic_presence_red
                } else 0
            } ?: 0
            val displayName = info?.displayName ?: roomMember.displayName.toString()
            ParticipantInfo(
                membership = roomMember.membership,
                userId = roomMember.userId,
                id = id,
                displayName = displayName,
                firstName = info?.firstname,
                lastName = info?.lastname,
                presenceRes = presenceId,
                libphoneAvatarUri = libphoneAvatarUri,
                areMeContact = info
            )
        }
    }

    /**
     * False for a null roomId, a null session, or a room without a summary.
     */
    fun isDirectChat(session: Session?, roomId: String?): Boolean {
        return roomId?.let { id ->
            session?.roomService()?.getRoomSummary(id)?.isDirect == true
        } ?: false
    }

    /**
     * Produces the conversation style for a room's notification. Entries recovered from
     * lastNotification are rebuilt first and the new event is appended after them. A non-empty
     * tilte replaces the event text with an entry from the user. At most 25 entries are kept, the
     * oldest dropped first.
     */
    suspend fun getMessageStyleForNotification(
        roomId: String,
        info: ChatNotificationInfo,
        areMeContact: ContactDTO?,
        tilte: String?,
        lastNotification: android.app.Notification?,
        nowEvent: TimelineEvent?
    ): ConversationStyle {

        val person = createPerson(areMeContact?.id, info.senderName)
        val privatePerson = createMyPerson()

        val finalMessages = mutableListOf<ConversationStyle.Entry>()

        val session = MatrixConfigManager.currentSession
        val isDirect = session != null && isDirectChat(session, roomId)

        var hasMessages = false
        if (lastNotification != null) {
            // Carry over the messages of the previous notification, rebuilt from its extras
            val oldMessages =
                Notification.Builder.recoverBuilder(AppEvents.application, lastNotification).style.let { style ->
                    val messagingStyle = style as Notification.MessagingStyle
                    messagingStyle.messages
                }

            oldMessages.forEach { message ->
                val key = message.senderPerson?.key
                val name = message.senderPerson?.name?.toString()
                // Senders are matched by person key: the self and current-sender persons are
                // reused, other keys go through createPerson using the key as the participant id,
                // and a null key gives an entry without a sender.
                val sender = when (key) {
                    null -> null
                    privatePerson.key -> privatePerson
                    person.key -> person
                    else -> createPerson(key, name)
                }
                val messageStyleBundle = message.extras
                val oldEventId = messageStyleBundle.getString("eventId")
                val oldSender = messageStyleBundle.getString("sender")
                val oldType = messageStyleBundle.getString("type")
                val msgEventId = messageStyleBundle.getString("m.relates_to.event_id")
                // Edit case: the incoming event targets another event id, and this old entry
                // stored that id. The entry keeps its timestamp and extras but takes the new body,
                // and hasMessages stops a separate new entry. Example: old eventId "E1", incoming
                // eventId "E2" with messageEventId "E1" replaces the text of E1.
                val msg = if (info.messageEventId != null && info.messageEventId?.isNotEmpty() == true && info.eventId != info.messageEventId && oldEventId != null && oldEventId == info.messageEventId) {
                    val d = ConversationStyle.Entry(info.body, message.timestamp, sender)
                    d.extras.putAll(message.extras)
                    hasMessages = true
                    d
                } else if (oldType != null && oldType == info.type && oldSender != null && oldSender == info.sender && msgEventId != null && msgEventId == info.relatesToEventId) {
                    null
                } else {
                    val d = ConversationStyle.Entry(message.text, message.timestamp, sender)
                    d.extras.putAll(message.extras)
                    d
                }
                msg?.let(finalMessages::add)
            }
        }
        // After an edit, the style's user is the sender person; otherwise it is the self person
        // when tilte is given, and the sender person when it is not.
        val msg = when {
            hasMessages -> ConversationStyle(person)
            else -> ConversationStyle(if (tilte.isNullOrEmpty()) person else privatePerson)
        }

        if (!hasMessages) {
            val d = if (!tilte.isNullOrEmpty()) {
                // This entry carries no extras, so later notifications can neither edit nor drop
                // it through the checks above.
                ConversationStyle.Entry(tilte, System.currentTimeMillis(), privatePerson)
            } else {
                // Video, image and file messages get a fixed prefix before the body; every other
                // msgType is handled by event type below.
                val newMessageText: CharSequence? = when (info.msgType) {
                    "m.video" -> "\uD83D\uDCF9 " + info.body
                    "m.image" -> "\uD83D\uDCF7 " + info.body
                    "m.file" -> "\uD83D\uDCC4 " + info.body
                    else -> {
                        if (info.type == "m.reaction") {
                            var body = info.body
                            if (body.isNullOrEmpty()) {
                                // An empty reaction body falls back to the text of nowEvent, when
                                // given. If that is also empty, the shorter string naming only the
                                // reaction key is used.
                                body = nowEvent?.let { ChatMessageUtils.getMessageBody(it) } ?: ""
                            }
                            if (body.isEmpty()) {
                                AppEvents.application.getString(R.string.reaction_with, info.reactionKey)
                            } else {
                                AppEvents.application.getString(R.string.reaction_with_on_the_message, info.reactionKey, body)
                            }
                        } else {
                            // toBoolean is true only for "true", in any case. Only group chats get
                            // the bold "replied to you" prefix; direct chats show the plain body.
                            if (info.replyToMe.toBoolean() && !isDirect) {
                                val ssb = SpannableStringBuilder()
                                val styleStart = ssb.length
                                ssb.append(AppEvents.application.getString(R.string.replied_to_you))
                                ssb.setSpan(
                                    StyleSpan(Typeface.BOLD),
                                    styleStart,
                                    ssb.length,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                ssb.append(info.body)
                                SpannedString(ssb)
                            } else {
                                info.body
                            }
                        }
                    }
                }
                val d = ConversationStyle.Entry(newMessageText, System.currentTimeMillis(), person)
                // These extras are what the edit and drop checks read back when the next
                // notification for this room is built.
                d.extras.putString("eventId", info.messageEventId)
                d.extras.putString("sender", info.sender)
                d.extras.putString("m.relates_to.event_id", info.relatesToEventId)
                d.extras.putString("type", info.type)
                d
            }
            finalMessages.add(d)
        }

        val title = resolveTitle(roomId, info, areMeContact)

        // Without a session, isGroupConversation is not set here and keeps the style's default.
        if (MatrixConfigManager.currentSession != null) {
            Logger.log(Log.DEBUG, "ChatNotificationHandler", "Matrix Session is initialised and Room with id $roomId, isDirectChat: $isDirect")
            msg.isGroupConversation = !isDirect
        }

        msg.title = title


        finalMessages.forEach {
            msg.messages.add(it)
            // Each entry is added, then the oldest is removed once the count passes 25. Example:
            // 25 old entries plus one new reach 26, and entry 0 is removed.
            if (msg.messages.size > 25) {
                msg.messages.removeAt(0)
            }
        }

        Logger.log(Log.DEBUG, "ChatNotificationHandler", "MessagingStyle for $roomId, title: ${msg.title}, isGroup: ${msg.isGroup()}")

        return msg
    }

    /**
     * Does nothing when a shortcut with this id already exists. Otherwise it frees a slot if
     * needed and pushes a long-lived shortcut whose single intent opens MainFragmentActivity with
     * the room and event ids. Validation failures and push errors are caught and logged, so the
     * caller is never told whether the shortcut was created.
     */
    fun createDynamicShortcut(
        context: Context,
        id: String,
        label: String?,
        person: ChatPerson?,
        bitmap: Bitmap?,
        info: ChatNotificationInfo
    ) {

        val shortcutsList = ShortcutHelper.getDynamicShortcuts(context)
        Logger.log(Log.DEBUG, "ChatNotificationHandler", "createDynamicShortcut, existingShortcuts ${shortcutsList.size}, $shortcutsList")

        // Only create the shortcut if none with this id exists yet
        if (!hasShortcut(id)) {
            // With four or more dynamic shortcuts, only the first one in the returned list is
            // removed, whatever its id.
            if (shortcutsList.size >= 4) {
                shortcutsList.forEach {
                    Logger.log(Log.DEBUG, "ChatNotificationHandler", "existing shortcut with id: ${it.id}")
                }
                val shortcutId = shortcutsList[0].id
                removeShortcut(shortcutId)
            }

            val launchIntent = arrayOfNulls<Intent>(1)


            // ACTION_VIEW plus FLAG_ACTIVITY_NEW_TASK lets the launcher start the activity outside
            // an existing task; the extras carry the room and event ids and an ntype of 13.
            launchIntent[0] = IntentBuilder.forClass(AppEvents.application, MainFragmentActivity::class.java).intent.apply {
                action = Intent.ACTION_VIEW
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("roomId", info.roomId)
                putExtra("eventId", info.eventId)
                putExtra("ntype", 13)
            }
            val solidfyBuilder = ShortcutEntry().apply {
                this.context = context
                this.id = id
                isLongLived = true
                intents = launchIntent
                this.label = label
                person?.let {
                    persons = arrayOf(it)
                }
                bitmap?.let {
                    icon = IconCompat.createWithBitmap(it)
                }
            }
            try {
                // An empty label or a missing intent throws, and the catch below logs it, so
                // nothing is pushed.
                if (TextUtils.isEmpty(solidfyBuilder.label)) {
                    throw IllegalArgumentException("Shortcut must have a non-empty label")
                }
                val intents = solidfyBuilder.intents
                if (intents == null || intents.isEmpty()) {
                    throw IllegalArgumentException("Shortcut must have an intent")
                }
                ShortcutHelper.pushDynamicShortcut(context, solidfyBuilder)
            } catch (exception: Exception) {
                Logger.error("ChatNotificationHandler", "Failed to build and create dynamic shortcut with id : $id. Exception: ${Log.getStackTraceString(exception)}")
            }
        }
    }

    /**
     * Scans the app's current dynamic shortcuts on each call and returns true on the first id
     * match.
     */
    fun hasShortcut(shortcutId: String): Boolean {
        val shortcuts = ShortcutHelper.getDynamicShortcuts(AppEvents.application)
        if (shortcuts.isNotEmpty()) {
            shortcuts.forEach {
                if (it.id == shortcutId) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Wraps the single id in a list because the helper removes shortcuts by a list of ids.
     */
    fun removeShortcut(shortcutId: String) {
        Logger.log(Log.DEBUG, "ChatNotificationHandler", "Removing shortcut with id: $shortcutId")
        val shortcutIdsList = ArrayList<String>()
        shortcutIdsList.add(shortcutId)
        ShortcutHelper.removeDynamicShortcuts(AppEvents.application, shortcutIdsList)
    }

}
