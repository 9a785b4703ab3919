/*
 * Maps each device kind to its fixed string identifier.
 */
package com.evrizo.mobile.android.rx.services.deviceactivation.model

enum class DeviceType(val type: String) {
    IPAD("MOBILE_IPAD"),
    IPHONE("MOBILE_IPHONE"),
    ANDROID("MOBILE_ANDROID"),
    SOFTPHONE("SOFTPHONE")
}
