package unnamed

import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.evrizo.mobile.android.AppEvents
import com.evrizo.mobile.android.chat.MatrixConfigManager

/** The request queue for the push gateway (/v1/push-keys), on the stack MatrixConfigManager holds. */
class PushGatewayClient private constructor() {
    val requestQueue: RequestQueue = Volley.newRequestQueue(AppEvents.appContext, MatrixConfigManager.requestHolder.reference.get())

    companion object {
        @JvmStatic
        val instance: PushGatewayClient by lazy { PushGatewayClient() }
    }
}
