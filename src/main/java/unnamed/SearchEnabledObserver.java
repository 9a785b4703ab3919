package unnamed;

import androidx.lifecycle.Observer;

import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx;

/** A call transfer started or ended: the rows are shown again, their menus then offer the transfer or not. */
public final class SearchEnabledObserver implements Observer<Boolean> {
    public final ContactsListFragmentRx fragment;
    public final int kind;

    public SearchEnabledObserver(ContactsListFragmentRx fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Boolean transferActive) {
        if (fragment.contactsAdapter != null) fragment.contactsAdapter.notifyDataSetChanged();
        if (fragment.searchAdapter != null) fragment.searchAdapter.notifyDataSetChanged();
    }
}
