/*
 * The constructor used picks one of two delete paths. With a details fragment, its view model
 * deletes the contact and navigation goes up at once. Otherwise the back-end removal runs on an io
 * thread, and only once it completes are the local row deleted and the list requested again, on
 * the main thread. A failed removal is only logged, so the local data and the list stay as they
 * were.
 */
package unnamed;

import android.content.DialogInterface;

import com.evrizo.mobile.android.EvrizoApplication;
import androidx.navigation.fragment.NavHostFragment;

import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx;
import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The OK button of the remove-contact dialog: removes the contact from the user's list on the back
 * end, then from the local store, and reloads the list. From the details screen (admin mode): its
 * view model deletes the contact and the screen closes.
 */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final ContactsListFragmentRx fragment;
    public final String contactId;
    public final String contactEntryId;

    public final DetailsFragmentRx detailsFragment;

    /**
     * The kind is ignored; only the details fragment is kept, and the list fields stay null.
     */
    public DeleteConfirmListener(DetailsFragmentRx detailsFragment, int kind) {
        this(null, null, null, detailsFragment);
    }

    public DeleteConfirmListener(ContactsListFragmentRx fragment, String contactId, String contactEntryId) {
        this(fragment, contactId, contactEntryId, null);
    }

    private DeleteConfirmListener(ContactsListFragmentRx fragment, String contactId, String contactEntryId, DetailsFragmentRx detailsFragment) {
        this.detailsFragment = detailsFragment;
        this.fragment = fragment;
        this.contactId = contactId;
        this.contactEntryId = contactEntryId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A non-null details fragment wins. The list path relies on fragment, contactId and
        // contactEntryId from the three-argument constructor.
        if (detailsFragment != null) {
            detailsFragment.viewModel.deleteContact();
            // navigateUp is called as soon as deleteContact returns, without waiting for any
            // result it may report.
            NavHostFragment.findNavController(detailsFragment).navigateUp();
            return;
        }
        ContactSearchManager manager = ContactSearchManager.getInstance(EvrizoApplication.getInstance());
        // The subscription is added to the list fragment's disposables, so disposing them drops a
        // removal that is still pending before its callbacks run.
        fragment.disposables.add(Completable.fromAction(() -> manager.removeContact(contactId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    fragment.viewModel.deleteContactFromDatabase(contactEntryId, contactId);
                    // The list is requested again with the query the view model currently holds.
                    fragment.requestContacts(fragment.viewModel.currentQuery, true);
                }, error -> Logger2.error("ContactsListFragmentRx", "remove contact failed: " + error)));
    }
}
