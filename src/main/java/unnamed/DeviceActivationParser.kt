package unnamed

import com.evrizo.mobile.android.rx.services.deviceactivation.model.DeviceActivationInfo
import org.json.JSONObject

/** Reads the back end's activation answer: the user, domain and ticket, and the server to use. */
class DeviceActivationParser {
    fun parse(json: JSONObject, baseUrl: String): DeviceActivationInfo =
        DeviceActivationInfo(
            json.getString("userId"),
            json.getString("domain"),
            json.getString("ticket"),
            json.optString("baseUrl").ifEmpty { baseUrl },
        )
}
