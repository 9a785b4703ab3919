/*
 * Sends an HTTP DELETE for a transfer. requestTransfer builds the base URI plus /transfer/<id>
 * from AuthConfig, queues an ApiRequest on the app's Volley engine and reports the outcome to a
 * TransferCallback. The method is static, so it needs no instance from getInstance.
 */
package com.evrizo.mobile.android;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import unnamed.ApiRequest;
import unnamed.ClassCheck;

public final class TransferApi {
    public static TransferApi instance;

    public static TransferApi getInstance() {
        if (instance == null) {
            instance = new TransferApi();
        }
        return instance;
    }

    public static void requestTransfer(String transferId, final TransferCallback callback) {
        Uri transferUri = null;
        Uri myEndpoint = AuthConfig.getBaseUri();
        if (myEndpoint != null) {
            Uri.Builder builder = myEndpoint.buildUpon();
            builder.appendPath("transfer");
            builder.appendPath(transferId);
            transferUri = builder.build();
        }
        // Without a base URI no request is sent, and the callback gets status 0 at once on the
        // caller's thread.
        if (transferUri == null) {
            callback.onFailure(0);
            return;
        }
        String url = transferUri.toString();
        ApiRequest apiRequest = new ApiRequest(Request.Method.DELETE, url, new Response.Listener() {
            @Override
            public final void onResponse(Object o) {
                String response = (String) o;
                callback.onSuccess();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public final void onErrorResponse(VolleyError error) {
                        // The status stays 0 when the error has no network response, so callers
                        // cannot tell that case apart from a missing base URI.
                        int statusCode = 0;
                        if (error != null && error.networkResponse != null) {
                            statusCode = error.networkResponse.statusCode;
                        }
                        ClassCheck.report(error);
                        callback.onFailure(statusCode);
                    }
                });
        EvrizoApplication.AppHelper.getInstance().getVolleyManager().getEngineManager().add(apiRequest);
    }

    public interface TransferCallback {
        void onSuccess();
        void onFailure(int errorStatus);
    }
}
