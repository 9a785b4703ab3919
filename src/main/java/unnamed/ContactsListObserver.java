/*
 * Watches a loading flag for the contacts list fragment: true shows its progress bar, and false
 * calls hideLoading. The value is unboxed directly, so a null value throws NullPointerException.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.evrizo.mobile.android.ui.LinearProgressIndicatorHelper;
import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx;

public final class ContactsListObserver implements Observer {
    public final ContactsListFragmentRx fragment;

    public ContactsListObserver(ContactsListFragmentRx fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        boolean isLoading = ((Boolean) value).booleanValue();
        ContactsListFragmentRx personalFragment = fragment;
        if (isLoading) {
            LinearProgressIndicatorHelper.applyVisibility(personalFragment.progressBar, true);
        } else {
            personalFragment.hideLoading();
        }
    }
}
