/*
 * Lazy list item body that takes the key at the row index and draws ParticipantRow, passing the
 * same participantInfo to every row rather than one looked up per key.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import unnamed.th6
import unnamed.vl5

class ChatRoomItemContent(
    val items: List<String>,
    val participantInfo: vl5,
    val content: Function2<*, *, *>,
    val message: MessageWrapper,
    val participants: th6,
) : (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        val p1 = p1 as LazyItemScope
        val p2 = (p2 as Number).toInt()
        val p3 = p3 as Composer

        var changed = (p4 as Number).toInt()
        // When the caller left these bits at zero, Composer.changed decides them: 0x4 or 0x2 for
        // the scope, and 0x20 or 0x10 for the index.
        if (changed and 0x6 == 0) {
            changed = changed or if (p3.changed(p1)) 0x4 else 0x2
        }
        if (changed and 0x30 == 0) {
            changed = changed or if (p3.changed(p2)) 0x20 else 0x10
        }
        // The first argument is false only for 0x92: both inputs unchanged, bit 0x80 set and bit
        // 0x1 clear. Otherwise the body runs.
        if (p3.shouldExecute(changed and 0x93 != 0x92, changed and 0x1)) {
            val key = items[p2]
            p3.startReplaceableGroup(1057204502)
            ParticipantRow(participants.value as RoomDataWrapper, key, participantInfo, content, message, p3, 0)
            p3.endReplaceableGroup()
        } else {
            p3.skipToGroupEnd()
        }
        return Unit
    }
}
