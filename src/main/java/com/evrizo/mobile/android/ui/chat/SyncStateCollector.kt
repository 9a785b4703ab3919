/*
 * Shows the new-room and new-group actions in the search bar menu and the search view toolbar menu
 * only while the session is ready. When it is not ready, it also clears, unfocuses and hides the
 * search view.
 */
package com.evrizo.mobile.android.ui.chat

import com.evrizo.mobile.android.evrizo.R
import kotlinx.coroutines.flow.FlowCollector

class SyncStateCollector(private val fragment: ChatListFragment) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.searchBar?.menu?.findItem(R.id.new_room)?.isVisible = value
        fragment.searchBar?.menu?.findItem(R.id.new_group_chat)?.isVisible =
            value
        fragment.searchView?.toolbar?.menu?.findItem(R.id.new_room)?.isVisible =
            value
        fragment.searchView?.toolbar?.menu?.findItem(R.id.new_group_chat)?.isVisible =
            value
        if (!value) {
            fragment.searchView?.editText?.setText("")
            fragment.searchView?.clearFocus()
            fragment.searchView?.hide()
        }
    }
}
