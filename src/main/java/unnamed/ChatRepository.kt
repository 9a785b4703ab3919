package unnamed

import com.evrizo.mobile.android.chat.MatrixConfigManager
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/** Chat figures the main screen shows, following the current chat session. */
class ChatRepository {

    /** Unread messages over all rooms of the session; 0 while there is no session. */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun observeUnreadCount(): Flow<Int> =
        MatrixConfigManager.sessionFlow.flatMapLatest { session ->
            session?.roomService()?.getRoomSummariesFlow()?.map { rooms -> rooms.sumOf { it.notificationCount } } ?: flowOf(0)
        }
}
