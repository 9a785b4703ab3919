package unnamed

import android.net.Uri
import android.provider.ContactsContract
import com.evrizo.mobile.android.EvrizoApplication

/** The name of the phone's own contact that has a number, for call-log rows without a name. */
object ContactNameResolver {
    @JvmStatic
    fun getInstance() = this

    fun lookupDisplayName(number: String?): String? {
        if (number.isNullOrEmpty()) return null
        val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
        return try {
            EvrizoApplication.getInstance().contentResolver.query(uri, arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME), null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null }
        } catch (e: RuntimeException) {
            // No contacts permission or provider.
            null
        }
    }
}
