package unnamed;

import android.database.Cursor;

import androidx.lifecycle.Observer;

import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

/**
 * The contact's history rows (ContactsProvider): the first answer loads the contact from the back
 * end, later changes update the action buttons. The cursor is only the signal and is closed here.
 */
public final class ContactCursorObserver implements Observer<Cursor> {
    public final DetailsFragmentRx fragment;
    private boolean first = true;

    public ContactCursorObserver(DetailsFragmentRx fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Cursor cursor) {
        if (cursor != null) cursor.close();
        if (first) {
            first = false;
            fragment.viewModel.reloadContact();
            return;
        }
        fragment.updateActionButtons();
    }
}
