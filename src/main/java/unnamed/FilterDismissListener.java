package unnamed;

import android.content.DialogInterface;

/** Closing the group filter dialog: a choice not applied is dropped (the next opening starts from the applied one). */
public final class FilterDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
