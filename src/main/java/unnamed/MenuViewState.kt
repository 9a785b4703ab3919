package unnamed

import android.graphics.Bitmap

/** A labelled row of the menu tab (diversion, caller ID): value, subtitle, second value and line badges. */
data class CallerIdState(
    val titleRes: Int,
    val value: String,
    val subtitle: String?,
    val secondaryValue: String?,
    val showPrimaryBadge: Boolean,
    val showSecondaryBadge: Boolean,
    val showTopSecondaryBadge: Boolean,
)

/** A presence shortcut row: availability dot, picture, id, name and the activity/duration text. */
data class ShortcutItem(
    val availabilityIcon: Int,
    val image: Int,
    val id: String,
    val name: String,
    val secondary: String,
    val greyedOut: Boolean,
)

/** Registry data of a menu-tab action. */
data class MenuActionRes(val id: Int, val iconRes: Int, val titleRes: Int)

/** A menu-tab action as shown, with its badge. */
data class MenuSurfaceItem(
    val id: Int,
    val iconRes: Int,
    val titleRes: Int,
    val label: String?,
    val shortcutCapable: Boolean,
    val customIcon: String?,
    val badgeCount: Int,
)

/** Everything the menu tab shows. */
data class MenuViewState(
    val displayName: String = "",
    val presenceNote: String = "",
    val statusText: String? = null,
    val profileImageBitmap: Bitmap? = null,
    val status: String = "",
    val availabilityText: String = "",
    val activityId: String? = null,
    val presenceAvailable: Boolean = true,
    val presenceEnds: String? = null,
    val roleId: String? = null,
    val diversionItem: CallerIdState,
    val callerIdItem: CallerIdState,
    val featurePresence: Boolean = true,
    val featurePresenceNote: Boolean = true,
    val featureOutboundCallerId: Boolean = false,
    val canEditDiversion: Boolean = false,
    val futurePresenceEnabled: Boolean = false,
    val isOnline: Boolean = true,
    val busy: Boolean = false,
    val isTabActive: Boolean = false,
    /** A presence update was sent and its PRESENCE_SYNC_STATE answer has not come yet. */
    val presenceUpdating: Boolean = false,
    val statusBadgeCount: Int = 0,
    val menuItems: List<MenuSurfaceItem> = emptyList(),
    val shortcutItems: List<ShortcutItem> = emptyList(),
    val availabilityOptions: List<ActivityItem> = emptyList(),
    /** The activity dialog is open, with the activity picked in it so far. */
    val customActivityDialogOpen: Boolean = false,
    val customActivityId: String? = null,
    val customActivityAvailable: Boolean = true,
    val messageResId: Int? = null,
)
