package unnamed

import android.os.Bundle

/** The messages of one chat notification, newest last, as told by [user]. */
class ConversationStyle(val user: ChatPerson) {
    var title: CharSequence? = null
    /** Unset, a conversation counts as a group when it has a title. */
    var isGroupConversation: Boolean? = null
    val messages = mutableListOf<Entry>()

    fun isGroup(): Boolean = isGroupConversation ?: (title != null)

    class Entry(val text: CharSequence?, val timestamp: Long, val sender: ChatPerson?) {
        val extras = Bundle()
    }
}
