/*
 * Keeps the details fragment that opened the block question. When the confirming button is
 * pressed, it asks the fragment to set the contact's status to BLOCKED.
 */
package unnamed;

import android.content.DialogInterface;

import com.evrizo.mobile.android.rx.services.contacts.model.ContactStatus;
import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

/** OK on "block contact": the contact's status becomes BLOCKED. */
public final class BlockConfirmListener implements DialogInterface.OnClickListener {
    public final DetailsFragmentRx fragment;
    public final int kind;

    public BlockConfirmListener(DetailsFragmentRx fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Which button was pressed is not checked, so this listener must be attached only to the
        // confirming button.
        fragment.updateContactStatus(ContactStatus.BLOCKED);
    }
}
