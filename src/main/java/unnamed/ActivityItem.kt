package unnamed

/** One presence activity of the user configuration: its id, display name and whether it means available. */
class ActivityItem(val id: String?, val name: String?, val isAvailable: Boolean) {
    override fun toString(): String = name ?: ""
}
