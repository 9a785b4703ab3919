/*
 * Opens or creates a direct chat room with a contact on an IO coroutine and reports the room, or a
 * failure, to a listener on the main thread. It tries a cached room first, then a room lookup.
 * Failing both, it builds a Matrix id from the contact's name or a default id and creates the
 * room. A shared synchronized set of contact ids allows one such flow per contact at a time. The
 * companion also answers whether chat is enabled and whether a contact can be chatted with.
 */
package com.evrizo.mobile.android

import android.util.Log
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.chat.util.ChatMessageUtils
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Logger
import unnamed.ResultListener

class EvrizoChatsManager {
    fun startMatrixChat(contactId: String, onCompletionListener: ResultListener<RoomDataWrapper>) {
        CoroutineScope(Dispatchers.IO).launch {
            // add returns false when the id is already in the set. A second tap during creation
            // therefore gets onFailure right away instead of the room.
            if (!chatsInProgress.add(contactId)) {
                Logger.log(Log.DEBUG, tag, "Chat creation for $contactId already in progress. Skipped.")
                withContext(Dispatchers.Main) { onCompletionListener.onFailure() }
                return@launch
            }
            // Needs EvrizoApplication.instance, which the application sets at the start of its
            // onCreate.
            val appContext = EvrizoApplication.instance.applicationContext
            val entryPoint = EntryPointAccessors.fromApplication(appContext, MatrixChatEntryPoint::class.java)
            val wrapper = entryPoint.chatRoomManager() //Fetching wrapper object

            // The cached room wins over the lookup, and both clear the in-progress id before
            // delivering, so the next request for this contact can start.
            wrapper.getCachedDirectRoom(contactId)?.let {
                chatsInProgress.remove(contactId)
                withContext(Dispatchers.Main) { onCompletionListener.onSuccess(it) }
                return@launch
            }

            wrapper.findDirectRoom(contactId)?.let {
                chatsInProgress.remove(contactId)
                withContext(Dispatchers.Main) { onCompletionListener.onSuccess(it) }
                return@launch
            }

            val dao = entryPoint.directoryRepository()
            val contact = dao.getDirectoryContact(contactId)

            // An empty directory user name counts as missing, and the room manager's name is used
            // instead.
            val displayName = contact?.userName?.takeIf { it.isNotEmpty() }
                ?: wrapper.getMatrixUserName(contactId)

            // A name such as alice gives @alice: followed by the configured home server. With no
            // name, the id comes from ChatMessageUtils instead.
            val matrixId = when {
                displayName.isNullOrEmpty() -> ChatMessageUtils.getMatrixId(contactId)
                displayName.isNotEmpty() -> {
                    val mobileConfig = MobileConfig.instance
                    "@${displayName}:${mobileConfig.getString(MobileConfig.Keys.MatrixHomeServer, "")}"
                }
                else -> null
            }

            // A null or empty id from either branch ends the flow with onFailure, and the id
            // leaves the in-progress set.
            if (matrixId.isNullOrEmpty()) {
                Logger.log(Log.DEBUG, tag, "MatrixId is null or empty for contactId: $contactId")
                withContext(Dispatchers.Main) { onCompletionListener.onFailure() }
                chatsInProgress.remove(contactId)
                return@launch
            }
            Logger.log(Log.DEBUG, tag, "MatrixId is $matrixId, will start the chat now.")
            val room = wrapper.createDirectRoom(matrixId)

            if (room != null) {
                // The callers navigate to the room: the result is delivered on the main thread.
                withContext(Dispatchers.Main) { onCompletionListener.onSuccess(room) }
            } else {
                Logger.log(Log.DEBUG, tag, "Failed to create direct room for matrixId: $matrixId")
                withContext(Dispatchers.Main) { onCompletionListener.onFailure() }
            }
            // Removed only after the result has been delivered, so a request for the same contact
            // during delivery is still refused.
            chatsInProgress.remove(contactId)
        }
    }

    companion object {
        private const val tag = "EvrizoChatsManager"
        /**
         * Shared by every instance of the class, so the in-progress check holds across callers
         * that build their own managers.
         */
        private val chatsInProgress: MutableSet<String> = java.util.Collections.synchronizedSet(mutableSetOf<String>())

        /** The chat feature is on when the server's configuration turns it on. */
        @JvmStatic
        fun isChatEnabled(): Boolean = MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureChat, false)

        /** A chat can start with a back-end user (one with an address) when chat is enabled. */
        @JvmStatic
        fun isChatAvailable(contact: com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO): Boolean =
            isChatEnabled() && !contact.id.isNullOrEmpty() && !contact.address.isNullOrEmpty()
    }
}
