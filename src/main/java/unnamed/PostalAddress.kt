package unnamed

/** A contact's postal address as the back end sends it. */
class PostalAddress(val street: String?, val city: String?, val region: String?, val postalCode: String?)
