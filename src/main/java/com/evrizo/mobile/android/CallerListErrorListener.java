package com.evrizo.mobile.android;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import unnamed.CallerIdsRequestCallback;
import unnamed.NetworkErrorReporter;

/**
 * The error is reported first, then the callback runs whether or not error is null.
 */
public final class CallerListErrorListener implements Response.ErrorListener
{
    public final CallerIdsRequestCallback callback;

    public CallerListErrorListener(CallerIdsRequestCallback callback) {
        this.callback = callback;
    }

    @Override public void onErrorResponse(VolleyError error) {
        if (error != null) {
            NetworkResponse networkResponse = error.networkResponse;
        }

        NetworkErrorReporter.report(error);

        callback.onCallerIdsError();
    }
}
