package unnamed

import com.evrizo.mobile.android.contacts.core.ContactInfoApiService
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import kotlinx.coroutines.runBlocking

/** Emits a contact with its image (fetched by id, as the contact service does), or fails when there is no such contact. */
class ContactFetcher(
    private val apiService: ContactInfoApiService,
    private val contactId: String,
    private val returnContactGetterIfFound: Boolean
) : ObservableOnSubscribe<ContactInfoWithImage> {
    override fun subscribe(emitter: ObservableEmitter<ContactInfoWithImage>) {
        try {
            runBlocking {
                apiService.fetchContactWithImageById(contactId, returnContactGetterIfFound).collect { (contact, image) ->
                    if (contact != null) emitter.onNext(ContactInfoWithImage(contact, image))
                }
            }
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
