package com.evrizo.mobile.android.chat.repositoryImpl

import com.evrizo.mobile.android.chat.data.RoomDataWrapper

// Orders rooms by their latest event, newest first.
class LatestEventTimeComparator : Comparator<RoomDataWrapper> {
    override fun compare(
        left: RoomDataWrapper,
        right: RoomDataWrapper,
    ): Int {
        // Swapped arguments sort newest first. A null timestamp sorts after every non-null one.
        return compareValues(right.latestEventTimeStamp, left.latestEventTimeStamp)
    }
}
