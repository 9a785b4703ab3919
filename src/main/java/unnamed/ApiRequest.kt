package unnamed

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.evrizo.mobile.android.AuthConfig

/**
 * A back-end request whose response is the body text; an optional JSON body. Authentication
 * headers come from AuthConfig (the JWT when tagged "jwtToken").
 */
class ApiRequest(
    method: Int,
    url: String?,
    private val body: String?,
    listener: Response.Listener<String>?,
    errorListener: Response.ErrorListener?,
) : StringRequest(method, url, listener, errorListener) {

    constructor(
        method: Int,
        url: String?,
        listener: Response.Listener<String>?,
        errorListener: Response.ErrorListener?,
    ) : this(method, url, null, listener, errorListener)

    override fun getHeaders(): MutableMap<String, String> {
        val headers = AuthConfig.headersFor(url, tag)
        headers["Accept"] = "application/json"
        return headers
    }

    override fun getBodyContentType(): String =
        if (body != null) "application/json; charset=utf-8" else super.getBodyContentType()

    override fun getBody(): ByteArray? = body?.toByteArray(Charsets.UTF_8) ?: super.getBody()
}
