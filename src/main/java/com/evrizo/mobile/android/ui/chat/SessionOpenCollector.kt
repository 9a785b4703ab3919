package com.evrizo.mobile.android.ui.chat

import android.util.Log
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import unnamed.LogUtils

class SessionOpenCollector(private val fragment: ChatListFragment) :
    FlowCollector<Pair<String?, Boolean>> {
    /**
     * Once a room is selected and the session is ready, this opens the roomId argument rather than
     * the selected id. Resetting the selection to null prevents repeated opens.
     */
    override suspend fun emit(value: Pair<String?, Boolean>) {
        val roomId = value.first
        val isSessionReady = value.second
        if (roomId != null && isSessionReady) {
            LogUtils.log(Log.DEBUG, fragment.logTag, "Session is ready, opening chat for roomId: $roomId")
            fragment.arguments?.getString("roomId")
                ?.let { roomId2 -> fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.loadAndOpenChat(roomId2) } }
            fragment.viewModel.selectedRoomId.value = null
        }
    }
}
