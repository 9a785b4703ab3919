package com.evrizo.mobile.android.ui.chat

import android.util.Log
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import com.evrizo.mobile.android.EvrizoChatsManager
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import org.gallarel.android.sdk.api.session.getRoomSummary
import unnamed.ResultListener
import unnamed.LogUtils

class SessionOpenCollector(private val fragment: ChatListFragment) :
    FlowCollector<Pair<String?, Boolean>> {
    /**
     * Once a room is selected and the session is ready, this opens the roomId argument, else the
     * selected id: a room, or the contact that "New chat" picked, whose direct chat opens.
     * Resetting the selection to null prevents repeated opens.
     */
    override suspend fun emit(value: Pair<String?, Boolean>) {
        val roomId = value.first
        val isSessionReady = value.second
        if (roomId != null && isSessionReady) {
            LogUtils.log(Log.DEBUG, fragment.logTag, "Session is ready, opening chat for roomId: $roomId")
            val argument = fragment.arguments?.getString("roomId")
            if (argument == null && fragment.viewModel.repository.session?.getRoomSummary(roomId) == null) {
                EvrizoChatsManager().startMatrixChat(roomId, object : ResultListener<RoomDataWrapper> {
                    override fun onSuccess(result: RoomDataWrapper) = fragment.openChatView(result, result.contactInfo)
                    override fun onFailure() = Unit
                })
            } else {
                fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.loadAndOpenChat(argument ?: roomId) }
            }
            fragment.viewModel.selectedRoomId.value = null
        }
    }
}
