/*
 * Holds the views of the dialer_fragment layout as final fields, and declares the layout's two
 * variables, presenter and transferActive, as abstract setters. The constructor only stores the
 * views passed in and hands the component and root to ViewDataBinding. setVariable routes a
 * data-binding variable id to the matching setter and reports whether it knew the id.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.evrizo.mobile.android.ui.KeyboardlessEditText;
import com.evrizo.mobile.android.ui.voip.DialerDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** The views and variables of the dial pad layout dialer_fragment (presenter, transferActive). */
public abstract class DialerFragmentBinding extends ViewDataBinding {
    public final FloatingActionButton callButton;
    public final ImageView backspaceButton;
    /**
     * Twelve keypad cells: digits 0 to 9, pound and star, each one a LinearLayout.
     */
    public final LinearLayout digit0Button, digit1Button, digit2Button, digit3Button, digit4Button, digit5Button,
            digit6Button, digit7Button, digit8Button, digit9Button, poundButton, starButton;
    public final ConstraintLayout dialStringLayout;
    public final KeyboardlessEditText dialedNumber;
    public final ConstraintLayout rootLayout;
    public final LinearLayout dialpadLayout;
    public final TextView emergencyNumber;
    public final ImageButton hideDialerButton;
    public final TextView hideDialerLabel;
    public final LinearLayout hideDialerLayout;
    public final ImageButton transferButton;
    public final LinearLayout transferLayout;
    public final TextView transferLabel;

    /**
     * Storage for the presenter variable. setPresenter is abstract, so whether it writes this
     * field and rebinds the views depends on the subclass.
     */
    public DialerDialogFragment.DialerHandler handler;
    /**
     * Storage for the transferActive variable, with setTransferActive in the same role as
     * setPresenter above.
     */
    public boolean transferActive;

    protected DialerFragmentBinding(Object component, View root, FloatingActionButton callButton, ImageView backspaceButton,
            LinearLayout digit0Button, LinearLayout digit1Button, LinearLayout digit2Button, LinearLayout digit3Button,
            LinearLayout digit4Button, LinearLayout digit5Button, LinearLayout digit6Button, LinearLayout digit7Button,
            LinearLayout digit8Button, LinearLayout digit9Button, LinearLayout poundButton, LinearLayout starButton,
            ConstraintLayout dialStringLayout, KeyboardlessEditText dialedNumber, ConstraintLayout rootLayout,
            LinearLayout dialpadLayout, TextView emergencyNumber, ImageButton hideDialerButton, TextView hideDialerLabel,
            LinearLayout hideDialerLayout, ImageButton transferButton, LinearLayout transferLayout, TextView transferLabel) {
        // The zero is ViewDataBinding's count of local observable fields, so this binding
        // registers no observable fields of its own.
        super(component, root, 0);
        this.callButton = callButton;
        this.backspaceButton = backspaceButton;
        this.digit0Button = digit0Button;
        this.digit1Button = digit1Button;
        this.digit2Button = digit2Button;
        this.digit3Button = digit3Button;
        this.digit4Button = digit4Button;
        this.digit5Button = digit5Button;
        this.digit6Button = digit6Button;
        this.digit7Button = digit7Button;
        this.digit8Button = digit8Button;
        this.digit9Button = digit9Button;
        this.poundButton = poundButton;
        this.starButton = starButton;
        this.dialStringLayout = dialStringLayout;
        this.dialedNumber = dialedNumber;
        this.rootLayout = rootLayout;
        this.dialpadLayout = dialpadLayout;
        this.emergencyNumber = emergencyNumber;
        this.hideDialerButton = hideDialerButton;
        this.hideDialerLabel = hideDialerLabel;
        this.hideDialerLayout = hideDialerLayout;
        this.transferButton = transferButton;
        this.transferLayout = transferLayout;
        this.transferLabel = transferLabel;
    }

    public abstract void setPresenter(DialerDialogFragment.DialerHandler handler);

    public abstract void setTransferActive(boolean transferActive);

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Id 16 goes to setPresenter and id 29 to setTransferActive; the value is cast to the type
        // that setter takes.
        if (variableId == 16) {
            setPresenter((DialerDialogFragment.DialerHandler) value);
        } else if (variableId == 29) {
            // The cast unboxes the value, so a null throws NullPointerException and a value of
            // another type throws ClassCastException.
            setTransferActive((Boolean) value);
        } else {
            // false tells the caller this binding has no variable with that id. For example,
            // setVariable(5, x) returns false and changes nothing.
            return false;
        }
        return true;
    }
}
