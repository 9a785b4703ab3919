package unnamed

import android.os.Handler
import com.android.volley.Response
import com.evrizo.mobile.android.rx.services.externallinks.model.ExternalLinksIds

/** The link ids arrived: they are kept for the screens and sent to [handler] as message 1000. */
class ResponseListener(private val handler: Handler?) : Response.Listener<ExternalLinksIds> {
    override fun onResponse(response: ExternalLinksIds?) {
        ExternalLinksRepository.setLinks(response)
        handler?.obtainMessage(1000, response)?.sendToTarget()
    }
}
