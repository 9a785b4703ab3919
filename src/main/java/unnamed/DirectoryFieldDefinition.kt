package unnamed

/** A custom directory field of the user configuration: its key and display label. */
data class DirectoryFieldDefinition(val key: String, val label: String?)
