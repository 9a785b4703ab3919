/*
 * Handles the call-transfer popup menu for one target number. A blind transfer during an active
 * call opens a confirmation dialog that also takes the display name. Otherwise blind and attended
 * transfers go straight to CallTransferManager with the stored listener. Any other item is
 * reported as not handled.
 */
package unnamed;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.evrizo.R;

public final class TransferMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final AppCompatActivity activity;
    public final String number;
    public final String name;
    public final CallTransferManager.TransferListener listener;

    public TransferMenuItemClickListener(final AppCompatActivity activity, final String number, final String name, final CallTransferManager.TransferListener listener) {
        this.activity = activity;
        this.number = number;
        this.name = name;
        this.listener = listener;
    }

    @Override  // androidx.appcompat.widget.PopupMenu$OnMenuItemClickListener
    public final boolean onMenuItemClick(final MenuItem item) {
        final int itemId = item.getItemId();
        final AppCompatActivity activity = this.activity;
        final String number = this.number;
        final CallTransferManager.TransferListener listener = this.listener;
        if (itemId == R.id.transfer_blind) {
            // While CallStateManager has an active call, the blind choice shows the dialog instead
            // of transferring at once; the listener is not passed in that path.
            if (CallStateManager.getInstance().activeCall != null) {
                CallTransferManager.showVoipBlindTransferDialog(number, name, activity);
                return true;
            }
            CallTransferManager.transfer(activity, number, MobileConfig.TransferTypes.BLIND_TRANSFER, listener);
            return true;
        }
        if (itemId == R.id.transfer_attended) {
            CallTransferManager.transfer(activity, number, MobileConfig.TransferTypes.ATTENDED_TRANSFER, listener);
            return true;
        }
        // Returning false for unknown items leaves them to any other menu handling.
        return false;
    }
}
