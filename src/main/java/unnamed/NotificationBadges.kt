package unnamed

import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.NotificationsHelper
import com.evrizo.mobile.android.providers.ContactsProvider

/**
 * The notifications that carry unseen counts (missed calls, voicemail) and the badge counts shown
 * on the tabs.
 */
object NotificationBadges {
    // Notification id of each badge type, as the notification intents' ntype values.
    private val notificationIds = mapOf("MISSED_CALL" to 7, "VOICEMAIL" to 8)

    /** Removes the notification of the given type ("MISSED_CALL" or "VOICEMAIL"). */
    @JvmStatic
    fun clear(type: String) {
        val id = notificationIds[type] ?: return
        NotificationsHelper.cancel(id)
    }

    /** Makes the badge observers recount. */
    @JvmStatic
    fun refresh() {
        EvrizoApplication.getInstance().contentResolver.notifyChange(ContactsProvider.BADGE_URI, null)
    }
}
