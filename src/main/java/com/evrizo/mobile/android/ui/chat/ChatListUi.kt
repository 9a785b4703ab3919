package com.evrizo.mobile.android.ui.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Badge
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatSearchItem
import org.gallarel.android.sdk.api.session.room.model.RoomSummary

/**
 * The chat list: one row a room (name, latest message, unread count), newest first. Reaching the
 * end loads the next page while [loadMoreEnabled]; the list scrolls to [anchorIndex]; with unread
 * rooms, a button jumps to the current unread one.
 */
@Composable
fun ChatListComposableEntryNew(
    rooms: List<RoomDataWrapper>,
    isSessionReady: Boolean,
    sessionListAvailable: Boolean,
    onLoadMore: () -> Unit,
    loadMoreEnabled: Boolean,
    onItemClick: (RoomSummary, RoomDataWrapper) -> Unit,
    anchorIndex: Int,
    onScrollToToday: (Int) -> Boolean,
    onScrollToCurrentUnread: (Int) -> Boolean,
    onCreateGroup: (GroupDataWrapper) -> Unit
) {
    val listState = rememberLazyListState()
    val atEnd by remember { derivedStateOf { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index == listState.layoutInfo.totalItemsCount - 1 } }
    LaunchedEffect(atEnd, loadMoreEnabled) {
        if (atEnd && loadMoreEnabled) onLoadMore()
    }
    LaunchedEffect(anchorIndex, rooms.size) {
        if (anchorIndex in rooms.indices) listState.animateScrollToItem(anchorIndex)
    }
    Box(Modifier.fillMaxSize()) {
        if (!isSessionReady && !sessionListAvailable) {
            CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
        LazyColumn(Modifier.fillMaxSize(), state = listState) {
            itemsIndexed(rooms, key = { _, room -> room.roomId }) { _, room ->
                ChatRoomRow(room) { room.wrapper?.let { summary -> onItemClick(summary, room) } }
            }
        }
        if (rooms.any { it.unreadCount > 0 }) {
            TextButton(onClick = { onScrollToCurrentUnread(anchorIndex) }, modifier = Modifier.align(Alignment.BottomEnd)) {
                Text("${rooms.count { it.unreadCount > 0 }} unread")
            }
        }
    }
}

@Composable
private fun ChatRoomRow(room: RoomDataWrapper, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp, 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(room.displayName, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(room.getTypingMessage().ifEmpty { room.getLastMessageString() }, style = MaterialTheme.typography.bodyMedium,
                maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        if (room.unreadCount > 0) Badge { Text(room.unreadCount.toString()) }
    }
}

/**
 * The chat search's results: a row a hit (the room, and the matching message under it). Pressing a
 * hit opens its chat; with a folder (one room's hits) open, a button closes it.
 */
@Composable
fun SearchResultsScreen(
    searchMode: Boolean,
    query: String?,
    results: List<ChatSearchItem>,
    isLoading: Boolean,
    onOpenFolder: (ChatSearchItem) -> Unit,
    onCloseFolder: () -> Unit,
    onPlay: () -> Unit,
    onOpenChat: (ChatSearchItem) -> Unit,
    onCreateGroup: (GroupDataWrapper) -> Unit
) {
    if (!searchMode) return
    Box(Modifier.fillMaxSize()) {
        if (isLoading) CircularProgressIndicator(Modifier.align(Alignment.Center))
        LazyColumn(Modifier.fillMaxSize()) {
            itemsIndexed(results) { _, item ->
                Column(Modifier.fillMaxWidth().clickable { onOpenChat(item) }.padding(16.dp, 12.dp)) {
                    Text(item.roomDataWrapper.displayName, style = MaterialTheme.typography.titleMedium)
                    if (item.messageEvent != null) {
                        Text(item.roomDataWrapper.lastMessage, style = MaterialTheme.typography.bodyMedium, maxLines = 2)
                        TextButton(onClick = { onOpenFolder(item) }) { Text("Only this chat") }
                    }
                }
            }
            if (results.isNotEmpty() && results.all { it.roomDataWrapper.roomId == results.first().roomDataWrapper.roomId }) {
                item { TextButton(onClick = onCloseFolder) { Text("All chats") } }
            }
            if (results.isEmpty() && !isLoading) {
                item { Text("No results for \"${query.orEmpty()}\"", Modifier.padding(16.dp)) }
            }
        }
    }
}
