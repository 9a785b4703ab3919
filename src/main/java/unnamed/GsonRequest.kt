/*
 * Volley request that sends the authentication headers plus a JSON Accept header. It decodes the
 * body with the charset from the response headers, falling back to UTF-8, and has Gson map it onto
 * responseClass. Any decoding or mapping exception becomes a ParseError for the error listener.
 */
package unnamed

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.evrizo.mobile.android.AuthConfig
import com.google.gson.Gson
import java.nio.charset.Charset

/** A GET (or other) request whose JSON response Gson turns into [responseClass]. */
class GsonRequest<T>(
    method: Int,
    url: String?,
    private val responseClass: Class<T>,
    private val listener: Response.Listener<T>?,
    errorListener: Response.ErrorListener?,
) : Request<T>(method, url, errorListener) {
    private val gson = Gson()

    override fun getHeaders(): MutableMap<String, String> {
        val headers = AuthConfig.headersFor(url, tag)
        headers["Accept"] = "application/json"
        return headers
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> = try {
        val json = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")))
        Response.success(gson.fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response))
    } catch (e: Exception) {
        Response.error(ParseError(e))
    }

    override fun deliverResponse(response: T) {
        // With a null listener the parsed result is dropped.
        listener?.onResponse(response)
    }
}
