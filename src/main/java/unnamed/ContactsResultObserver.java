/*
 * Routes each result from the contacts list's view model to the fragment. Loading is hidden first.
 * A success goes to the search adapter or the list adapter, depending on whether the search is
 * showing. An error is written into the empty-state text.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO;
import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx;
import com.evrizo.mobile.android.ui.viewmodels.ContactsResult;

/**
 * A result of the contacts list's view model: with the search open it fills the search results,
 * otherwise the list; an error ends the loading and shows its message in the empty text.
 */
public final class ContactsResultObserver implements Observer<ContactsResult> {
    public final ContactsListFragmentRx fragment;
    public final int kind;

    public ContactsResultObserver(ContactsListFragmentRx fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(ContactsResult result) {
        // Hidden before the type check, so the loading indicator also goes away on an error or on
        // any other result type.
        fragment.hideLoading();
        if (result instanceof ContactsResult.ContactsSuccess) {
            ContactsResult.ContactsSuccess success = (ContactsResult.ContactsSuccess) result;
            ContactsDTO contacts = success.getContacts();
            // While the search is showing, the contacts and the query go to the search views, and
            // the main list is left untouched until a result arrives with the search closed.
            if (fragment.isSearchShowing()) {
                fragment.searchAdapter.onNext(contacts);
                fragment.updateSearchEmptyView(contacts, success.getQuery());
            } else {
                fragment.contactsAdapter.onNext(contacts);
                ContactsListFragmentRx.updateEmptyState(fragment.contactsRecycler, fragment.emptyView, contacts,
                        EvrizoApplication.getInstance().getString(R.string.search_contacts));
            }
        } else if (result instanceof ContactsResult.ContactsError && fragment.emptyView != null) {
            // Skipped when emptyView is null. The error's message may itself be null, which leaves
            // the view visible with no text.
            fragment.emptyView.setText(((ContactsResult.ContactsError) result).getError().getMessage());
            fragment.emptyView.setVisibility(android.view.View.VISIBLE);
        }
    }
}
