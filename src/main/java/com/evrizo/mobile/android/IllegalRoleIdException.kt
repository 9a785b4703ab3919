package com.evrizo.mobile.android

/** Thrown by UserConfigManager's role lookups for an id that names no configured role. */
class IllegalRoleIdException(message: String?) : Exception(message)
