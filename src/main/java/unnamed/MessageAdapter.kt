/*
 * Binds a list of chat message items to plain TextViews built in code, one full-width padded
 * TextView per row. On each bind the row's text, alignment, typeface and accessibility description
 * are taken from the item at that position in the list the adapter was given.
 */
package unnamed

import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrizo.mobile.android.ChatsManager
import com.evrizo.mobile.android.ui.fragments.ChatFragment

/** Rows of the legacy chat: received messages at the start, sent ones at the end, information centred. */
class MessageAdapter(private val messages: List<ChatFragment.MessageItem>) : RecyclerView.Adapter<MessageAdapter.Holder>() {
    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemCount() = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // 8dp is converted to pixels with the screen density and truncated to an int; at density
        // 2.75 that is 22 px, applied on all four sides.
        val padding = (8 * parent.resources.displayMetrics.density).toInt()
        return Holder(TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(padding, padding, padding, padding)
        })
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = messages[position]
        holder.text.text = item.text
        // Alignment and typeface are set on every bind because holders are recycled and would
        // otherwise keep a previous row's look. Only outgoing and incoming types get an edge;
        // every other type is centred.
        holder.text.gravity = when (item.type) {
            ChatsManager.MessageType.OUTGOING_MESSAGE -> Gravity.END
            ChatsManager.MessageType.INCOMING_MESSAGE -> Gravity.START
            else -> Gravity.CENTER_HORIZONTAL
        }
        holder.text.setTypeface(null, if (item.type == ChatsManager.MessageType.INFORMATION_MESSAGE) Typeface.ITALIC else Typeface.NORMAL)
        // The accessibility description is the item's display name, not its text.
        holder.text.contentDescription = item.displayName
    }
}
