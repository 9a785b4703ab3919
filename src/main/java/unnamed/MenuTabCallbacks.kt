package unnamed

/** What the menu tab's rows do when used; MenuTabComposable supplies them, in this order. */
class MenuTabCallbacks(
    val onFuturePresenceClick: () -> Unit,
    val onMenuItemClick: (Int) -> Unit,
    val onRefreshStarted: () -> Unit,
    val onStatusClick: () -> Unit,
    val onDismissActivityDialog: () -> Unit,
    val onConfirmActivity: () -> Unit,
    val onRefresh: () -> Unit,
    val onShortcutClick: (String) -> Unit,
    val onShortcutLongClick: (String) -> Unit,
    val onActivityPicked: (ActivityItem) -> Unit,
    val onAvailabilityPicked: (Boolean) -> Unit,
    val onDiversionClick: () -> Unit,
    val onCallerIdClick: () -> Unit,
    val onRefreshFinished: () -> Unit,
    val onTabActiveChanged: (Boolean) -> Unit,
)
