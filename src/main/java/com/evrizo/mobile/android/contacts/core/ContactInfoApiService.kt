/*
 * Loads contacts and their images from the server and keeps a local copy in the database.
 * fetchContact serves a stored row or calls fetchContactFromServer, which turns a Volley callback
 * request into a suspend call, then stores the result through persistContact.
 * fetchContactWithImageById chains fetchContact with fetchImageOrNull, which loads the image
 * through Coil via doFetchImage and may retry once with cache reads turned off. Server and image
 * calls need AuthConfig.contactsUri() to be non-null, and the contact call also needs a non-empty
 * ticket.
 */
package com.evrizo.mobile.android.contacts.core

import android.graphics.Bitmap
import android.util.Log

import coil3.BitmapImage
import coil3.SingletonImageLoader
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.allowHardware

import com.android.volley.Request
import com.android.volley.VolleyError
import com.evrizo.mobile.android.AuthConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.database.dao.ContactDao
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine

import unnamed.AppLogger
import unnamed.ContactEntityMapper
import unnamed.EvrizoCoreContactEntity
import unnamed.GsonRequest

/**
 * Api service to fetch contact data from the server and to operate on the local contact list in the database.
 */
class ContactInfoApiService(
    internal val contactDao: ContactDao,
    private val coroutineScope: CoroutineScope
) {
    /**
     * Fetch contact from server by id
     */
    internal suspend fun fetchContactFromServer(contactId: String): ContactDTO? {
        // Each Volley callback checks isActive so a coroutine that was already cancelled or
        // resumed is not resumed again.
        return suspendCancellableCoroutine { continuation ->
            val domain = AuthConfig.contactsUri()
            // Without a contacts URI and ticket the caller gets an IllegalStateException at once
            // instead of waiting for a callback that never comes.
            if (domain != null && AuthConfig.ticket().isNotEmpty()) {
                // For contactId "42" this gives the contacts URI plus "/42?includeFields=true".
                val requestEndpoint = domain.buildUpon().appendPath(contactId)
                    .appendQueryParameter("includeFields", "true").build().toString()
                val request = GsonRequest(
                    Request.Method.GET,
                    requestEndpoint,
                    ContactDTO::class.java,
                    { contact ->
                        if (continuation.isActive) {
                            continuation.resume(contact)
                        }
                    },
                    { error ->
                        if (continuation.isActive) {
                            continuation.resumeWithException(error)
                        }
                    }
                )
                // The request goes onto the shared Volley queue, and the callbacks above complete
                // the suspended call.
                EvrizoApplication.AppHelper.getInstance().volleyManager.engineManager.add(request)
            } else if (continuation.isActive) {
                continuation.resumeWithException(
                    IllegalStateException("Not authenticated: domain, host, or ticket is empty")
                )
            }
        }
    }

    /**
     * The DTO is converted to the core entity and then to a database entity stamped with the
     * current time, so each call refreshes that timestamp.
     */
    internal suspend fun persistContact(contactDTO: ContactDTO) {
        val evrizoCoreContactEntity = contactDTO.getEvrizoCoreContactEntity()
        val contactEntity = EvrizoCoreContactEntity.getContactEntity(
            evrizoCoreContactEntity,
            System.currentTimeMillis()
        )
        AppLogger.log(
            Log.DEBUG,
            "ContactInfoApiService",
            "persistContact ${contactDTO.id}, entity -> $contactEntity"
        )
        // An upsert, so a contact already stored is replaced rather than duplicated.
        contactDao.upsertContact(contactEntity)
    }

    suspend fun deleteContact(sourceId: String?, mtcBackendId: String?) {
        // sourceId takes precedence; when both ids are null or empty nothing is deleted.
        if (!sourceId.isNullOrEmpty()) {
            contactDao.deleteBySourceId(sourceId)
        } else if (!mtcBackendId.isNullOrEmpty()) {
            contactDao.deleteByMtcBackendId(mtcBackendId)
        }
    }

    /**
     * Fetches a contact image from the server.
     *
     * @param sourceId: Source ID of the contact
     * @param versionTag: Version tag for cache invalidation
     * @param requiresNewCache: Whether to invalidate the cache
     * @return Bitmap of the image
     * @throws VolleyError when the server returns no image
     */
    @Throws(VolleyError::class)
    suspend fun doFetchImage(
        sourceId: String,
        versionTag: String,
        requiresNewCache: Boolean
    ): Bitmap {
        // Without a contacts URI this throws IllegalStateException, not VolleyError. For sourceId
        // "7" and versionTag "3" the URI ends in "/7/image?ver=3", so a new version gives a new
        // cache key.
        val contentUri = (AuthConfig.contactsUri() ?: error("Not authenticated: cannot build image URI"))
            .buildUpon()
            .appendPath(sourceId)
            .appendPath("image")
            .appendQueryParameter("ver", versionTag)
            .build()
            .toString()

        val context = EvrizoApplication.AppHelper.getInstance()
        val builder = ImageRequest.Builder(context)
        builder.data(contentUri)
        // Hardware bitmaps cannot have their pixels read, so a software bitmap is requested for
        // callers.
        builder.allowHardware(false)
        builder.memoryCachePolicy(CachePolicy.ENABLED)
        builder.diskCachePolicy(CachePolicy.ENABLED)
        // WRITE_ONLY skips reading both caches but still stores the fresh download, replacing a
        // stale entry.
        if (requiresNewCache) {
            builder.memoryCachePolicy(CachePolicy.WRITE_ONLY)
            builder.diskCachePolicy(CachePolicy.WRITE_ONLY)
        }
        val request = builder.build()

        val result = SingletonImageLoader.get(context).execute(request)
        // A failed load leaves the image null, and this turns it into a VolleyError.
        val image = result.image ?: throw VolleyError("Null image response for $sourceId")
        return (image as BitmapImage).bitmap
    }

    /**
     * Fetches a contact, from the local database when found there, else from the server,
     * which is then stored locally.
     */
    fun fetchContact(
        contactId: String,
        requiresNewCache: Boolean,
        returnGetterToAvoidFetchingAgain: Boolean
    ): Flow<ContactDTO?> = flow {
        val contactById = contactDao.getContactById(contactId)
        // The stored row is used only when neither flag is set; any flag forces a server fetch.
        if (!requiresNewCache && contactById != null && !returnGetterToAvoidFetchingAgain) {
            emit(ContactEntityMapper.toContactDto(contactById))
        } else {
            val contact = fetchContactFromServer(contactId)
            // A null result is not stored but is still emitted so the collector always gets one
            // value.
            if (contact != null) {
                persistContact(contact)
            }
            emit(contact)
        }
    }

    /**
     * Fetches a contact together with its image, if it has one.
     */
    fun fetchContactWithImageById(
        contactId: String,
        returnContactGetterIfFound: Boolean
    ): Flow<Pair<ContactDTO?, Bitmap?>> = flow {
        // requiresNewCache is passed as true, so this always goes to the server.
        fetchContact(contactId, true, returnContactGetterIfFound).collect { contact ->
            val contactImage = contact?.image
                ?.let { version ->
                    fetchImageOrNull(contactId, version, true)
                }
            emit(contact to contactImage)
        }
    }

    /**
     * A version of zero or below means no image. For version 3 the cached URI is tried first,
     * then, only when isFromCotact is true, once more with cache reads off. Every exception
     * becomes null.
     */
    suspend fun fetchImageOrNull(sourceId: String, version: Int, isFromCotact: Boolean): Bitmap? {
        if (version <= 0) return null
        val image = try {
            doFetchImage(sourceId, version.toString(), false)
        } catch (e: Exception) {
            null
        }
        if (image != null) return image
        if (!isFromCotact) return null
        // Retry while refreshing the cached image
        return try {
            doFetchImage(sourceId, version.toString(), true)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Lets components that hold the service hand out the shared instance.
     */
    interface ServiceProvider {
        /**
         * Returns the [ContactInfoApiService] instance for contact fetch/cache operations.
         */
        fun contactInfoApiService(): ContactInfoApiService
    }
}
