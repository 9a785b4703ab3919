/*
 * Holds the target number and the listener from the dialog's caller. When the button is clicked,
 * it starts an attended transfer of the call to that number and reports through the given
 * TransferListener.
 */
package unnamed;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.MobileConfig;

/**
 * The attended-transfer button of the transfer-type dialog.
 */
public final class AttendedTransferClickListener implements DialogInterface.OnClickListener {
    public final AppCompatActivity activity;
    public final String number;
    public final String name;
    public final CallTransferManager.TransferListener callback;

    public AttendedTransferClickListener(AppCompatActivity activity, String number, String name, CallTransferManager.TransferListener callback) {
        this.activity = activity;
        this.number = number;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Neither the dialog nor which changes what happens: the transfer type is always
        // ATTENDED_TRANSFER.
        CallTransferManager.transfer(activity, number, MobileConfig.TransferTypes.ATTENDED_TRANSFER, callback);
    }
}
