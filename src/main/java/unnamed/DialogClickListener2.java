/*
 * Dialog button listener that dismisses the BaseDialogFragment passed to its constructor on any
 * click; the which argument is ignored, so every button behaves the same.
 */
package unnamed;

import android.content.DialogInterface;

import com.evrizo.mobile.android.ui.fragments.BaseDialogFragment;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final BaseDialogFragment dialog;

    public DialogClickListener2(BaseDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.dialog.dismiss();
    }
}
