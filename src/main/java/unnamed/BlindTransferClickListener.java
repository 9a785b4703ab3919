/*
 * Holds the activity, target number and transfer callback captured when the transfer-type dialog
 * is built. When the button is pressed, it passes them to CallTransferManager.transfer with the
 * blind transfer type.
 */
package unnamed;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.MobileConfig;

/**
 * The blind-transfer button of the transfer-type dialog.
 */
public final class BlindTransferClickListener implements DialogInterface.OnClickListener {
    public final AppCompatActivity activity;
    public final String number;
    public final String name;
    public final CallTransferManager.TransferListener callback;

    public BlindTransferClickListener(AppCompatActivity activity, String number, String name, CallTransferManager.TransferListener callback) {
        this.activity = activity;
        this.number = number;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Neither the dialog nor the pressed-button index is checked, so any press routed here
        // starts the transfer. Its outcome reaches the caller through callback.
        CallTransferManager.transfer(activity, number, MobileConfig.TransferTypes.BLIND_TRANSFER, callback);
    }
}
