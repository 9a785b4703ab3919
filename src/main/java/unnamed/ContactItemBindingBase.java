/*
 * Base data-binding class for one contacts list row. It holds the row's views, which the generated
 * subclass passes in, and the two bound variables. It routes generic setVariable calls to the
 * typed setters that the subclass implements.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The views and variables of the contact_item layout (a row of the contacts list): the contact and
 * the row's holder.
 */
public abstract class ContactItemBindingBase extends ViewDataBinding {
    public final View root;
    public final TextView nameView;
    public final TextView nameView2;
    public final CircleImageView statusIcon;
    public final TextView detailView;
    public final CircleImageView avatarView;
    public final FrameLayout callButton;
    /** The anchor of the transfer menu. */
    public final ImageView callSource;
    public ContactDTO contact;
    public ContactViewHolder viewHolder;

    protected ContactItemBindingBase(DataBindingComponent component, View root, TextView nameView, TextView nameView2,
            CircleImageView statusIcon, TextView detailView, CircleImageView avatarView, FrameLayout callButton, ImageView callSource) {
        // The 0 is the count of observable local fields, so this binding tracks no observables of
        // its own.
        super(component, root, 0);
        this.root = root;
        this.nameView = nameView;
        this.nameView2 = nameView2;
        this.statusIcon = statusIcon;
        this.detailView = detailView;
        this.avatarView = avatarView;
        this.callButton = callButton;
        this.callSource = callSource;
    }

    public abstract void setContact(ContactDTO contact);

    public abstract void setViewState(ContactViewHolder holder);

    /** The layout's variables by their BR ids: 13 contact, 20 the holder. */
    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId == 13) {
            setContact((ContactDTO) value);
        } else if (variableId == 20) {
            setViewState((ContactViewHolder) value);
        } else {
            return false;
        }
        return true;
    }
}
