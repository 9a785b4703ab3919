package unnamed;

import android.content.DialogInterface;

/** Cancelling the group filter dialog keeps the filter as it was. */
public final class FilterCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
