package unnamed;

import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx;

import java.util.ArrayList;

/** The pending details request of the contacts list: fetches the details of the rows collected in visibleIds. */
public final class DelayedRequest implements Runnable {
    public final ContactsListFragmentRx fragment;
    public final int kind;

    public DelayedRequest(ContactsListFragmentRx fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!fragment.visibleIds.isEmpty()) {
            ArrayList<String> ids = new ArrayList<>(fragment.visibleIds);
            fragment.visibleIds.clear();
            fragment.viewModel.fetchDetailForVisibleContacts(ids);
        }
    }
}
