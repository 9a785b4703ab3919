package com.evrizo.mobile.android.rx.services.contacts

import android.graphics.Bitmap
import com.android.volley.Request
import com.evrizo.mobile.android.AuthConfig
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.chat.util.ChatMessageUtils
import com.evrizo.mobile.android.database.dao.ContactDao
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage
import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO
import com.evrizo.mobile.android.rx.services.contacts.model.toVcard
import dagger.hilt.EntryPoints
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import unnamed.ContactEntityMapper
import unnamed.ContactErrorListener
import unnamed.ContactResponseListener
import unnamed.GsonRequest
import unnamed.Logger2
import unnamed.EvrizoCoreContactEntity

/**
 * Network-backed contact fetching for the `contacts/` endpoint.
 *
 * Handles:
 * - Fetching individual contact detail via Volley (`contacts/{id}?includeFields=true`)
 * - Manual batch persistence into Room from bulk `contacts/` responses
 * - Combined contact + vCard + image fetching
 */
class EvrizoCoreContactInfoManager {

    /**
     * Fetches combined contact data with its vCard and image.
     * The vCard is derived from the ContactDTO, the image is loaded from its image URI.
     * Streams cached DTO immediately if available.
     *
     * @param contactId a UUID
     * @param force If true, fetches from server even when the cached entry is fresh
     * @return Flow emitting immediate cache hit (if exists) and/or server-fresh data
     */
    fun fetchCombinedContactInfo(
        contactId: String,
        force: Boolean
    ): Flow<CombinedContactInfo> = flow {
        // Up to two DTOs arrive, cached then fresh, and each one loads its image again.
        fetchEvrizoContact(contactId, force).collect { contactDTO ->
            if (contactDTO == null) return@collect
            val vcard = contactDTO.toVcard()
            val contactImage = contactDTO.image
            var imageBitmap: Bitmap? = null
            // Only a positive image value leads to a bitmap. Zero or negative leaves the image
            // null.
            if (contactImage > 0) {
                val buildImageUri =
                    ContactInfoManager.ContactImageUris.buildImageUri(contactId, contactImage.toString())
                    ?.toString()
                if (buildImageUri != null) {
                    imageBitmap = ChatMessageUtils.loadBitmap(buildImageUri, false)
                }
            }
            emit(CombinedContactInfo(
                contactDTO = contactDTO,
                vcard = vcard,
                contactImage = imageBitmap
            ))
        }
    }

    /**
     * Fetches contact info with image data from Room/server.
     * The image is loaded from the contact's image URI.
     * Streams cached DTO immediately if available.
     *
     * @param contactId a UUID
     * @param force If true, fetches from server even when the cached entry is fresh
     * @return Flow emitting immediate cache hit (if exists) and/or server-fresh data
     */
    fun fetchContactInfoWithImageAsFlow(
        contactId: String,
        force: Boolean
    ): Flow<ContactInfoWithImage> = flow {
        // Up to two DTOs arrive, cached then fresh, and each one loads its image again.
        fetchEvrizoContact(contactId, force).collect { contactDTO ->
            if (contactDTO == null) return@collect
            val contactImage = contactDTO.image
            var imageBitmap: Bitmap? = null
            // Only a positive image value leads to a bitmap. Zero or negative leaves the image
            // null.
            if (contactImage > 0) {
                val buildImageUri =
                    ContactInfoManager.ContactImageUris.buildImageUri(contactId, contactImage.toString())
                    ?.toString()
                if (buildImageUri != null) {
                    imageBitmap = ChatMessageUtils.loadBitmap(buildImageUri, false)
                }
            }
            emit(ContactInfoWithImage(contactDTO, imageBitmap))
        }
    }
    // ==================== EVRIZO CORE CONTACT OPERATIONS (with Room offline support) ====================

    /**
     * Fetches Evrizo contact data via Volley and persists to Room.
     * Returns the fetched entity (or cached if fetch skipped/failed).
     *
     * @param evrizoContactId a UUID
     * @param force If true, fetches from server even when the cached entry is fresh
     * @return Flow emitting cached entity and then server-fresh data if available
     */
    fun fetchEvrizoContact(
        evrizoContactId: String,
        force: Boolean
    ): Flow<ContactDTO> = flow {
        val app = EvrizoApplication.getInstance()
        val component = EntryPoints.get(
            EvrizoApplication.getInstance(),
            ContactInfoManager.ContactsComponent::class.java
        )

        val dao = component.contactDao

        // Stream cached data immediately if available
        var cachedEntity = dao.getContactById(evrizoContactId)
        // The id may be stored as an alternate id rather than the primary one, so a second lookup
        // is tried before treating the contact as uncached.
        if (cachedEntity == null) cachedEntity = dao.getContactByAlternateId(evrizoContactId)
        if (cachedEntity != null) emit(ContactEntityMapper.toContactDto(cachedEntity))

        // Staleness check before firing request
        val entityTimestamp = cachedEntity?.syncedAt ?: 0L
        // Twenty-second freshness window. A missing cache entry counts as timestamp 0, so it is
        // always stale. Saved 15 s ago means no request unless force is set; saved 25 s ago means
        // a request is sent.
        val isStale = (System.currentTimeMillis() - entityTimestamp) >= 20_000

        // When offline, or when the cache is fresh and force is false, the flow ends after the
        // cached emission, or emits nothing if there was no cache.
        if (CursorUtils.isOnline(app) && (force || isStale)) {
            try {
                val uri = AuthConfig.getContactsBaseUri()
                    ?.buildUpon()
                    ?.appendPath(evrizoContactId)
                    ?.appendQueryParameter("includeFields", "true")
                    ?.build()

                val url = uri?.toString()
                val fetchedDto: ContactDTO? = if (url != null) {
                    // Suspends until the response or error listener resumes the continuation with
                    // the result.
                    suspendCancellableCoroutine<ContactDTO?> { continuation ->
                        val request = GsonRequest(
                            Request.Method.GET,
                            url,
                            ContactDTO::class.java,
                            ContactResponseListener(evrizoContactId, continuation),
                            ContactErrorListener(continuation)
                        )
                        EvrizoApplication.getInstance().volleyManager.requestQueue.add(request)
                    }
                } else {
                    null
                }
                // A null result ends the flow quietly, so collectors keep whatever cached value
                // they already got.
                if (fetchedDto == null) return@flow

                // Emit fetched DTO before persisting it
                emit(fetchedDto)

                // Persistence has its own catch so a failed insert only logs. The fresh DTO has
                // already been emitted and still reaches the caller.
                try {
                    // Save fetched data into Room for future offline reads
                    val entityToInsert = EvrizoCoreContactEntity.withTimestamp(
                        fetchedDto.getEvrizoCoreContactEntity(),
                        System.currentTimeMillis()
                    )
                    // The insert timestamp is the current time, which restarts the twenty-second
                    // freshness window for this contact.
                    dao.insertContact(entityToInsert)
                } catch (persistE: Exception) {
                    Logger2.logError(
                        "EvrizoCoreContactInfoManager",
                        "Persistence failed for $evrizoContactId (data still returned to caller)",
                        persistE
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Network errors only log. Any cached value emitted earlier stands as the result.
                Logger2.logError(
                    "EvrizoCoreContactInfoManager",
                    "Network fetch failed for $evrizoContactId, using cached data",
                    e
                )
            }
        }
    }

    /**
     * Persists the contacts of a bulk ContactsDTO response to Room.
     */
    internal suspend fun persistContactsResult(resultDTO: ContactsDTO) {
        // A null contact list means nothing is persisted.
        val contactModels = resultDTO.contact ?: return
        val component = EntryPoints.get(
            EvrizoApplication.getInstance(),
            ContactInfoManager.ContactsComponent::class.java
        )
        val dao = component.contactDao
        persistContactsToRoom(contactModels, dao)
    }

    private suspend fun persistContactsToRoom(contacts: List<ContactDTO>, dao: ContactDao) = withContext(Dispatchers.IO) {
        // Rows typed header, footer or permission_layout are skipped and never stored.
        contacts.forEach { contact ->
            if (contact.type != "header" &&
                contact.type != "footer" &&
                contact.type != "permission_layout") {
                // Each contact is inserted separately, so one failure is logged and the rest are
                // still saved.
                try {
                    val entity = EvrizoCoreContactEntity.withTimestamp(
                        contact.getEvrizoCoreContactEntity(),
                        System.currentTimeMillis()
                    )
                    dao.insertContact(entity)
                } catch (e: Exception) {
                    Logger2.log("EvrizoCoreContactInfoManager", "persistContactsToRoom: failed for ${contact.id}: ${e.message}")
                }
            }
        }
    }

}
