/*
 * Handles a failed caller-list request by passing the error to ClassCheck.report and then calling
 * onError on the caller-ids listener, without delivering any list.
 */
package com.evrizo.mobile.android;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import unnamed.ClassCheck;

public final class CallerListErrorListener implements Response.ErrorListener
{
    public final CallerIdsManager.CallerIdsListener callback;

    public CallerListErrorListener(CallerIdsManager.CallerIdsListener callback) {
        this.callback = callback;
    }

    @Override public void onErrorResponse(VolleyError error) {
        if (error != null) {
            NetworkResponse networkResponse = error.networkResponse;
        }

        ClassCheck.report(error);

        callback.onError();
    }
}
