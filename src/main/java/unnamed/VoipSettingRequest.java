/*
 * Volley request that sends an optional JSON string body and parses the response body with Gson
 * into its response class. The first constructor passes method 0 with caller-given timeouts; the
 * second passes method 2 with zero timeouts, a VoipSettingDTO response class and a body. Parsed
 * results go to the stored listener, with an extra network check before delivery only when
 * checkNetworkOnDelivery is set.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.rx.services.voip.model.VoipSettingDTO;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public final class VoipSettingRequest<T> extends GsonRequestBase<T> {
    public final Gson gson;
    public final Class<T> responseClass;
    public final Response.Listener<T> listener;
    public String body;
    public boolean checkNetworkOnDelivery = false;

    public VoipSettingRequest(String url, Class responseClass, Response.Listener listener, Response.ErrorListener errorListener, long timeout, long retryTimeout) {
        super(0, url, listener, errorListener, timeout, retryTimeout);
        this.gson = new Gson();
        this.responseClass = responseClass;
        new HashMap<String, String>().put("Accept", "application/json");
        this.listener = listener;
    }

    public VoipSettingRequest(String url, String body, VoipSettingsClient.SettingsListener listener, VoipSettingsClient.SettingsErrorListener errorListener) {
        super(2, url, (Response.Listener<T>) listener, errorListener, 0L, 0L);
        this.gson = new Gson();
        this.responseClass = (Class<T>) VoipSettingDTO.class;
        new HashMap<String, String>().put("Accept", "application/json");
        this.listener = (Response.Listener<T>) listener;
        this.body = body;
    }

    @Override
    public final void deliverResponse(T t) {
        // Only when this flag is set can a response be withheld; by default every parsed result
        // reaches the listener.
        if (this.checkNetworkOnDelivery) {
            EvrizoApplication application = EvrizoApplication.instance;
            if ((!com.evrizo.mobile.android.CursorUtils.isNetworkAvailable(application) || canceled)
                    && com.evrizo.mobile.android.CursorUtils.isNetworkAvailable(application)) {
                return;
            }
        }

        this.listener.onResponse(t);
    }

    @Override
    public final byte[] getBody() throws AuthFailureError {
        String str = this.body;
        // Without a body the base class body is used; a set body is encoded with the platform's
        // default charset.
        if (str == null) {
            return super.getBody();
        }
        return str.getBytes();
    }

    @Override
    public final String getBodyContentType() {
        // Both constructors report JSON as the content type, whether or not a body is set.
        return "application/json";
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public final Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        // The base parse is used here only for the cache entry attached to a successful result.
        Response<T> parseNetworkResponse = super.parseNetworkResponse(networkResponse);
        try {
            byte[] data = networkResponse.data;
            if (data != null) {
                String str = new String(data, HttpHeaderParser.parseCharset("UTF-8", networkResponse.headers));
                Gson gson = this.gson;
                Class<T> cls = this.responseClass;
                gson.getClass();
                // Malformed JSON throws JsonSyntaxException, which is turned into a ParseError
                // below.
                T result = gson.fromJson(str, TypeToken.get(cls).getType());
                return Response.success(result, parseNetworkResponse.cacheEntry);
            }
            // A response with no data is reported as an error with an empty message, not as a null
            // result.
            VolleyError error = new VolleyError("");
            return Response.error(error);
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
