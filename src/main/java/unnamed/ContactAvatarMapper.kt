/*
 * An Rx mapping step that attaches an avatar bitmap to a combined contact in place and returns the
 * same object. It blocks the calling thread until the coroutine image fetch finishes.
 */
package unnamed

import android.content.Context
import com.evrizo.mobile.android.contacts.core.ContactInfoApiService
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo
import dagger.hilt.EntryPoints
import io.reactivex.rxjava3.functions.Function
import kotlinx.coroutines.runBlocking

/** Adds the contact's avatar from the contacts back end (none when it has no picture). */
class ContactAvatarMapper(private val context: Context) : Function<CombinedContactInfo, CombinedContactInfo> {
    override fun apply(info: CombinedContactInfo): CombinedContactInfo {
        // A contact without a DTO or an id passes through unchanged and keeps any bitmap it
        // already had.
        val contact = info.contactDTO ?: return info
        val id = contact.id ?: return info
        // The service is looked up through the Hilt entry point on every call, using the
        // application context.
        val service = EntryPoints.get(context.applicationContext, ContactInfoApiService.ServiceProvider::class.java).contactInfoApiService()
        info.bitmap = runBlocking { service.fetchImageOrNull(id, contact.image, false) }
        return info
    }
}
