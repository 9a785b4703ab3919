package unnamed

/** Body of the token service's mobiletoken call: the user's address and the ticket of its activation. */
data class CreateTokenRequest(val userAddress: String, val ticket: String)
