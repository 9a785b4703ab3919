/*
 * Holds the user, domain, ticket and base URL that a successful activation yields.
 */
package com.evrizo.mobile.android.rx.services.deviceactivation.model

data class DeviceActivationInfo(val userId: String, val domain: String, val ticket: String, val baseUrl: String)
