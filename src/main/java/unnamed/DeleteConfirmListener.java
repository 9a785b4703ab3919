package unnamed;

import android.content.DialogInterface;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The OK button of the remove-contact dialog: removes the contact from the user's list on the back
 * end, then from the local store, and reloads the list.
 */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final ContactsListFragmentRx fragment;
    public final String contactId;
    public final String contactEntryId;

    public DeleteConfirmListener(ContactsListFragmentRx fragment, String contactId, String contactEntryId) {
        this.fragment = fragment;
        this.contactId = contactId;
        this.contactEntryId = contactEntryId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ContactSearchManager manager = ContactSearchManager.getInstance(EvrizoApplication.getInstance());
        fragment.disposables.add(Completable.fromAction(() -> manager.removeContact(contactId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    fragment.viewModel.deleteContactFromDatabase(contactEntryId, contactId);
                    fragment.requestContacts(fragment.viewModel.currentQuery, true);
                }, error -> Logger2.error("ContactsListFragmentRx", "remove contact failed: " + error)));
    }
}
