/*
 * Starts a call to the row's number when it is clicked. The calls manager receives the screen's
 * activity, the contact id and the contact data of the details screen.
 */
package unnamed;

import android.view.View;

import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

/** A phone row of the details screen: calls that number of the contact. */
public final class PhoneCallClickListener implements View.OnClickListener {
    public final DetailsFragmentRx fragment;
    public final String number;
    public final String contactId;

    public PhoneCallClickListener(DetailsFragmentRx fragment, String number, String contactId) {
        this.fragment = fragment;
        this.number = number;
        this.contactId = contactId;
    }

    @Override
    public void onClick(View v) {
        // requireActivity throws if the fragment is no longer attached when the click arrives.
        EvrizoCallsManager.getInstance().callContact(number, fragment.requireActivity(), contactId, fragment.contactInfo.contactDTO);
    }
}
