/*
 * Handles the JSON answer to a transfer start request. It reads transferId.id, runs a
 * TransferStartTask on the main thread with the request's transfer type and activity, and tells
 * the request's listener the transfer started over HTTP. A null response goes back to the request
 * as failure status 0.
 */
package com.evrizo.mobile.android;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;

import org.json.JSONObject;

import unnamed.TransferStartTask;

public final class TransferIdListener implements Response.Listener {
    public final TransferFailureHandler request;

    public TransferIdListener(TransferFailureHandler request) {
        this.request = request;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        TransferFailureHandler request = this.request;
        if (jsonObject != null) {
            // optString gives an empty id when the nested id field is absent.
            String transferId = jsonObject.optJSONObject("transferId").optString("id");
            MobileConfig.TransferTypes transferType = request.transferType;
            AppCompatActivity activity = request.activity;
            TransferStartTask transferTask = new TransferStartTask(request, transferType, activity, transferId);
            EvrizoApplication.AppHelper.runOnMainThread(transferTask);
            CallTransferManager.TransferListener listener = request.callback;
            if (listener != null) {
                listener.onTransferStarted(CallTransferManager.Transport.HTTP, transferType, transferId);
                // transferActive is posted false only when a listener is set.
                CallTransferManager.transferActive.postValue(false);
            }
        } else {
            request.reportFailure(0, "");
        }
    }
}
