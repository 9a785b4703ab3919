package com.evrizo.mobile.android

import com.evrizo.mobile.android.chat.ChatRoomManager
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import unnamed.DirectoryContactsRepository

/** What EvrizoChatsManager takes from the application's graph to open a chat with a contact. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface MatrixChatEntryPoint {
    fun chatRoomManager(): ChatRoomManager
    fun directoryRepository(): DirectoryContactsRepository
}
