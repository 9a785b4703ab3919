/*
 * Searches the phone-number rows of the contacts provider for a name or number substring. Matches
 * are collapsed to one ContactDTO per lookup key and wrapped in a ContactsDTO.
 * LocalContactSearchSource runs this search when subscribed and emits the single result.
 */
package unnamed

import android.content.Context
import android.provider.ContactsContract
import com.evrizo.mobile.android.permissions.PermissionsHandler
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

/** Searches the phone's address book (the contacts provider) for contacts whose name or number matches a query. */
class LocalContactSearcher {
    /**
     * Returns an empty ContactsDTO, never null, when nothing is read.
     */
    fun search(context: Context, query: String): ContactsDTO {
        val result = ContactsDTO()
        val found = ArrayList<ContactDTO>()
        // Without the contacts permission the address book is not read.
        if (!PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().contactsPermissions)) return result
        val phone = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        val columns = arrayOf(
            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
        )
        // The query is wrapped in % for a substring LIKE, so any % or _ it contains acts as a
        // wildcard. An empty query matches every row whose name or number is set.
        val like = "%$query%"
        // Rows come sorted by display name. A null cursor skips the block, leaving the result
        // empty.
        context.contentResolver.query(
            phone, columns,
            "${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} LIKE ? OR ${ContactsContract.CommonDataKinds.Phone.NUMBER} LIKE ?",
            arrayOf(like, like), ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
        )?.use { cursor ->
            val seen = HashSet<String>()
            while (cursor.moveToNext()) {
                // Rows without a lookup key are skipped.
                val lookup = cursor.getString(0) ?: continue
                // One row per address-book contact: its first number is the preferred one.
                if (!seen.add(lookup)) continue
                // The lookup key serves as both id and lookup, and the display name also fills
                // firstname.
                found.add(ContactDTO().apply {
                    id = lookup
                    this.lookup = lookup
                    displayName = cursor.getString(1)
                    firstname = cursor.getString(1)
                    preferredNumber = cursor.getString(2)
                    type = "local"
                })
            }
        }
        // The list is set even when empty, so callers always get a contact list.
        result.setContact(found)
        return result
    }
}

/** Emits the address-book matches of [query] once, then completes. */
class LocalContactSearchSource(
    private val searcher: LocalContactSearcher,
    private val query: String,
    private val context: Context,
) : ObservableOnSubscribe<ContactsDTO> {
    /**
     * The search runs synchronously on the subscribing thread. Disposal is checked only
     * afterwards, so a disposed subscriber gets nothing even though the query already ran.
     */
    override fun subscribe(emitter: ObservableEmitter<ContactsDTO>) {
        val result = searcher.search(context, query)
        if (!emitter.isDisposed) {
            emitter.onNext(result)
            emitter.onComplete()
        }
    }
}
