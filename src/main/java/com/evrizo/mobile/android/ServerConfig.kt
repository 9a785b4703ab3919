package com.evrizo.mobile.android

/** The server configuration of an evrizo:// link or of MobileConfig: ConfigUrlDto under its callers' name. */
typealias ServerConfig = ConfigUrlDto
