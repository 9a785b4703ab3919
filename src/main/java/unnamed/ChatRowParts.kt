package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.BreakIterator
import org.gallarel.android.sdk.api.session.room.timeline.ReadReceipt

/** Applies [block] to the modifier only when [condition] holds. */
fun Modifier.thenIf(condition: Boolean, block: Modifier.() -> Modifier): Modifier = if (condition) block() else this

object EmojiUtils {
    /** How many emojis [text] holds; 0 when it holds anything else too. */
    @JvmStatic
    fun countEmojis(text: String): Int {
        val it = BreakIterator.getCharacterInstance().apply { setText(text) }
        var count = 0
        var start = it.first()
        var end = it.next()
        while (end != BreakIterator.DONE) {
            val cp = text.codePointAt(start)
            val emoji = Character.getType(cp) == Character.OTHER_SYMBOL.toInt() || cp >= 0x1F000
            if (!emoji) return 0
            count++
            start = end
            end = it.next()
        }
        return count
    }
}

/** The bubble of a message: [content] inside [modifier]. */
@Composable
fun SelectionWrapper(modifier: Modifier, content: @Composable () -> Unit) {
    Box(modifier.padding(horizontal = 8.dp, vertical = 4.dp)) { content() }
}

/** The small round pictures of the members who read up to a message; a press lists them when [showReadBy]. */
@Composable
fun ContactsMRead(receipts: List<ReadReceipt>, modifier: Modifier, showReadBy: Boolean, onReadByClick: () -> Unit) {
    Row(modifier.clickable(enabled = showReadBy, onClick = onReadByClick)) {
        receipts.take(4).forEach { CircularAvatar(it.roomMember.displayName ?: it.roomMember.userId, null, it.roomMember.avatarUrl, true, 16.dp) }
        if (receipts.size > 4) Text("+" + (receipts.size - 4), fontSize = 10.sp)
    }
}
