/*
 * Click listener on the details screen that picks one number and hands it to the fragment's
 * sendSms.
 */
package unnamed;

import android.view.View;

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

import java.util.List;

/** The details screen's SMS button: an SMS to the preferred number, else to the first number. */
public final class SmsButtonClickListener implements View.OnClickListener {
    public final DetailsFragmentRx fragment;
    public final int kind;

    public SmsButtonClickListener(DetailsFragmentRx fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        ContactDTO contact = fragment.contactInfo.contactDTO;
        List<PhoneNumberEntry> numbers = fragment.viewModel.getPhoneNumbers();
        // A non-empty preferred number wins, otherwise the first number in the view model's list;
        // with neither (for example no contact and an empty list), no SMS is started.
        String number = contact != null && contact.getPreferredNumber() != null && !contact.getPreferredNumber().isEmpty()
                ? contact.getPreferredNumber() : numbers.isEmpty() ? null : numbers.get(0).getNumber();
        if (number != null) fragment.sendSms(number);
    }
}
