/*
 * Marks a call transfer as in progress when the request succeeds, then schedules the shared
 * transfer request task on the shared handler five seconds later.
 */
package unnamed;

import com.android.volley.Response;
import com.evrizo.mobile.android.CallTransferManager;

public final class CallTransferResponseListener implements Response.Listener {
    public CallTransferResponseListener() {
    }

    @Override
    public final void onResponse(Object response) {
        String responseStrMsg = (String) response;
        CallTransferManager.transferInProgress = true;
        CallTransferManager.handler.postDelayed(CallTransferManager.transferRequestTask, 5000L);
    }
}
