/*
 * Turns one chat room's timeline into display rows and publishes them through messagesLive.
 * setupTimeline resolves the room from roomId, captures the unread count, the new-messages flag
 * and the read marker, and then starts a timeline with this object as its listener. Each snapshot
 * sent to onTimelineUpdated goes through buildMessageList, which uses toMessageWrapper for content
 * events, folds membership events into headers, sets read status, adds day headers and a
 * new-messages divider. When the built list is short, loadMoreMessage pages backwards on a
 * background coroutine and republishes on the main thread. The session is swapped by the config
 * listener registered in init, roomId must be set before setupTimeline, and destroy releases the
 * timeline.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.data.MessageStatus
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.chat.util.DateFormatter.Template
import com.evrizo.mobile.android.chat.util.MediaInfoUtils
import com.evrizo.mobile.android.chat.util.ChatMessageUtils
import com.evrizo.mobile.android.evrizo.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.events.model.isAttachmentMessage
import org.gallarel.android.sdk.api.session.getRoom
import org.gallarel.android.sdk.api.session.room.Room
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomMemberContent
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.api.session.room.model.create.RoomCreateContent
import org.gallarel.android.sdk.api.session.room.read.ReadService
import org.gallarel.android.sdk.api.session.room.send.UserDraft
import org.gallarel.android.sdk.api.session.room.timeline.Timeline
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent
import org.gallarel.android.sdk.api.session.room.timeline.TimelineSettings
import org.gallarel.android.sdk.api.session.room.timeline.getLastMessageContent
import org.gallarel.android.sdk.api.session.room.timeline.getRelationContent
import org.gallarel.android.sdk.api.session.room.timeline.getTextEditableContent
import org.gallarel.android.sdk.api.session.room.timeline.hasBeenEdited
import org.gallarel.android.sdk.api.session.room.timeline.isEdition
import org.gallarel.android.sdk.api.session.room.timeline.isReply
import org.gallarel.android.sdk.api.util.ContentUtils
import org.gallarel.android.sdk.api.util.MatrixJsonParser
import org.gallarel.android.sdk.api.util.Optional
import unnamed.Logger2
import unnamed.ErrorReporter
import unnamed.ResourceUtils
import unnamed.SessionConfigListener
import unnamed.ReactionsRepository
import unnamed.Reaction
import unnamed.ReactionsOverview
import unnamed.ReceiptListFactory
import unnamed.ReplyPreview
import unnamed.MediaInfo
import unnamed.extractReplyText
import unnamed.sessionScope

class ChatViewRepositoryImpl(private var session: Session?) : SessionConfigListener,
    Timeline.Listener {

    /**
     * Resolved by setupTimeline from roomId on the current session. While it is null, the read,
     * draft-free and paging calls that go through it do nothing.
     */
    var room: Room? = null
    /**
     * Started by setupTimeline with this object as its listener and set to null by destroy.
     * loadMoreMessage and loadMessageToSpecificEvent page through it and become no-ops once it is
     * null.
     */
    var timeline: Timeline? = null
    /**
     * Must be assigned before setupTimeline, saveDraft or deleteDraft run, or reading the lateinit
     * property throws.
     */
    lateinit var roomId: String
    /**
     * Current backward-paging coroutine, kept so that a new loadMoreMessage call or
     * cancelLoadingMessages can cancel it.
     */
    private var loadJob: Job? = null
    // đếm số lần markAsRead() được gọi
    private var markAsReadCount: Int = 1

    // đếm số lượng tin nhắn chưa đọc
    val notificationCountLive = MutableLiveData<Int?>()

    //Phòng chat này có tin nhắn chưa đọc không
    private var hasNewMessages: Boolean = false
    /**
     * Starts empty and is replaced in setupTimeline and sendMarker by the room summary's marker,
     * which may be null. buildMessageList uses it to place the new-messages divider.
     */
    var readMarkerId: String? = ""

    /**
     * Assigned with value, so every write happens on the main thread; this is why loadMoreMessage
     * switches to Dispatchers.Main before publishing.
     */
    val messagesLive = MutableLiveData<List<MessageWrapper>>()
    /**
     * Copy of the last event list given to buildMessageList.
     */
    private var eventList = mutableListOf<TimelineEvent>()

    companion object {

        // Builds a synthetic row tied to no event: empty room and sender, no timeline event, and a
        // random integer string as its event id. isFirstEdition is true, so buildMessageList's day
        // grouping counts the row as content.
        fun createHeader(
            msg: String,
            date: Date?,
            messageType: MessageWrapper.MessageType
        ): MessageWrapper {
            return MessageWrapper(
                roomId = "",
                eventId = Random().nextInt().toString(),
                messageType = messageType,
                baseHeaderTxt = msg,
                isStartOfBlock = false,
                timeStamp = date,
                eventSender = "",
                senderId = "",
                timelineEvent = null,
                readReceipts = emptyList(),
                isMyMessage = false,
                messageStatus = MessageStatus.NONE,
                reactions = ReceiptListFactory().create(),
                reactionSummary = null,
                isFirstEdition = true
            )
        }

        // Replaces baseHeaderTxt in place, putting the display name it holds into the localized
        // added, removed or left sentence; other types are left unchanged. Because the text is
        // overwritten with the formatted sentence, each header has to pass through here once or
        // the name would be wrapped twice.
        fun applyMembershipHeader(msg: MessageWrapper) {
            when (msg.messageType) {
                MessageWrapper.MessageType.HEADER_MEMBER_ADDED -> msg.baseHeaderTxt =
                    EvrizoApplication.getInstance().getString(
                        R.string.group_chat_one_participant_added, msg.baseHeaderTxt
                    )
                MessageWrapper.MessageType.HEADER_MEMBER_REMOVED -> msg.baseHeaderTxt =
                    EvrizoApplication.getInstance().getString(
                        R.string.group_chat_someone_is_removed, msg.baseHeaderTxt
                    )
                MessageWrapper.MessageType.HEADER_MEMBER_LEFT -> msg.baseHeaderTxt =
                    EvrizoApplication.getInstance().getString(
                        R.string.group_chat_someone_has_left, msg.baseHeaderTxt
                    )
                else -> {}
            }
        }
    }

    init {
        Logger2.d(Log.DEBUG, "ChatViewRepositoryImpl", "init is called for ChatViewRepositoryImpl")
        // Lets onSessionConfigured and onSessionSignedOut swap the session that the later calls
        // read.
        MatrixConfigManager.addSessionConfigListener(this)
    }

    override fun onTimelineFailure(throwable: Throwable) {
        // Any timeline failure restarts it at the live end (no event id), keeping the listener
        // already added.
        timeline?.restartWithEventId(null)
    }

    override fun onSessionConfigured(s: Session) {
        Logger2.d(
            Log.DEBUG,
            "ChatViewRepositoryImpl",
            "onSessionConfigure called setting new session"
        )
        // Only the session reference changes; room and timeline stay bound to the earlier session
        // until setupTimeline runs again.
        session = s
    }

    override fun onSessionSignedOut() {
        // After sign-out, calls that start from session, such as saveDraft and deleteDraft, do
        // nothing.
        session = null
    }

    fun setupTimeline() {
        // roomId has to be set by now; a missing session or room leaves room null and the timeline
        // unset.
        room = session?.roomService()?.getRoom(roomId)
        // Falls back to 0 when the room or its summary is missing, so the initial size below
        // always has a number to add to.
        val notificationCount = room?.roomSummary()?.notificationCount ?: 0
        notificationCountLive.value = notificationCount
        // The flag is captured once here; every later rebuild decides on the new-messages divider
        // from this value.
        hasNewMessages = room?.roomSummary()?.hasNewMessages == true
        Logger2.d(
            Log.DEBUG,
            "ChatViewRepositoryImpl",
            "unread count in setupTimeLine is from room ${room?.roomSummary()?.notificationCount} from livedata ${notificationCountLive.value}"
        )
        // Captured for buildMessageList, which places the divider at this event.
        readMarkerId = room?.roomSummary()?.readMarkerId
        // Size is the unread count plus 30: with 5 unread the first load asks for 35 events. The
        // !! reads the Int set just above.
        val settings = TimelineSettings(
            initialSize = notificationCountLive.value!! + 30,
            buildReadReceipts = true,
            useLiveSenderInfo = true
        )
        // The listener is added before start so the first snapshot already reaches
        // onTimelineUpdated.
        timeline = room?.timelineService()?.createTimeline(null, settings)?.also { tl ->
            tl.addListener(this)
            tl.start()
        }
    }

    /**
     * Runs on the main thread, because it writes notificationCountLive.value and its callers
     * publish the result to LiveData. Needs room and its summary present (see the !! below). Rows
     * come out in the order of the input events, then grouped by day.
     */
    fun buildMessageList(eventList: List<TimelineEvent>): ArrayList<MessageWrapper> {
        notificationCountLive.value = room?.roomSummary()?.notificationCount
        this.eventList = eventList.toMutableList()
        val eventListBuilder = arrayListOf<MessageWrapper>()
        Logger2.d(
            Log.DEBUG,
            "ChatViewRepositoryImpl",
            "onTimelineUpdated with snapshot size: ${eventList.size}, notificationCount: ${room?.roomSummary()?.notificationCount}, unReadCount: ${notificationCountLive.value}MyReadReceipt: ${room?.readService()?.getUserReadReceipt(session?.myUserId ?: "")}"
        )
        val tempWrappedList = arrayListOf<MessageWrapper>()
        // Direct chats skip every membership event, so only group chats show join and leave rows.
        val directChat = room!!.roomSummary()!!.isDirect
        // Events are dispatched by their decrypted type; types other than message, member and
        // create add nothing.
        eventList.forEach { event ->
            when (event.root.getClearType()) {
                "m.room.message" -> {
                    // A message first flushes the buffered join headers, each formatted, so those
                    // joins keep their place ahead of it.
                    if (tempWrappedList.isNotEmpty()) {

                        tempWrappedList.forEach {
                            applyMembershipHeader(it)
                            eventListBuilder.add(it)
                        }
                        tempWrappedList.clear()
                    }
                    val wrappedMsg = toMessageWrapper(event)
                    eventListBuilder.add(wrappedMsg)
                }
                "m.room.member" -> {
                    if (directChat) return@forEach
                    val content = event.root.content
                    // A parse failure is reported and treated as null, so the event then fails the
                    // join and left checks below and adds no row.
                    val memberContent = try {
                        MatrixJsonParser.getMoshi().adapter(RoomMemberContent::class.java)
                            .fromJsonValue(content)
                    } catch (throwable: Throwable) {
                        ErrorReporter.e(throwable, "To model failed : $throwable")
                        null
                    }
                    // The previous content of the same member state event, used to tell a real
                    // membership change from a profile update.
                    val prevEvent = try {
                        MatrixJsonParser.getMoshi().adapter(RoomMemberContent::class.java)
                            .fromJsonValue(event.root.resolvedPrevContent())
                    } catch (throwable: Throwable) {
                        ErrorReporter.e(throwable, "To model failed : $throwable")
                        null
                    }

                    // Example: prev invite, now join, gives a change; prev join, now join (a
                    // rename) gives none; any leave counts even when the previous membership was
                    // also leave.
                    val hasChange =
                        prevEvent?.membership != memberContent?.membership || memberContent?.membership == Membership.LEAVE
                    val isJoin = memberContent?.membership == Membership.JOIN
                    if (hasChange) {
                        // Only joins and memberships where isLeft holds produce rows; an invite,
                        // for instance, produces none.
                        if (isJoin || memberContent?.membership?.isLeft() == true) {
                            val isByYou = event.root.senderId == session!!.myUserId
                            // A departure flushes buffered joins first so those rows come before
                            // the departure row.
                            if (memberContent!!.membership.isLeft()) {
                                if (tempWrappedList.isNotEmpty()) {

                                    tempWrappedList.forEach {
                                        applyMembershipHeader(it)
                                        eventListBuilder.add(it)
                                    }
                                    tempWrappedList.clear()
                                }
                            }
                            // Sender equal to state key means the member acted on themselves,
                            // giving a left row; any other sender gives a removed row. Knock and
                            // ban are mapped the same way as leave.
                            val type = when (memberContent.membership) {
                                Membership.JOIN -> MessageWrapper.MessageType.HEADER_MEMBER_ADDED
                                Membership.LEAVE, Membership.KNOCK, Membership.BAN ->
                                    if (event.root.senderId == event.root.stateKey) MessageWrapper.MessageType.HEADER_MEMBER_LEFT
                                    else MessageWrapper.MessageType.HEADER_MEMBER_REMOVED
                                else -> MessageWrapper.MessageType.NONE
                            }
                            // When the new content has no display name, the previous one is used
                            // so the header still names the member.
                            var displayName = memberContent.displayName.orEmpty()
                            if (TextUtils.isEmpty(displayName) && prevEvent != null) {
                                displayName = prevEvent.displayName.orEmpty()
                            }

                            // The header keeps the event's id, receipts and timestamp, with epoch
                            // 0 when the server timestamp is missing.
                            val header = MessageWrapper(
                                roomId = event.roomId,
                                eventId = event.eventId,
                                messageType = type,
                                baseHeaderTxt = displayName,
                                isStartOfBlock = false,
                                timeStamp = Date(
                                    event.root.originServerTs ?: 0
                                ),
                                eventSender = event.senderInfo.disambiguatedDisplayName,
                                senderId = event.senderInfo.userId,
                                timelineEvent = event,
                                readReceipts = event.readReceipts,
                                isMyMessage = false,
                                messageStatus = MessageStatus.NONE,
                                reactions = ReceiptListFactory().create(),
                                reactionSummary = null,
                                editCloakEntity = event.hasBeenEdited()
                            )
                            // Departure rows are formatted and added at once; join rows go to the
                            // buffer until a message, departure or creation event decides how they
                            // are shown.
                            if (memberContent.membership.isLeft()) {
                                if (!isByYou) {
                                    applyMembershipHeader(header)
                                    eventListBuilder.add(header)
                                } else {
                                    applyMembershipHeader(header)
                                    eventListBuilder.add(header)
                                }
                            } else {
                                tempWrappedList.add(header)
                            }
                        }
                    }
                }
                "m.room.create" -> {
                    // The creation content is parsed only to learn the creator.
                    val content = event.root.content
                    val roomCreateContent = try {
                        MatrixJsonParser.getMoshi().adapter(RoomCreateContent::class.java)
                            .fromJsonValue(content)
                    } catch (throwable: Throwable) {
                        ErrorReporter.e(throwable, "To model failed : $throwable")
                        null
                    }
                    var createRoomWrapper: MessageWrapper? = null
                    if (tempWrappedList.isNotEmpty()) {
                        // drop the room creator's own join header
                        tempWrappedList.removeAll {
                            // With no parsed creator the comparison is against "", which no
                            // non-empty sender matches, so nothing is removed.
                            it.senderId.isNotEmpty() && it.senderId == (roomCreateContent?.creator ?: "")
                        }
                        if (tempWrappedList.isNotEmpty()) {
                            // Remaining joins collapse into one sentence; e.g. joins for A, B, C,
                            // D, E give A, B, C plus a count of 5 - 3 = 2.
                            val result = when (tempWrappedList.size) {
                                1 -> EvrizoApplication.getInstance().getString(
                                    R.string.group_chat_one_participant_added,
                                    tempWrappedList.first().baseHeaderTxt
                                )
                                2 -> EvrizoApplication.getInstance().getString(
                                    R.string.group_chat_two_participants_added,
                                    tempWrappedList.first().baseHeaderTxt, tempWrappedList.last().baseHeaderTxt
                                )
                                3 -> EvrizoApplication.getInstance().getString(
                                    R.string.group_chat_three_participants_added,
                                    tempWrappedList[0].baseHeaderTxt,
                                    tempWrappedList[1].baseHeaderTxt,
                                    tempWrappedList[2].baseHeaderTxt
                                )
                                4 -> EvrizoApplication.getInstance().getString(
                                    R.string.group_chat_four_participants_added,
                                    tempWrappedList[0].baseHeaderTxt,
                                    tempWrappedList[1].baseHeaderTxt,
                                    tempWrappedList[2].baseHeaderTxt,
                                    1
                                )
                                else -> EvrizoApplication.getInstance().getString(
                                    R.string.group_chat_four_and_more_participants_added,
                                    tempWrappedList[0].baseHeaderTxt,
                                    tempWrappedList[1].baseHeaderTxt,
                                    tempWrappedList[2].baseHeaderTxt,
                                    tempWrappedList.size - 3
                                )
                            }
                            // The sentence goes on the first buffered header, and only that row is
                            // added; the rest are dropped by the clear below.
                            tempWrappedList.first().apply {
                                baseHeaderTxt = result
                            }
                            createRoomWrapper = tempWrappedList.first()
                        }
                        if (createRoomWrapper != null) {
                            eventListBuilder.add(createRoomWrapper)
                        }

                        tempWrappedList.clear()
                    }
                    // The creation event itself then follows as a CREATED row.
                    val wrappedMsg = toMessageWrapper(event)
                    eventListBuilder.add(wrappedMsg)
                }
            }
        }
        // Read-status pass, run only when rows were built and the room is known.
        if (eventListBuilder.isNotEmpty() && room != null) {
            // first event that carries a read receipt from another member
            val targetEvent = eventList.firstOrNull { timelineEvent ->
                timelineEvent.readReceipts.firstOrNull {
                    // Receipts from the own user are ignored; with no other member's receipt the
                    // target is null and its timestamp counts as 0.
                    it.roomMember.userId != (session?.myUserId ?: "")
                } != null
            }

            val listOfMessageType = listOf(
                MessageWrapper.MessageType.MESSAGE,
                MessageWrapper.MessageType.REPLY_MESSAGE,
                MessageWrapper.MessageType.MEDIA_MESSAGE
            )

            // Only first-edition message, reply and media rows take part; headers and edit events
            // are left out.
            val messageList = eventListBuilder.filter {
                listOfMessageType.contains(it.messageType) && (it.isFirstEdition)
            }
            val readReceiptOriginServerTs = targetEvent?.root?.originServerTs ?: 0
            for (wrappedMessage in messageList) {
                // isStartOfBlock is set by toMessageWrapper for other members' messages, so those
                // are skipped here.
                if (wrappedMessage.isStartOfBlock) {
                    continue
                }

                val senderOriginServerTs = wrappedMessage.timelineEvent?.root?.originServerTs ?: 0
                // Rows are walked in list order. Example: target receipt at ts 1000 and own rows
                // at 1200, 1100, 900 — the first two get their status from getMessageStatus, 900
                // becomes READ and the walk stops, leaving rows after it unchanged.
                if (senderOriginServerTs > readReceiptOriginServerTs) {
                    wrappedMessage.isMyMessage = true
                    wrappedMessage.messageStatus = ChatMessageUtils.getMessageStatus(wrappedMessage.timelineEvent)
                } else {
                    wrappedMessage.isMyMessage = true
                    wrappedMessage.messageStatus = MessageStatus.READ
                    break
                }
            }
        }

        // groupBy keeps the first-seen order of day keys and the row order within each day.
        val dateMap = eventListBuilder.groupBy { ChatMessageUtils.formatDate(it.timeStamp, false) }
        val bodyList = arrayListOf<MessageWrapper>()
        dateMap.forEach { (date, messages) ->

            val total = arrayListOf<MessageWrapper>()
            // A day is kept only when it holds a first-edition row; a day with only edit events is
            // dropped from the result.
            var isContainNewMessage = false
            messages.forEach {
                if (it.isFirstEdition) {
                    isContainNewMessage = true
                }
                total.add(it)
            }
            if (isContainNewMessage && messages.isNotEmpty()) {
                // The day header is appended after the day's rows. If the last row is the creation
                // row, its text is replaced by the day and the creation time instead of adding a
                // header.
                if (total.last().messageType != MessageWrapper.MessageType.CREATED) {
                    total.add(createHeader(date, total.last().timeStamp, MessageWrapper.MessageType.HEADER_CHAT))
                } else {
                    total.last().baseHeaderTxt = "$date ${total.last().timeStamp?.let { dateFormat ->
                        SimpleDateFormat(
                            Template.TIME.get(),
                            Locale.getDefault()
                        ).format(dateFormat)
                    } ?: ""}"
                }
                bodyList.addAll(total)
            }
        }


        // The divider is added only when the summary reported new messages at setup.
        if (hasNewMessages) {
            if (readMarkerId != null) {
                // If the marker is not in the list, the index is -1, the loop and insert are
                // skipped and the list is returned without a divider.
                var lastReadMessageIndex = bodyList.indexOfFirst { it.eventId == readMarkerId }
                // Steps back over rows that are not plain messages. Example: marker at 5, rows 4
                // and 3 headers, row 2 a message: the index becomes 3, so the divider lands right
                // after row 2.
                while (lastReadMessageIndex > 0 &&
                    bodyList[lastReadMessageIndex - 1].messageType != MessageWrapper.MessageType.MESSAGE
                ) {
                    lastReadMessageIndex -= 1
                }
                // Index 0 means nothing comes before the marker, so no divider is added.
                if (lastReadMessageIndex > 0) {
                    val sublist = bodyList.subList(0, lastReadMessageIndex)
                    if (sublist.isEmpty()) {
                        return bodyList
                    } else if (sublist.none { it.isFirstEdition }) {
                        return bodyList
                    } else {
                        // The divider takes the timestamp of the row it is inserted in front of.
                        bodyList.add(
                            lastReadMessageIndex,
                            createHeader(
                                "",
                                bodyList[lastReadMessageIndex].timeStamp,
                                MessageWrapper.MessageType.HEADER_NEW_MESSAGES
                            )
                        )
                    }
                }
                return bodyList
            } else {
                // With no marker, the divider goes right after the last plain message, found by
                // scanning from the end.
                var index = -1
                bodyList.listIterator(bodyList.size).apply {
                    while (hasPrevious()) {
                        if (previous().messageType == MessageWrapper.MessageType.MESSAGE) {
                            // After previous(), nextIndex() is the index of the row just returned,
                            // so index points at that message.
                            index = nextIndex()
                            break
                        }
                    }
                }
                // No plain message in the list means no divider.
                if (index != -1) {
                    bodyList.add(
                        index + 1,
                        createHeader(
                            "",
                            bodyList[index].timeStamp,
                            MessageWrapper.MessageType.HEADER_NEW_MESSAGES
                        )
                    )
                }
                return bodyList
            }
        }

        return bodyList
    }

    override fun onNewTimelineEvents(eventIds: List<String>) {
        // Only the unread count is refreshed here; the list is rebuilt when onTimelineUpdated
        // arrives.
        notificationCountLive.value = room?.roomSummary()?.notificationCount
        Logger2.d(
            Log.DEBUG,
            "ChatViewRepositoryImpl",
            "unread count in onNewTimelineEvents is from room ${room?.roomSummary()?.notificationCount} from livedata ${notificationCountLive.value}"
        )
    }

    override fun onTimelineUpdated(snapshot: List<TimelineEvent>) {
        // Every snapshot rebuilds the whole list; nothing is merged with the previous one.
        val eventList = buildMessageList(snapshot)
        messagesLive.value = eventList
        val numberOfWrappedMessage: Int = messagesLive.value?.size ?: 0
        // load more when the built list holds fewer than 30 messages
        if (snapshot.isNotEmpty() && numberOfWrappedMessage < 30) {
            loadMoreMessage()
        }
    }

    /**
     * định dạng kiểu tin nhắn, tích kiểm tra và gán nội dung phù hợp với kiểu tin nhắn
     */
    fun toMessageWrapper(event: TimelineEvent): MessageWrapper {
        // Both stay null unless the event is a reply or a media message.
        var replyPreview: ReplyPreview? = null
        var mediaInfo: MediaInfo? = null
        // Reply is checked before attachment, so a reply that carries an attachment becomes
        // REPLY_MESSAGE.
        val messageType: MessageWrapper.MessageType = when {
            event.root.getClearType() == "m.room.create" -> MessageWrapper.MessageType.CREATED

            event.root.getClearType() == "m.room.message" -> {
                when {
                    event.isReply() -> MessageWrapper.MessageType.REPLY_MESSAGE
                    event.root.isAttachmentMessage() -> MessageWrapper.MessageType.MEDIA_MESSAGE
                    else -> MessageWrapper.MessageType.MESSAGE
                }
            }

            else -> MessageWrapper.MessageType.NONE
        }


        // todo move below all status from the message list building to seperate functionality
        val messageStatus = ChatMessageUtils.getMessageStatus(event)
        //Người nhận không thấy trạng thái LỖI, để mặc dù trạng thái đã lỗi.
        val isError: Boolean = messageStatus == MessageStatus.ERROR
        // With no session the id is compared with "", so no event with a non-empty sender counts
        // as one of mine.
        val isByMe: Boolean = event.senderInfo.userId.contentEquals(session?.myUserId ?: "")
        // Creation rows get the localized created text, message rows their text, and other types
        // an empty string.
        val baseTextHeader = when {
            event.root.getClearType() == "m.room.create" -> EvrizoApplication.getInstance()
                .getString(R.string.chat_created)
            event.root.getClearType() == "m.room.message" -> ChatMessageUtils.getMessageText(event)
            else -> null.orEmpty()
        }

        if (messageType == MessageWrapper.MessageType.REPLY_MESSAGE) {
            // The replied event is looked up only in the locally known timeline, so it can be
            // missing.
            val replyEventId = event.getRelationContent()?.inReplyTo?.eventId
            val replyContent = replyEventId?.let {
                room?.timelineService()?.getTimelineEvent(it)
            }
            // With the quoted event at hand, the preview names "you" for own messages or the
            // display name otherwise and adds the quoted event's media info.
            if (replyContent != null && event.getLastMessageContent() != null) {
                val name = when {
                    replyContent.senderInfo.userId == session?.myUserId -> ResourceUtils.getString(R.string.you)
                    else -> replyContent.senderInfo.disambiguatedDisplayName
                }
                val quotedMsgBody = ChatMessageUtils.getMessageText(replyContent).orEmpty()
                replyPreview = ReplyPreview(
                    quotedMsgBody,
                    replyEventId!!,
                    replyContent.senderInfo.userId,
                    name,
                    MediaInfoUtils.getMediaInfo(replyContent)
                )
            } else {
                // Fallback from the formatted body. Example: "<blockquote><a>x</a>
                // <a>y</a><br>hi</blockquote>ok" loses everything through the last </a>, then
                // "</blockquote>ok"; "<br>" becomes a newline and trimming leaves "hi". The dot
                // does not cross newlines, so each line is handled apart.
                val textEditableContent = event.getTextEditableContent(true)
                ContentUtils.extractReplyText(textEditableContent)
                val withoutLinks = Regex("(.*)(</a>|<a)").replace(textEditableContent, "")
                val quotedMsgBody = Regex("</blockquote>(.*)").replace(withoutLinks, "")
                    .replace("<br />", "\n")
                    .replace("<br>", "\n").replace("<p>", "").trim()
                // Sender id comes from the reply text; display name and media stay null in this
                // form.
                val quotedSenderId = ContentUtils.extractReplyText(event.getTextEditableContent(true))
                // No preview is made when the relation carries no reply event id.
                if (replyEventId != null) {
                    replyPreview = ReplyPreview(
                        quotedMsgBody,
                        replyEventId,
                        quotedSenderId,
                        null,
                        null
                    )
                }
            }
        }

        if (messageType == MessageWrapper.MessageType.MEDIA_MESSAGE) {
            // Media info is read only for media rows.
            mediaInfo = MediaInfoUtils.getMediaInfo(event)
        }

        // default reactions, updated with this event's counts
        val reactionsSummary = event.annotations?.reactionsSummary
        // Each default reaction takes its count, first timestamp and added-by-me flag from the
        // matching summary while keeping its own user ids; defaults without a summary stay as they
        // are.
        val reactions = ArrayList(ReactionsRepository.defaultReactions.map { reaction ->
            val summary = reactionsSummary?.firstOrNull { it.key == reaction.key }
            if (summary != null) {
                Reaction(reaction.key, summary.count, summary.firstTimestamp, summary.addedByMe, reaction.userIds)
            } else {
                reaction
            }
        })
        // my own reaction that is not one of the defaults
        val myOtherReaction = reactionsSummary?.firstOrNull { summary ->
            summary.addedByMe && reactions.none { it.key == summary.key }
        }
        // Only the first own reaction outside the defaults is appended, so the list holds the
        // defaults plus at most one extra.
        if (myOtherReaction != null) {
            reactions.add(
                Reaction(
                    myOtherReaction.key,
                    myOtherReaction.count,
                    myOtherReaction.firstTimestamp,
                    myOtherReaction.addedByMe
                )
            )
        }

        // Room is read once into a local for the lambdas below.
        val currentRoom = room
        val reactionSummary = event.annotations?.reactionsSummary
            ?.filter { it.key.isNotEmpty() }
            ?.map { summary ->
                val userIds = emptyList<String>().toMutableList()
                // User ids come from source events loaded locally; events that cannot be found are
                // skipped.
                summary.sourceEvents.forEach { sourceEventId ->
                    currentRoom?.timelineService()?.getTimelineEvent(sourceEventId)
                        ?.senderInfo?.userId?.let { userIds.add(it) }
                }
                // Local echoes are not counted: a count of 3 with one pending echo gives 2. The
                // result is kept within 0 to 999.
                val count = summary.count - summary.localEchoEvents.size
                Reaction(summary.key, count.coerceIn(0, 999), summary.firstTimestamp, summary.addedByMe, userIds)
            }
            ?.sortedWith(compareByDescending<Reaction> { it.count }.thenBy { it.firstTimestamp })
            ?.let { sortedReactions ->
                val visibleReactions = sortedReactions.filter { it.count > 0 }
                // -1 when no visible reaction is mine.
                val myReactionIndex = visibleReactions.indexOfFirst { it.addedByMe }
                // Arguments: visible reactions, my index, whether that index is below 3, shown
                // slots capped at 4, the first four counts summed and capped at 999, and the
                // uncapped total. Counts 5, 4, 3, 2, 1 give 4 slots, 14 and 15.
                ReactionsOverview(
                    visibleReactions,
                    myReactionIndex,
                    myReactionIndex < 3,
                    visibleReactions.size.coerceAtMost(4),
                    visibleReactions.take(4).sumOf { it.count }.coerceAtMost(999),
                    visibleReactions.sumOf { it.count }
                )
            }

        // Status is kept only when it is ERROR, otherwise NONE; isStartOfBlock marks other
        // members' rows for the read pass; the reply preview goes into guessedUrl; edit events get
        // isFirstEdition false.
        return MessageWrapper(
            roomId = event.roomId,
            eventId = event.eventId,
            messageType = messageType,
            baseHeaderTxt = baseTextHeader.orEmpty(),
            isStartOfBlock = !isByMe,
            timeStamp = Date(event.root.originServerTs ?: 0),
            eventSender = event.senderInfo.disambiguatedDisplayName,
            senderId = event.senderInfo.userId,
            timelineEvent = event,
            readReceipts = event.readReceipts,
            isMyMessage = isByMe,
            messageStatus = if (isError) messageStatus else MessageStatus.NONE,
            guessedUrl = replyPreview,
            reactions = reactions,
            reactionSummary = reactionSummary,
            editCloakEntity = event.hasBeenEdited(),
            isFirstEdition = !event.isEdition(),
            mediaInfo = mediaInfo
        )
    }


    /** Stops following the room: the timeline is let go until the next setupTimeline. */
    fun destroy() {
        // Paging stops first, then the listeners go before dispose so no further snapshot reaches
        // this object.
        cancelLoadingMessages()
        timeline?.removeAllListeners()
        timeline?.dispose()
        // With no timeline, the paging methods do nothing until setupTimeline runs again.
        timeline = null
    }

    fun cancelLoadingMessages() {
        Logger2.d(Log.DEBUG, "ChatViewRepositoryImpl", "cancelLoadingMessages")
        loadJob?.run {
            // The cancel is posted to the main dispatcher in a new scope, so it takes effect after
            // this method returns.
            CoroutineScope(Dispatchers.Main).launch {
                this@run.cancel()
            }
        }
    }

    /**
     * Pages backwards 200 events at a time until the event shows up in a returned snapshot or no
     * history is left. On success it publishes the list built from the last snapshot and returns
     * true; it assigns messagesLive.value directly, so it runs on the main thread.
     */
    suspend fun loadMessageToSpecificEvent(eventId: String): Boolean {
        var events: List<TimelineEvent>? = null
        var targetEvent: TimelineEvent? = null
        timeline?.also { tl ->
            events = tl.awaitPaginate(
                Timeline.Direction.BACKWARDS,
                200
            )
            targetEvent = events?.firstOrNull { timelineEvent ->
                timelineEvent.eventId == eventId
            }
        }
        // Also stops when the timeline was disposed, since the null check then yields false.
        while (targetEvent == null && timeline?.hasMoreToLoad(Timeline.Direction.BACKWARDS) == true) {
            events = timeline?.awaitPaginate(
                Timeline.Direction.BACKWARDS,
                200
            )
            targetEvent = events?.firstOrNull { timelineEvent ->
                timelineEvent.eventId == eventId
            }
        }

        if (targetEvent != null) {
            // events is non-null whenever the target was found, because the target was taken from
            // it.
            messagesLive.value = buildMessageList(events!!)
            Logger2.d(
                Log.DEBUG,
                "ChatViewRepositoryImpl",
                "find event with ID: $eventId"
            )
            return true
        }
        Logger2.d(
            Log.DEBUG,
            "ChatViewRepositoryImpl",
            "Could not find event with ID: $eventId"
        )
        return false
    }

    fun loadMoreMessage() {
        // Does nothing when there is no timeline or no backward history left.
        timeline?.takeIf { tl ->
            tl.hasMoreToLoad(Timeline.Direction.BACKWARDS)
        }?.also { tl ->
            loadJob?.cancel()
            // Runs on Default; yield gives a cancel from the line above or elsewhere a chance to
            // take effect before paging.
            loadJob = CoroutineScope(Dispatchers.Default).launch {
                runCatching {
                    yield()
                    // Size before paging, used to measure how many rows this job added.
                    val oldSize = messagesLive.value?.size ?: 0
                    // The first page asks for 50 events; later ones ask for 100.
                    var events = tl.awaitPaginate(
                        Timeline.Direction.BACKWARDS,
                        50
                    )
                    // The rebuild and publish run on Main, where LiveData values are set and the
                    // room summary is read.
                    withContext(Dispatchers.Main) {
                        messagesLive.value = buildMessageList(events)
                    }
                    var newSize = messagesLive.value?.size ?: 0
                    // keep paginating until at least 30 more messages are shown
                    while (tl.hasMoreToLoad(Timeline.Direction.BACKWARDS) && newSize - oldSize < 30) {
                        // Throws once the job is cancelled; runCatching below catches it and ends
                        // the job.
                        coroutineContext.ensureActive()
                        events = tl.awaitPaginate(
                            Timeline.Direction.BACKWARDS,
                            100
                        )
                        withContext(Dispatchers.Main) {
                            messagesLive.value = buildMessageList(events)
                        }
                        newSize = messagesLive.value?.size ?: 0
                    }
                }.fold({
                }, {
                    // Something wrong happened
                    Logger2.e(
                        "ChatViewRepositoryImpl",
                        "Failed to load further timeline. roomId: $roomId"
                    )
                })
            }
        }
    }

    suspend fun markAsRead() {
        Logger2.d(Log.DEBUG, "ChatViewRepositoryImpl", "markAsRead called $markAsReadCount")
        // The counter only feeds the log line above.
        markAsReadCount++
        try {
            // Marks both the read receipt and the read marker; a failure is logged and not thrown
            // to the caller.
            room?.readService()?.markAsRead(ReadService.MarkAsReadParams.BOTH)
        } catch (throwable: Throwable) {
            Logger2.logFailure(
                "ChatViewRepositoryImpl",
                "Failed while setting markAsRead()"
            )
        }

    }

    suspend fun markEventAsRead(eventId: String) {
        // An event already read sends nothing.
        if (room?.readService()?.isEventRead(eventId) == true) {
            return
        }
        try {
            Logger2.d(
                Log.DEBUG,
                "ChatViewRepositoryImpl",
                "going to send read marker for message $eventId"
            )
            // The receipt is sent for the "main" thread first, then the marker is moved to the
            // same event.
            room?.readService()?.setReadReceipt(eventId, "main")
            room?.readService()?.setReadMarker(eventId)
        } catch (throwable: Throwable) {
            Logger2.logFailure(
                "ChatViewRepositoryImpl",
                "Failed while markEventAsRead()"
            )
        }

    }

    /**
     * Observe summary state of the room.
     */
    fun getRoomSummaryLive(
    ): LiveData<Optional<RoomSummary>>? {
        // Null until setupTimeline has resolved the room.
        return room?.getRoomSummaryLive()
    }

    fun saveDraft(draft: String) {
        session?.let { currentSession ->
            currentSession.sessionScope.launch {
                // Runs in the session's scope, apart from loadJob, and looks the room up again by
                // roomId; nothing happens when signed out or when the room is not found.
                currentSession.getRoom(roomId)?.draftService()?.apply {
                    saveDraft(UserDraft.Regular(draft))
                }
            }
        }
    }

    fun deleteDraft() {
        session?.let { currentSession ->
            currentSession.sessionScope.launch {
                // Same lookup as saveDraft, so it is a no-op without a session or room.
                currentSession.getRoom(roomId)?.draftService()?.apply {
                    deleteDraft()
                }
            }
        }
    }

    suspend fun sendMarker(markerId: String) {
        try {
            room?.readService()?.setReadMarker(markerId)
            // readMarkerId is refreshed from the summary so the next buildMessageList places the
            // divider with it.
            readMarkerId = room?.roomSummary()?.readMarkerId
        } catch (throwable: Throwable) {
            Logger2.logFailure(
                "ChatViewRepositoryImpl",
                "Failed while sendMarker()"
            )
        }
    }


}
