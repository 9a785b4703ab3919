package unnamed

/** A contact's directory fields as the back end sends them ("fields": {"items": [...]}). */
class DirectoryFields(val items: List<DirectoryField>?)

/** One directory field of a contact: its key, label and value. */
class DirectoryField(val key: String?, val label: String?, val value: String?)
