package unnamed;

import android.content.DialogInterface;

/** A cancelled delete question closes its dialog. */
public final class DeleteCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
