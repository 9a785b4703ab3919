/*
 * Clears transfer alerts when a transfer request finishes. Success removes both the cancel and
 * info alerts; failure removes only the cancel alert, leaving the info alert shown.
 */
package com.evrizo.mobile.android;

import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;

public final class TransferResultListener implements TransferApi.TransferCallback {
    @Override
    public void onSuccess() {
        EvrizoAlertsManager.getInstance().removeAlert("transfer_cancel");
        EvrizoAlertsManager.getInstance().removeAlert("transfer_info");
    }

    @Override
    public void onFailure(int failureCode) {
        EvrizoAlertsManager.getInstance().removeAlert("transfer_cancel");
    }
}
