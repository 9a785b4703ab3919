package unnamed

/** The back end's device-activation endpoints, below the server's base URL. */
class DeviceActivationApi {
    fun activationCodeUrl(baseUrl: String): String = "$baseUrl/api/device-activation/activation-code"

    fun activateUrl(baseUrl: String): String = "$baseUrl/api/device-activation/activate"
}
