package unnamed

import androidx.lifecycle.Observer
import com.evrizo.mobile.android.ui.fragments.ChatFragment

/** Shows a chat session's messages in the chat screen's list and scrolls to the newest. */
class SessionObserver(private val fragment: ChatFragment) : Observer<List<ChatFragment.MessageItem>> {
    override fun onChanged(value: List<ChatFragment.MessageItem>) {
        fragment.messages.clear()
        fragment.messages.addAll(value)
        fragment.messageAdapter.notifyDataSetChanged()
        if (value.isNotEmpty()) fragment.messageList.scrollToPosition(value.size - 1)
    }
}
