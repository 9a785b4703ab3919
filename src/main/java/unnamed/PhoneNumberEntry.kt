package unnamed

/**
 * One phone number of a contact as the back end sends it: the number and its kind ("work",
 * "mobile", "home", "fax", "short", ...).
 */
data class PhoneNumberEntry(
    val number: String?,
    val type: String
)
