package com.evrizo.mobile.android

/** Thrown by UserConfigManager's activity lookups for an id that is not a valid activity id. */
class IllegalActivityIdException(message: String?) : Exception(message)
