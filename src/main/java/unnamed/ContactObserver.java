/*
 * Reacts to the details screen's reloaded contact. Once the fragment's view exists, it stops the
 * refresh and progress indicators and restores the menu. For a non-null contact it then stores the
 * contact and rebinds each section of the screen.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

/** A reloaded contact rebinds the details screen and ends the refresh. */
public final class ContactObserver implements Observer<ContactDTO> {
    public final DetailsFragmentRx fragment;
    public final int kind;

    public ContactObserver(DetailsFragmentRx fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(ContactDTO contact) {
        DetailsFragmentRx f = fragment;
        // Returns before touching any view when the fragment has no root view, for example after
        // that view was destroyed.
        if (f.rootView == null) return;
        if (f.swipeRefreshLayout != null) f.swipeRefreshLayout.setRefreshing(false);
        f.restoreMenuAfterStop();
        if (f.activityProgressBar != null) f.activityProgressBar.setVisibility(android.view.View.GONE);
        if (f.roleProgressBar != null) f.roleProgressBar.setVisibility(android.view.View.GONE);
        // A null contact still clears the progress state but leaves the data on screen as it was.
        if (contact == null) return;
        f.contactInfo.contactDTO = contact;
        f.bindPresenceSection(f.rootView);
        f.bindContactDetails(f.rootView, f.transferEnabled);
        f.bindTransferButton(f.rootView, f.transferEnabled);
        f.bindFutureEvents(f.rootView);
        f.updateActionButtons();
        // The image is requested only when the contact has an id.
        if (contact.getId() != null) f.viewModel.loadImage(contact.getImage(), contact.getId());
    }
}
