package com.evrizo.mobile.android.chat.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.evrizo.R
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import unnamed.MessageFileInfo
import unnamed.ParticipantInfo
import unnamed.StringResources

data class RoomDataWrapper(
    val roomId: String,
    var displayName: String = " ",
    val name: String = "",
    val topic: String = "",
    val unreadCount: Int = 0,
    val latestEventTimeStamp: Long?,
    val typingUsers: List<String>,
    val messageStatus: MessageStatus,
    var participants: ArrayList<ParticipantInfo>,
    var contactInfo: ContactDTO?,
    val evrizoContactId: String?,
    var isDirect: Boolean,
    var avatarUri: Uri? = null,
    val lastMessage: String = "",
    val membership: Membership,
    val lastMessageSenderName: String?,
    var lastMessageFileInfo: MessageFileInfo? = null
) : Parcelable {

    /** The room summary this wrapper was built from (not parcelled); null for a wrapper read from a parcel. */
    var wrapper: RoomSummary? = null

    /** The id of the message event a search found in this room, to be highlighted when the chat opens. */
    var highlightedEvents: String? = null

    fun getGroupDataWrapper(): GroupDataWrapper {
        return GroupDataWrapper(
            roomId,
            name,
            avatarUri,
            displayName,
            participants
        )
    }

    fun getLastMessageString(): String {
        // Prefixes the sender only when both parts are non-empty, giving "<sender>: <text>".
        // Otherwise the bare message, possibly empty, is returned.
        if (!TextUtils.isEmpty(lastMessage) && !TextUtils.isEmpty(lastMessageSenderName)) {
            return lastMessageSenderName + ": " + lastMessage
        }
        return lastMessage
    }

    fun getTypingMessage(): String {
        var message = ""
        // Returns an empty string when nobody is typing. Typing users are not named.
        if (typingUsers.isNotEmpty()) {
            message = StringResources.getString(R.string.typing)
        }
        return message
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only shifts every later read onto the wrong bytes.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readLong()
        },
        parcel.createStringArrayList()!!,
        MessageStatus.valueOf(parcel.readString()!!),
        parcel.readInt().let { size ->
            ArrayList<ParticipantInfo>(size).apply {
                repeat(size) {
                    add(ParticipantInfo.CREATOR.createFromParcel(parcel))
                }
            }
        },
        if (parcel.readInt() == 0) null else ContactDTO.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readParcelable(RoomDataWrapper::class.java.classLoader),
        parcel.readString()!!,
        Membership.valueOf(parcel.readString()!!),
        parcel.readString(),
        parcel.readParcelable(RoomDataWrapper::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(roomId)
        parcel.writeString(displayName)
        parcel.writeString(name)
        parcel.writeString(topic)
        parcel.writeInt(unreadCount)
        parcel.writeInt(if (latestEventTimeStamp == null) 0 else 1)
        latestEventTimeStamp?.let { parcel.writeLong(it) }
        parcel.writeStringList(typingUsers)
        parcel.writeString(messageStatus.name)
        // The reader allocates and loops on this count, so it must equal the number of entries
        // written next.
        parcel.writeInt(participants.size)
        participants.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(if (contactInfo == null) 0 else 1)
        contactInfo?.writeToParcel(parcel, flags)
        parcel.writeString(evrizoContactId)
        parcel.writeInt(if (isDirect) 1 else 0)
        // writeParcelable records the class name, which lets readParcelable rebuild the value with
        // the given class loader. A null is also allowed here.
        parcel.writeParcelable(avatarUri, flags)
        parcel.writeString(lastMessage)
        parcel.writeString(membership.name)
        parcel.writeString(lastMessageSenderName)
        parcel.writeParcelable(lastMessageFileInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares every constructor field. When a field is added, update this, hashCode and toString
     * together.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoomDataWrapper) return false

        if (roomId != other.roomId) return false
        if (displayName != other.displayName) return false
        if (name != other.name) return false
        if (topic != other.topic) return false
        if (unreadCount != other.unreadCount) return false
        if (latestEventTimeStamp != other.latestEventTimeStamp) return false
        if (typingUsers != other.typingUsers) return false
        if (messageStatus != other.messageStatus) return false
        if (participants != other.participants) return false
        if (contactInfo != other.contactInfo) return false
        if (evrizoContactId != other.evrizoContactId) return false
        if (isDirect != other.isDirect) return false
        if (avatarUri != other.avatarUri) return false
        if (lastMessage != other.lastMessage) return false
        if (membership != other.membership) return false
        if (lastMessageSenderName != other.lastMessageSenderName) return false
        if (lastMessageFileInfo != other.lastMessageFileInfo) return false

        return true
    }

    /**
     * Several fields are var, so changing one after storing this in a hash-based collection makes
     * the stored hash stale.
     */
    override fun hashCode(): Int {
        var result = roomId.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + topic.hashCode()
        result = 31 * result + unreadCount
        result = 31 * result + (latestEventTimeStamp?.hashCode() ?: 0)
        result = 31 * result + typingUsers.hashCode()
        result = 31 * result + messageStatus.hashCode()
        result = 31 * result + participants.hashCode()
        result = 31 * result + (contactInfo?.hashCode() ?: 0)
        result = 31 * result + (evrizoContactId?.hashCode() ?: 0)
        result = 31 * result + isDirect.hashCode()
        result = 31 * result + (avatarUri?.hashCode() ?: 0)
        result = 31 * result + lastMessage.hashCode()
        result = 31 * result + membership.hashCode()
        result = 31 * result + (lastMessageSenderName?.hashCode() ?: 0)
        result = 31 * result + (lastMessageFileInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RoomDataWrapper(roomId=$roomId, displayName=$displayName, name=$name, topic=$topic, unreadCount=$unreadCount, latestEventTimeStamp=$latestEventTimeStamp, typingUsers=$typingUsers, messageStatus=$messageStatus, participants=$participants, contactInfo=$contactInfo, evrizoContactId=$evrizoContactId, isDirect=$isDirect, avatarUri=$avatarUri, lastMessage=$lastMessage, membership=$membership, lastMessageSenderName=$lastMessageSenderName, lastMessageFileInfo=$lastMessageFileInfo)"
    }

    /**
     * Android looks up the static CREATOR field to unparcel this type, and a companion named
     * CREATOR provides it.
     */
    companion object CREATOR : Parcelable.Creator<RoomDataWrapper> {
        override fun createFromParcel(parcel: Parcel): RoomDataWrapper {
            return RoomDataWrapper(parcel)
        }

        override fun newArray(size: Int): Array<RoomDataWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
