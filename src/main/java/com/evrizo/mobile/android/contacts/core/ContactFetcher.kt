/*
 * Bridges a coroutine flow to an RxJava observable: subscribe blocks the subscribing thread with
 * runBlocking while the service's flow is collected. Each pair that holds a contact becomes one
 * item, and the stream completes when the flow ends.
 */
package com.evrizo.mobile.android.contacts.core

import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import kotlinx.coroutines.runBlocking

/**
 * Emits a contact with its image (ContactInfoWithImage) as ContactInfoApiService fetches them;
 * runs on the subscribing thread.
 */
class ContactFetcher(
    private val service: ContactInfoApiService,
    private val contactId: String,
    private val force: Boolean,
) : ObservableOnSubscribe<Any> {
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        try {
            runBlocking {
                service.fetchContactWithImageById(contactId, force).collect { (contact, image) ->
                    if (contact != null) emitter.onNext(ContactInfoWithImage(contact, image))
                }
            }
            emitter.onComplete()
        } catch (e: Exception) {
            // tryOnError hands the failure on only while the subscriber is still there, instead of
            // failing when it has already disposed.
            emitter.tryOnError(e)
        }
    }
}
