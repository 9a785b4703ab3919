// Stand-in for the chat SDK (not served): the sync loop. The homeserver lives in this process, so a
// started sync is complete at once and reports the initial sync at 100 percent.
package org.gallarel.android.sdk.api.session.sync

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SyncService internal constructor() {
    private val syncRequestState = MutableStateFlow<SyncRequestState>(SyncRequestState.Idle)

    @Volatile
    private var running = false

    @Volatile
    private var synced = false

    fun isSyncThreadAlive(): Boolean = running

    fun startSync(fromForeground: Boolean) {
        running = true
        sync()
    }

    internal fun stopSync() {
        running = false
    }

    /** A one-shot sync, as a push or a background job asks for. */
    fun requireBackgroundSync() {
        sync()
    }

    fun hasAlreadySynced(): Boolean = synced

    fun getSyncRequestStateFlow(): StateFlow<SyncRequestState> = syncRequestState.asStateFlow()

    private fun sync() {
        if (!synced) {
            synced = true
            syncRequestState.value = SyncRequestState.InitialSyncProgressing(100)
        }
    }
}
