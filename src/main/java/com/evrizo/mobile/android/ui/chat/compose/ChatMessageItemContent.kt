/*
 * Lazy list item body that maps the row index to a key from items, looks that key up in
 * participantMap and draws ParticipantRow, unless Compose may skip it.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import unnamed.th6
import unnamed.vl5
import java.util.LinkedHashMap

class ChatMessageItemContent(
    val items: List<String>,
    val participantMap: LinkedHashMap<String, vl5>,
    val content: Function2<*, *, *>,
    val message: MessageWrapper,
    val participants: th6,
) : (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        val p1 = p1 as LazyItemScope
        val p2 = (p2 as Number).toInt()
        val p3 = p3 as Composer

        var changed = (p4 as Number).toInt()
        // Bits left at zero mean the caller did not know: 0x4 marks the scope changed and 0x2
        // unchanged, and 0x20 or 0x10 do the same for the index.
        if (changed and 0x6 == 0) {
            changed = changed or if (p3.changed(p1)) 0x4 else 0x2
        }
        if (changed and 0x30 == 0) {
            changed = changed or if (p3.changed(p2)) 0x20 else 0x10
        }
        // Skipping is possible only when the masked value is 0x92. For example, p4 of 0 with
        // nothing changed gives 0x12, so the row still runs.
        if (p3.shouldExecute(changed and 0x93 != 0x92, changed and 0x1)) {
            val key = items[p2]
            p3.startReplaceableGroup(-140384359)
            // The !! throws when a key from items has no entry in participantMap.
            ParticipantRow(participants.value as RoomDataWrapper, key, participantMap.get(key)!!, content, message, p3, 0)
            p3.endReplaceableGroup()
        } else {
            p3.skipToGroupEnd()
        }
        return Unit
    }
}
