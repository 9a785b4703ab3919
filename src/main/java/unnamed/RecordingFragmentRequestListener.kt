package unnamed

import android.os.Handler
import com.android.volley.Response
import com.evrizo.mobile.android.rx.services.externallinks.model.ExternalLink

/** A portal link was resolved: it goes to the recordings screen's [handler] as message 1001, which opens it. */
class RecordingFragmentRequestListener(private val handler: Handler) : Response.Listener<ExternalLink> {
    override fun onResponse(response: ExternalLink?) {
        handler.obtainMessage(1001, response).sendToTarget()
    }
}
