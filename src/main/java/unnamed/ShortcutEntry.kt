/*
 * Mutable holder whose fields are set one by one before toShortcutInfo builds the
 * ShortcutInfoCompat.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.graphics.drawable.IconCompat

/** A launcher shortcut to a chat, filled field by field and turned into a ShortcutInfoCompat. */
class ShortcutEntry {
    var context: Context? = null
    var id: String = ""
    var isLongLived: Boolean = false
    var intents: Array<Intent?>? = null
    var label: CharSequence? = null
    var persons: Array<ChatPerson>? = null
    var icon: IconCompat? = null

    fun toShortcutInfo(): ShortcutInfoCompat {
        // context, intents and label are force-unwrapped, so they must be set before building;
        // null entries in intents are dropped, while persons and icon are set only when present.
        val builder = ShortcutInfoCompat.Builder(context!!, id)
            .setLongLived(isLongLived)
            .setIntents(intents!!.filterNotNull().toTypedArray())
            .setShortLabel(label!!)
        persons?.let { builder.setPersons(it.map { person -> person.toPerson() }.toTypedArray()) }
        icon?.let { builder.setIcon(it) }
        return builder.build()
    }
}
