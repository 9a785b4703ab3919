/*
 * Starts a transfer of the current call to the number fixed at construction, using the details
 * fragment's activity and the view model's display name. Unlike the contact-level transfer button,
 * it needs no loaded contact.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

/** The transfer icon of a phone row: transfers the current call to that number. */
public final class TransferNumberClickListener implements View.OnClickListener {
    public final DetailsFragmentRx fragment;
    public final String number;
    public final int kind;

    public TransferNumberClickListener(DetailsFragmentRx fragment, String number, int kind) {
        this.fragment = fragment;
        this.number = number;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // requireActivity throws IllegalStateException once the fragment is detached, and the cast
        // requires an AppCompatActivity host.
        CallTransferManager.startTransfer((AppCompatActivity) fragment.requireActivity(), number, fragment.viewModel.getDisplayName(), null);
    }
}
