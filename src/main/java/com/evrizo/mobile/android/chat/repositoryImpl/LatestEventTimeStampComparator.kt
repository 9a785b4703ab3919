/*
 * Orders room wrappers by latest event timestamp, newest first, with null timestamps sorted last.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import com.evrizo.mobile.android.chat.data.RoomDataWrapper

internal val LatestEventTimeStampComparator =
    kotlin.Comparator<RoomDataWrapper> { r1, r2 ->
        compareValues(r2.latestEventTimeStamp, r1.latestEventTimeStamp)
    }
