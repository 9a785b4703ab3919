package unnamed

/** One directory field of the user's own entry: its key, display label and value. */
data class DirectoryEntry(val key: String, val label: String, val value: String)
