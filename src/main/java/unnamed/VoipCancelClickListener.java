package unnamed;

import android.content.DialogInterface;

/**
 * Closes the VoIP transfer confirmation without transferring.
 */
public final class VoipCancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
