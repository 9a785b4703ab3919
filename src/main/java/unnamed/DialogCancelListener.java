package unnamed;

import android.content.DialogInterface;

/** The cancel button of a confirmation dialog: closes it, nothing else. */
public final class DialogCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
