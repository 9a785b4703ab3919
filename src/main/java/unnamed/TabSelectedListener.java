/*
 * Maps a tab selection onto the contacts list's filter: the tab's position indexes
 * ContactsFilter's entries, and the filter is written to the view model's filterState only when it
 * differs from the fragment's current filter. Unselecting or reselecting a tab does nothing.
 */
package unnamed;

import com.google.android.material.tabs.TabLayout;
import com.evrizo.mobile.android.ui.contacts.ContactsFilter;
import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx;

/** The All / Favourites tabs: a selected tab becomes the list's filter (tabs sit at the filters' ordinals). */
public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final ContactsListFragmentRx fragment;

    public TabSelectedListener(ContactsListFragmentRx fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A tab position past the end of the entries list throws IndexOutOfBoundsException, so the
        // tab count must not exceed the number of filters.
        ContactsFilter filter = ContactsFilter.getEntries().get(tab.getPosition());
        // Selecting the tab that already matches the current filter leaves filterState untouched.
        if (filter != fragment.getFilter()) {
            fragment.viewModel.filterState.setValue(filter);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
