package unnamed;

import android.view.View;

import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx;

/** A tap on the contacts list's empty text: loads the list again. */
public final class EmptyClickListener implements View.OnClickListener {
    public final ContactsListFragmentRx fragment;
    public final int kind;

    public EmptyClickListener(ContactsListFragmentRx fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        fragment.requestContacts(fragment.getQuery(), true);
    }
}
