/*
 * Reports call-transfer outcomes to the user: a success toast only when a blind transfer starts
 * over HTTP, and an alert carrying the failure message for any failed transfer.
 */
package com.evrizo.mobile.android.ui.fragments;

import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.evrizo.R;

public final class TransferListener implements CallTransferManager.TransferListener {
    @Override
    public final void onTransferStarted(final CallTransferManager.Transport transport, final MobileConfig.TransferTypes transferType, final String message) {
        // Other type and transport pairs start with no toast.
        if (transferType == MobileConfig.TransferTypes.BLIND_TRANSFER && transport == CallTransferManager.Transport.HTTP) {
            EvrizoAlertsManager.getInstance().getClass();
            EvrizoAlertsManager.showToastResource(R.string.transfer_done, 0);
        }
    }
    @Override
    public final void onTransferFailed(final CallTransferManager.Transport transport, final int errorCode, final String message) {
        // The alert shows the message; the error code is not shown.
        EvrizoAlertsManager.getInstance().showAlert("transferfailed", message, true);
    }
}
