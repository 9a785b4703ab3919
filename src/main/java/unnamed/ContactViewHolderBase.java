/*
 * Abstract data-binding base for a contact row. It holds a name view, an avatar view and two
 * mutable variables, a contact and a ContactPickerFragment, which subclasses set through
 * bindContact and bindPresenceState.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ContactViewHolderBase extends ViewDataBinding {

    public static final int DEFAULT_STATE = 0;

    public final TextView nameView;
    public final CircleImageView avatarView;
    public ContactDTO contact;
    public ContactPickerFragment presenceState;

    public ContactViewHolderBase(Object tg, View view,
                                 TextView nameView, CircleImageView avatarView) {
        // Zero tells ViewDataBinding that no observable local fields are tracked.
        super(tg, view, 0);
        this.nameView = nameView;
        this.avatarView = avatarView;
    }

    public abstract void bindContact(ContactDTO contactDTO);
    public abstract void bindPresenceState(ContactPickerFragment presenceFragment);
}
