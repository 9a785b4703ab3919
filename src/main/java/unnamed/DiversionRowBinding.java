/*
 * Holds the four views of one diversion list row as final fields that only the constructor sets,
 * so code filling a row reaches each of them through this one object.
 */
package unnamed;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/** The views of activity_diversion_row: an activity, its presence icon and its diversion number. */
public final class DiversionRowBinding {
    public final ConstraintLayout root;
    public final TextView activityName;
    public final TextView diversionNumber;
    public final CircleImageView presenceIcon;

    public DiversionRowBinding(ConstraintLayout root, TextView activityName, TextView diversionNumber, CircleImageView presenceIcon) {
        this.root = root;
        this.activityName = activityName;
        this.diversionNumber = diversionNumber;
        this.presenceIcon = presenceIcon;
    }
}
