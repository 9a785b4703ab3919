package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.TransferFailureHandler;
import com.evrizo.mobile.android.TransferManager;

/**
 * Runs on the main thread once the server has accepted a transfer: the transfer counts as running
 * and its status is checked until the server no longer reports it.
 */
public final class TransferStartTask implements Runnable {
    public final TransferFailureHandler request;
    public final MobileConfig.TransferTypes transferType;
    public final AppCompatActivity activity;
    public final String transferId;

    public TransferStartTask(TransferFailureHandler request, MobileConfig.TransferTypes transferType, AppCompatActivity activity, String transferId) {
        this.request = request;
        this.transferType = transferType;
        this.activity = activity;
        this.transferId = transferId;
    }

    @Override
    public void run() {
        TransferManager.started(transferId);
        CallTransferManager.transferInProgress = true;
        CallTransferManager.notifyTransferListeners();
        CallTransferManager.handler.post(CallTransferManager.transferRequestTask);
    }
}
