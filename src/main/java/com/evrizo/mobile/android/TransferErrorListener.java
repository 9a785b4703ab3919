package com.evrizo.mobile.android;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The server refused the transfer request: the failure goes to the handler with the HTTP status
 * (0 without a response) and the server's message key ("" when there is none).
 */
public final class TransferErrorListener implements Response.ErrorListener {
    public final TransferFailureHandler handler;

    public TransferErrorListener(TransferFailureHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        int status = 0;
        String message = "";
        if (error != null && error.networkResponse != null) {
            status = error.networkResponse.statusCode;
            try {
                message = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8)).optString("message");
            } catch (Exception ignored) {
                // Not a JSON body: no message key.
            }
        }
        handler.reportFailure(status, message);
    }
}
