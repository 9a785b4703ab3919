/*
 * Pairs optional activation info or an exception with a success flag, giving one result per
 * activation call.
 */
package com.evrizo.mobile.android.rx.services.deviceactivation.model

import com.evrizo.mobile.android.rx.services.deviceactivation.DeviceActivationException

data class DeviceActivationResult(
    val deviceActivationInfo: DeviceActivationInfo?,
    val deviceActivationException: DeviceActivationException?,
    val isSuccess: Boolean
)
