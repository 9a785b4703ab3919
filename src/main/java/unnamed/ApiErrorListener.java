package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrizo.mobile.android.CallTransferManager;

/**
 * The transfer status check failed: the server no longer knows a running transfer, so the
 * transfer state ends and the checks stop.
 */
public final class ApiErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        CallTransferManager.resetTransfer();
    }
}
