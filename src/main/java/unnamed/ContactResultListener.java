/*
 * Each instance has exactly one of its two fragments set, depending on which constructor built it.
 * onMenuItemClick uses only the list fragment and onFragmentResult uses only the diversion
 * fragment, so each instance must be registered in the role that matches its constructor.
 */
package unnamed;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.navigation.fragment.NavHostFragment;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx;

/**
 * The contacts search bar's menu: search opens the search view, the dialer opens the dial pad.
 * For the diversion dialog (DiversionAddEditFragment) it takes the picked contact's number as the
 * number to divert to.
 */
public final class ContactResultListener implements Toolbar.OnMenuItemClickListener, FragmentResultListener {
    public final ContactsListFragmentRx fragment;
    public final Fragment diversionFragment;
    public final int kind;

    public ContactResultListener(ContactsListFragmentRx fragment, int kind) {
        this.fragment = fragment;
        this.diversionFragment = null;
        this.kind = kind;
    }

    public ContactResultListener(Fragment diversionFragment, int kind) {
        this.fragment = null;
        this.diversionFragment = diversionFragment;
        this.kind = kind;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The two handled items return true, so the toolbar stops processing the click; any other
        // item returns false.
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

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        // requireView throws if the diversion fragment has no view. A result without
        // contact_number gives null, which leaves the field empty.
        EditText value = diversionFragment.requireView().findViewById(R.id.activity_diversion_value);
        value.setText(result.getString("contact_number"));
    }
}
