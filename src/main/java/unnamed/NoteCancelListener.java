package unnamed;

import android.content.DialogInterface;

/** Cancelling the note dialog leaves the note as it was. */
public final class NoteCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
