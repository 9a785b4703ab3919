/*
 * Static wrappers over ShortcutManagerCompat for listing, pushing and removing dynamic launcher
 * shortcuts; pushing converts a ShortcutEntry first.
 */
package unnamed

import android.content.Context
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat

/** The app's dynamic launcher shortcuts. */
object ShortcutHelper {
    @JvmStatic
    fun getDynamicShortcuts(context: Context): List<ShortcutInfoCompat> = ShortcutManagerCompat.getDynamicShortcuts(context)

    @JvmStatic
    fun pushDynamicShortcut(context: Context, entry: ShortcutEntry) {
        // Pushing updates an existing shortcut that has the same id.
        ShortcutManagerCompat.pushDynamicShortcut(context, entry.toShortcutInfo())
    }

    @JvmStatic
    fun removeDynamicShortcuts(context: Context, shortcutIds: List<String>) {
        ShortcutManagerCompat.removeDynamicShortcuts(context, shortcutIds)
    }
}
