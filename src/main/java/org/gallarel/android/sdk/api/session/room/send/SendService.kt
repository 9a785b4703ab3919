package org.gallarel.android.sdk.api.session.room.send

import java.io.IOException
import org.gallarel.android.sdk.api.session.content.ContentAttachmentData
import org.gallarel.android.sdk.api.session.events.model.Event
import org.gallarel.android.sdk.api.session.room.model.message.PollType
import org.gallarel.android.sdk.api.session.room.model.relation.RelationDefaultContent
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent
import org.gallarel.android.sdk.api.util.Cancelable

/**
 * Every method returns a Cancelable that stops the pending send.
 */
interface SendService {

    /**
     * Sends an event of any type, with the given map as its content.
     */
    fun sendEvent(eventType: String, content: Map<String, Any>): Cancelable

    /**
     * Method to send a text message asynchronously.
     * @param text the text message to send
     * @param msgType the msgType
     * @return a [Cancelable]
     */
    fun sendTextMessage(
            text: CharSequence,
            msgType: String = "m.text",
            autoMarkdown: Boolean = false,
            additionalContent: Map<String, Any>? = null
    ): Cancelable

    /**
     * Method to send a text message with a formatted body.
     * @param text the text message to send
     * @param formattedText the formatted text message to send
     * @param msgType the msgType
     * @return a [Cancelable]
     */
    fun sendFormattedTextMessage(
            text: String,
            formattedText: String,
            msgType: String = "m.text",
            additionalContent: Map<String, Any>? = null
    ): Cancelable

    /**
     * Declares IOException so Java callers must handle it. roomIds is a Set, so no room is listed
     * twice.
     */
    @Throws(IOException::class)
    fun sendMedia(
            attachment: ContentAttachmentData,
            compressBeforeSending: Boolean,
            roomIds: Set<String>,
            rootThreadEventId: String? = null,
            relatesTo: RelationDefaultContent? = null,
            additionalContent: Map<String, Any>? = null
    ): Cancelable

    /**
     * Like sendMedia but for several attachments. Java callers must handle IOException.
     */
    @Throws(IOException::class)
    fun sendMedias(
            attachments: List<ContentAttachmentData>,
            compressBeforeSending: Boolean,
            roomIds: Set<String>,
            rootThreadEventId: String? = null,
            additionalContent: Map<String, Any>? = null
    ): Cancelable

    /**
     * autoMarkdown has no default but follows a defaulted parameter. Kotlin callers must name it,
     * or also pass formattedText by position.
     */
    fun sendQuotedTextMessage(
            quotedEvent: TimelineEvent,
            text: String,
            formattedText: String? = null,
            autoMarkdown: Boolean,
            rootThreadEventId: String? = null,
            additionalContent: Map<String, Any>? = null
    ): Cancelable

    /**
     * Method to re send an event asynchronously.
     * @param localEcho the event to resend.
     * @return a [Cancelable]
     */
    fun resendTextMessage(localEcho: TimelineEvent): Cancelable

    /**
     * Method to resend an event asynchronously.
     * @param localEcho the event to resend.
     * @return a [Cancelable]
     */
    fun resendMediaMessage(localEcho: TimelineEvent): Cancelable

    /**
     * Cancel sending the message and update the local echo content.
     *
     * @param eventId the eventId of the event we want to cancel.
     */
    fun cancelSend(eventId: String)

    /**
     * This method will redact the given event.
     */
    fun redactEvent(
            event: Event,
            reason: String,
            withRelTypes: List<String>? = null,
            additionalContent: Map<String, Any>? = null
    ): Cancelable

    /**
     * Method to cancel all failed messages
     */
    fun cancelAllFailedMessages()

    /**
     * Method to resend all failed messages
     */
    fun resendAllFailedMessages()

    /**
     * Method to delete a failed sending echo
     */
    fun deleteFailedEcho(localEcho: TimelineEvent)

    /**
     * Method to send a poll
     */
    fun sendPoll(pollType: PollType,
                 question: String,
                 options: List<String>,
                 additionalContent: Map<String, Any>? = null
    ): Cancelable

    /**
     * Method to vote to a poll
     */
    fun voteToPoll(pollEventId: String,
                   answerId: String,
                   additionalContent: Map<String, Any>? = null
    ): Cancelable

    /**
     * Method to end a poll
     */
    fun endPoll(pollEventId: String,
                additionalContent: Map<String, Any>? = null
    ): Cancelable
}
