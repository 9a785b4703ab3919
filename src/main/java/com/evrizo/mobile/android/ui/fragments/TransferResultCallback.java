/*
 * Reports call transfer outcomes: a toast for a blind transfer over HTTP, and an alert when a
 * transfer fails.
 */
package com.evrizo.mobile.android.ui.fragments;

import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.evrizo.R;

public final class TransferResultCallback implements CallTransferManager.TransferListener {
    @Override
    public final void onTransferStarted(CallTransferManager.Transport transport, MobileConfig.TransferTypes transferType, String userInfo) {
        // Other transports and transfer types start with no toast.
        if (transferType == MobileConfig.TransferTypes.BLIND_TRANSFER && transport == CallTransferManager.Transport.HTTP) {
            EvrizoAlertsManager.getInstance();
            EvrizoAlertsManager.showToast(R.string.transfer_done, 0);
        }
    }

    @Override
    public final void onTransferFailed(CallTransferManager.Transport transport, int errorCode, String errorMessage) {
        // The alert shows the failure's message under the "transferfailed" key.
        EvrizoAlertsManager.getInstance().showAlert("transferfailed", errorMessage, true);
    }
}
