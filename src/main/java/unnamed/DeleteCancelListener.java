package unnamed;

import android.content.DialogInterface;

/** A cancelled delete question closes its dialog (the fragment and kind of the contact screen's question change nothing). */
public final class DeleteCancelListener implements DialogInterface.OnCancelListener {
    public DeleteCancelListener() {
    }

    public DeleteCancelListener(Object fragment, int kind) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
