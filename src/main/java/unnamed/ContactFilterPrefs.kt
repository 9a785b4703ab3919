package unnamed

import android.content.SharedPreferences

/** The selected contacts filter (a ContactsFilter name), kept in "contacts_filter_prefs". */
class ContactFilterPrefs(val prefs: SharedPreferences) {
    companion object {
        @JvmStatic
        fun key(): String = "contacts_filter"
    }
}
