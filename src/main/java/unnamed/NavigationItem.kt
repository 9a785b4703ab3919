package unnamed

import android.graphics.Bitmap

/** One bottom-nav tab as shown: destination, title, icons, badge count and, for the menu tab, the avatar. */
data class NavigationItem(
    val id: Int?,
    val title: Int,
    val icon: Int,
    val selectedIcon: Int,
    val badgeCount: Int,
    val avatarState: AvatarState?,
)

/** The user's own avatar on the menu tab: picture or initials, and the presence dot when presence is on. */
data class AvatarState(
    val avatarUrl: Bitmap? = null,
    val name: String? = null,
    val defaultAvatar: Int = 0,
    val isAvailable: Boolean = true,
    val showPresence: Boolean = true,
) {
    /** Up to two upper-case initials of the name's words. */
    val initials: String
        get() = name.orEmpty().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
            .take(2).joinToString("") { it.substring(0, 1).uppercase() }
}
