/*
 * Volley sends body as the JSON request body and takes its headers from AuthConfig, plus an Accept
 * for JSON. The reply is decoded with the charset the response names and parsed with Gson into the
 * state. Any failure during parsing becomes a ParseError, which Volley hands to errorListener.
 */
package unnamed

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonRequest
import com.evrizo.mobile.android.AuthConfig
import com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO
import com.google.gson.Gson
import java.nio.charset.Charset

/** A call recording action: POSTs [body] to [url] with the user's authentication; the reply is the call's state. */
class CallRecordingRequest(
    url: String,
    listener: Response.Listener<CTICallStateDTO>,
    errorListener: Response.ErrorListener,
    body: String,
) : JsonRequest<CTICallStateDTO>(Request.Method.POST, url, body, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> = AuthConfig.headersFor(url, tag).apply { put("Accept", "application/json") }

    override fun parseNetworkResponse(response: NetworkResponse): Response<CTICallStateDTO> = try {
        // The charset comes from the Content-Type header, UTF-8 when none is given.
        val json = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")))
        Response.success(Gson().fromJson(json, CTICallStateDTO::class.java), HttpHeaderParser.parseCacheHeaders(response))
    } catch (e: Exception) {
        // Malformed JSON or an unknown charset ends here instead of throwing.
        Response.error(ParseError(e))
    }
}
