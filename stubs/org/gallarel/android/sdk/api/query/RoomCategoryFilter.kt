// Stand-in for the chat SDK (not served): which kind of rooms a room summary query returns.
package org.gallarel.android.sdk.api.query

enum class RoomCategoryFilter {
    ONLY_DM, ONLY_ROOMS, ALL
}
