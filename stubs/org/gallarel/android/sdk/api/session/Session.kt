// Stand-in for the chat SDK (not served): a logged-in session on the in-memory homeserver.
package org.gallarel.android.sdk.api.session

import org.gallarel.android.sdk.api.auth.data.SessionParams
import org.gallarel.android.sdk.api.session.pushrules.PushRuleService
import org.gallarel.android.sdk.api.session.room.Room
import org.gallarel.android.sdk.api.session.room.RoomService
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.api.session.signout.SignOutService
import org.gallarel.android.sdk.api.session.sync.SyncService

class Session internal constructor(val sessionParams: SessionParams) {
    @Volatile
    var isOpen = false
        private set

    private val syncService = SyncService()
    private val pushRuleService = PushRuleService(sessionParams.credentials.userId)
    private val roomService = RoomService(sessionParams.credentials.userId)
    private val signOutService = SignOutService(this)

    val myUserId: String get() = sessionParams.credentials.userId

    fun open() {
        isOpen = true
    }

    internal fun close() {
        isOpen = false
        syncService.stopSync()
    }

    fun syncService(): SyncService = syncService

    fun pushRuleService(): PushRuleService = pushRuleService

    fun roomService(): RoomService = roomService

    fun signOutService(): SignOutService = signOutService
}

fun Session.getRoom(roomId: String): Room? = roomService().getRoom(roomId)

fun Session.getRoomSummary(roomId: String): RoomSummary? = roomService().getRoomSummary(roomId)
