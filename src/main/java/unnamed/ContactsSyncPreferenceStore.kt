package unnamed

import android.content.Context

/**
 * Persists the outcome of the last full contacts sync.
 */
class ContactsSyncPreferenceStore(context: Context) {
    private val prefs = context.getSharedPreferences("contacts_sync_prefs", Context.MODE_PRIVATE)

    /**
     * Time of the last completed sync in milliseconds, 0 when none has completed.
     */
    var lastSyncDate: Long
        get() = prefs.getLong("last_sync_date", 0L)
        set(value) = prefs.edit().putLong("last_sync_date", value).apply()

    var lastSyncCount: Int
        get() = prefs.getInt("last_sync_count", 0)
        set(value) = prefs.edit().putInt("last_sync_count", value).apply()
}
