/*
 * Turns an HTTP transfer failure into a user-facing message for the listener, after first
 * resetting CallTransferManager's transfer state.
 */
package com.evrizo.mobile.android;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.evrizo.mobile.android.evrizo.R;

public final class TransferFailureHandler {

    public final MobileConfig.TransferTypes transferType;
    public final AppCompatActivity activity;
    public final CallTransferManager.TransferListener callback;

    public TransferFailureHandler(MobileConfig.TransferTypes transferType, AppCompatActivity activity, CallTransferManager.TransferListener callback) {
        this.transferType = transferType;
        this.activity = activity;
        this.callback = callback;
    }

    public void reportFailure(int failureCode, String message) {
        CallTransferManager.resetTransfer();
        String alertMessage;
        // The message key "calls.transfer.already_in_progress" adds a second localized reason
        // after the failure text. Any other message, including null, gives the plain failure text.
        if(TextUtils.equals("calls.transfer.already_in_progress", message)){
            alertMessage = activity.getString(R.string.transfer_failed) + " - "
                    + activity.getString(R.string.transfer_already_in_progress);
        } else {
            alertMessage = activity.getString(R.string.transfer_failed);
        }

        // With no callback, nothing is reported and transferActive is left unchanged. The reset
        // above still happens either way.
        if (callback != null) {
            callback.onTransferFailed(CallTransferManager.Transport.HTTP, failureCode, alertMessage);
            CallTransferManager.transferActive.postValue(Boolean.FALSE);
        }
    }
}
