/*
 * Looks up a directory contact by id, first in the local DAO cache and then, on a miss, over HTTP.
 * A miss needs a non-empty directory source id from MobileConfig before any request is made. A
 * fetched contact with a non-empty label is upserted into the cache and returned. Cached rows are
 * mapped back to ContactDto. clear() empties the cache.
 */
package com.evrizo.mobile.android.contacts.directory.repository

import android.net.Uri
import android.util.Log
import com.android.volley.Request
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.EvrizoApplication
import kotlin.coroutines.suspendCoroutine
import unnamed.ContactDto
import unnamed.DirectoryContactEntity
import unnamed.DirectoryContactsDao
import unnamed.DirectoryContactsRepository
import unnamed.ErrorListener
import unnamed.GsonRequest
import unnamed.Logger
import unnamed.SuccessListener

class DirectoryContactsRepositoryImpl (
    private val directoryContactsDao: DirectoryContactsDao
): DirectoryContactsRepository {
    override suspend fun getDirectoryContact(id: String): ContactDto? {
        val directoryContact = directoryContactsDao.getDirectoryContact(id)
        if(directoryContact == null) {
            // An empty default means that an unset key skips the remote lookup entirely.
            val directorySourceId = MobileConfig.instance.getString(MobileConfig.Keys.DirectorySourceId, "")
            Logger.log(
                Log.DEBUG,
                "DirectoryContactsRepository",
                "getDirectoryContact directorySourceId : $directorySourceId "
            )

            if (directorySourceId.isNotEmpty()) {
                // This suspends the caller until the continuation handed to SuccessListener or
                // ErrorListener is resumed with the fetched contact or null.
                val scpContact = suspendCoroutine<ContactDto?> { continuation ->
                    val apiUrl =
                        Uri.parse(MobileConfig.instance.getString(MobileConfig.Keys.ScpApiUrl, "")).buildUpon().build()

                    // For example, a base path /api with source S1 and id 42 gives
                    // /api/v2/directory/sources/S1/contacts/42.
                    val builtUri = apiUrl.buildUpon().appendPath("v2").appendPath("directory")
                        .appendPath("sources").appendPath(directorySourceId)
                        .appendPath("contacts").appendPath(id).build()

                    val requestUrl =builtUri.toString();

                    Logger.log(
                        Log.DEBUG,
                        "DirectoryContactsManager",
                        "getDirectoryContact requestUrl: $requestUrl"
                    )
                    val request = GsonRequest(
                        Request.Method.GET,
                        requestUrl,
                        ContactDto::class.java, SuccessListener(continuation),
                        ErrorListener(continuation)
                    )
                    request.tag = "jwtToken"
                    // The request only runs once it is queued here. Without this call the
                    // continuation would never be resumed.
                    EvrizoApplication.instance.volleyManager.engineManager.add(request)
                }

                Logger.log(Log.DEBUG, "DirectoryContactsRepository", "scpContact : $scpContact")

                if(scpContact != null && !scpContact.label.isNullOrEmpty()) {
                    directoryContactsDao.upsert(
                        DirectoryContactEntity(
                            id = scpContact.id!!,
                            label = scpContact.label,
                            type = scpContact.type,
                            status = scpContact.status,
                            companyName = scpContact.companyName,
                            crexits = scpContact.crexits,
                            null,
                            null,
                            fromDomain = scpContact.fromDomain,
                            phoneNumber = scpContact.phoneNumber,
                            extension = scpContact.extension,
                            departmentsName = scpContact.departmentsName,
                        )
                    )
                    return scpContact
                }
            }
        }
        // This is reached on a cache hit, or on a miss that the remote path did not resolve, in
        // which case it yields null.
        return directoryContact?.let {
            ContactDto(
                id = it.id,
                type = it.type,
                status = it.status,
                companyName = it.companyName,
                crexits = it.crexits,
                extension = it.extension,
                departmentsName = it.departmentsName,
                phoneNumber = it.phoneNumber,
                fromDomain = it.fromDomain,
                label = it.label,
            )
        }
    }

    /**
     * Only the directory contact cache is emptied; ContactDto values already returned are
     * unaffected.
     */
    override fun clear() {
        directoryContactsDao.clear()
    }

}
