package unnamed

/** What the menu tab's rows do when used; MenuTabFragment supplies them. */
class MenuTabCallbacks(
    val onRefresh: () -> Unit,
    val onMenuItemClick: (Int) -> Unit,
    val onFuturePresenceClick: () -> Unit,
    val onStatusClick: () -> Unit,
    val onActivitySelected: (ActivityItem) -> Unit,
    val onDismissActivityDialog: () -> Unit,
    val onShortcutClick: (String) -> Unit,
    val onShortcutLongClick: (String) -> Unit,
)
