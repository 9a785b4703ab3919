// Stand-in for the chat SDK (not served): states of the sync loop.
package org.gallarel.android.sdk.api.session.sync

sealed interface SyncRequestState {
    object Idle : SyncRequestState
    data class InitialSyncProgressing(val percentProgress: Int) : SyncRequestState
}
