/*
 * Starts a transfer of the current call, through CallTransferManager, to the preferred number of
 * the contact shown in the details fragment. The transfer is labelled with the view model's
 * display name. When no contact is loaded, the click does nothing.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

/** The transfer button of the details screen: transfers the current call to the preferred number. */
public final class TransferClickListener implements View.OnClickListener {
    public final DetailsFragmentRx fragment;
    public final int kind;

    public TransferClickListener(DetailsFragmentRx fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        ContactDTO contact = fragment.contactInfo.contactDTO;
        if (contact == null) return;
        // requireActivity throws IllegalStateException if the fragment is detached at click time,
        // and the cast requires an AppCompatActivity host.
        CallTransferManager.startTransfer((AppCompatActivity) fragment.requireActivity(), contact.getPreferredNumber(),
                fragment.viewModel.getDisplayName(), null);
    }
}
