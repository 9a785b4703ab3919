/*
 * Holds the views of the diversion add/edit screen as final fields that only the constructor sets,
 * so code working with that screen reaches every view through this one object.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

/** The views of activity_diversion_add_edit: the activity to divert and the number to divert to. */
public final class DiversionAddEditBinding {
    public final RelativeLayout root;
    public final EditText valueEdit;
    public final Spinner spinner;
    public final TextView activityText;
    public final LinearLayout activityTextLinear;
    public final TextView deleteButton;
    public final View deleteDivider;
    /**
     * The dialog header is a nested binding with its own views, not a single view.
     */
    public final DialogHeaderBinding dialogHeader;
    public final CircleImageView image;
    public final TextView pickContact;

    /**
     * Stores each argument in the field of the same name, in the same order; nothing is checked
     * for null here, so a field holds exactly what was passed.
     */
    public DiversionAddEditBinding(RelativeLayout root, EditText valueEdit, Spinner spinner, TextView activityText,
                                   LinearLayout activityTextLinear, TextView deleteButton, View deleteDivider,
                                   DialogHeaderBinding dialogHeader, CircleImageView image, TextView pickContact) {
        this.root = root;
        this.valueEdit = valueEdit;
        this.spinner = spinner;
        this.activityText = activityText;
        this.activityTextLinear = activityTextLinear;
        this.deleteButton = deleteButton;
        this.deleteDivider = deleteDivider;
        this.dialogHeader = dialogHeader;
        this.image = image;
        this.pickContact = pickContact;
    }
}
