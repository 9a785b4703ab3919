/*
 * Asks the details fragment to set the contact's status to ContactStatus.CONTACT. The button index
 * passed in is not checked, so any dialog button this listener is attached to does the same.
 */
package unnamed;

import android.content.DialogInterface;

import com.evrizo.mobile.android.rx.services.contacts.model.ContactStatus;
import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

/** OK on "remove from favourites / VIP": the contact becomes a plain contact. */
public final class UnfavoriteConfirmListener implements DialogInterface.OnClickListener {
    public final DetailsFragmentRx fragment;
    public final int kind;

    public UnfavoriteConfirmListener(DetailsFragmentRx fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.updateContactStatus(ContactStatus.CONTACT);
    }
}
