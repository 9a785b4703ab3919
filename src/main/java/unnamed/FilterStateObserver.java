package unnamed;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.ui.contacts.ContactsFilter;
import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx;

/**
 * The list's filter (All / Favourites) changed: the filter is kept for the next start, its tab is
 * selected and the list of that filter is loaded.
 */
public final class FilterStateObserver implements Observer<ContactsFilter> {
    public final ContactsListFragmentRx fragment;
    public final int kind;

    public FilterStateObserver(ContactsListFragmentRx fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(ContactsFilter filter) {
        EvrizoApplication.getInstance().getSharedPreferences("contacts_filter_prefs", Context.MODE_PRIVATE).edit()
                .putString(ContactFilterPrefs.key(), filter.name()).apply();
        fragment.selectTab(filter);
        if (!fragment.isSearchShowing()) {
            fragment.requestContacts(fragment.viewModel.currentQuery, true);
        }
    }
}
