package com.evrizo.mobile.android.ui.viewmodels

import androidx.lifecycle.LiveDataScope
import com.evrizo.mobile.android.rx.services.deviceactivation.DeviceActivationService
import org.json.JSONObject

// The requests behind GettingStartedViewModel: each emits one DeviceActivationResult.

/** Asks the server at serverAddress to send an activation code to phoneNumber. */
suspend fun LiveDataScope<Any?>.requestActivationCodeBlock(
    serverAddress: String,
    deviceType: String,
    phoneNumber: String,
    deviceId: String,
) {
    emit(DeviceActivationService.requestActivationCode(serverAddress, phoneNumber, deviceId, deviceType))
}

/** Activates this device with the activation code that was sent to phoneNumber. */
suspend fun LiveDataScope<Any?>.activateDeviceWithActivationCodeBlock(
    serverAddress: String,
    activationCode: String,
    phoneNumber: String,
    deviceType: String,
    deviceId: String,
) {
    val credentials = JSONObject()
        .put("activationCode", activationCode)
        .put("phoneNumber", phoneNumber)
        .put("deviceId", deviceId)
        .put("deviceType", deviceType)
    emit(DeviceActivationService.activate(serverAddress, credentials))
}

/**
 * Activates this device with user name and password; verificationCode is empty unless the server
 * asked for a second factor.
 */
suspend fun LiveDataScope<Any?>.activateDeviceWithPasswordBlock(
    serverAddress: String,
    username: String,
    deviceId: String,
    deviceType: String,
    password: String,
    verificationCode: String,
) {
    val credentials = JSONObject()
        .put("username", username)
        .put("password", password)
        .put("deviceId", deviceId)
        .put("deviceType", deviceType)
    if (verificationCode.isNotEmpty()) {
        credentials.put("verificationCode", verificationCode)
    }
    emit(DeviceActivationService.activate(serverAddress, credentials))
}
