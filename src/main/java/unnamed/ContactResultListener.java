package unnamed;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.fragment.NavHostFragment;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx;

/** The contacts search bar's menu: search opens the search view, the dialer opens the dial pad. */
public final class ContactResultListener implements Toolbar.OnMenuItemClickListener {
    public final ContactsListFragmentRx fragment;
    public final int kind;

    public ContactResultListener(ContactsListFragmentRx fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            fragment.searchView.show();
            return true;
        }
        if (item.getItemId() == R.id.menu_dialer) {
            NavHostFragment.findNavController(fragment).navigate(R.id.dialerDialogFragment);
            return true;
        }
        return false;
    }
}
