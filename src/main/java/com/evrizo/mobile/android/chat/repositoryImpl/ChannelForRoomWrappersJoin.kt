package com.evrizo.mobile.android.chat.repositoryImpl

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach

internal class ChannelForRoomWrappersJoin(private val jobs: ReceiveChannel<Job>) {

    // Joins every job sent to the channel; the channel is cancelled once consumption ends.
    suspend fun join() {
        // Returns only after the sender closes the channel; jobs are awaited one at a time, in
        // send order.
        jobs.consumeEach {
            it.join()
        }
    }
}
