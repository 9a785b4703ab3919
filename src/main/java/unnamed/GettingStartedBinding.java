/*
 * Holds the already-found views of the activation screen; it looks nothing up itself. The views
 * cover the phone-number and server-address entries with their clear buttons, validity icons and
 * progress bars, the activation-code entry, a nested binding for the password login, and the
 * version, info and alternative login texts.
 */
package unnamed;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/** The views of getting_started_layout, the activation screen. */
public final class GettingStartedBinding {
    public final RelativeLayout rootView;
    public final MaterialButton activateButton;
    public final EditText activationCodeEdit;
    public final TextView alternativeLoginText;
    /**
     * GetStartedClickListener disables this button while an activation code request is running.
     */
    public final MaterialButton getStartedButton;
    /**
     * GetStartedClickListener reads its text as the phone number the code is requested for.
     */
    public final EditText phoneNumberEdit;
    /**
     * GetStartedClickListener reads its text as the server address of the activation code request.
     */
    public final EditText serverAddressEdit;
    public final TextView tryAgainText;
    public final TextView versionNumber;
    /**
     * This bar is separate from getActivateCodeProgress, which is the one GetStartedClickListener
     * shows and hides.
     */
    public final ProgressBar activateCodeProgress;
    public final LinearLayout activateWithCodeLayout;
    public final FrameLayout activationCodeLayout;
    public final ImageButton clearActivationCodeButton;
    /**
     * Hidden as soon as a code request starts; the request handler does not show it again.
     */
    public final ImageButton clearPhoneNumberButton;
    public final ImageButton clearServerAddressButton;
    /**
     * Shown when a code is requested and hidden once the result arrives, whether the request
     * succeeded or failed.
     */
    public final ProgressBar getActivateCodeProgress;
    public final ImageButton infoButton;
    public final RelativeLayout rootLayout;
    /**
     * A nested binding for the included password login views rather than a single view, so its own
     * views are reached through it.
     */
    public final LoginPasswordBinding loginPasswordBinding;
    public final TextView loginWithPasswordText;
    public final ImageButton phoneNumberInfoButton;
    public final FrameLayout phoneNumberLayout;
    public final FrameLayout serverAddressLayout;
    public final ProgressBar serverAddressProgress;
    public final ImageView validPhoneIcon;
    public final ImageView validServerAddressIcon;

    /**
     * Each argument is stored in the field of the same name. All views are passed by position, and
     * many share a type: three EditTexts, six ImageButtons, three ProgressBars. A swapped pair
     * therefore compiles but binds the wrong view, so the argument order must match the field list
     * exactly.
     */
    public GettingStartedBinding(RelativeLayout rootView, MaterialButton activateButton,
            EditText activationCodeEdit, TextView alternativeLoginText, MaterialButton getStartedButton,
            EditText phoneNumberEdit, EditText serverAddressEdit, TextView tryAgainText,
            TextView versionNumber, ProgressBar activateCodeProgress, LinearLayout activateWithCodeLayout,
            FrameLayout activationCodeLayout, ImageButton clearActivationCodeButton,
            ImageButton clearPhoneNumberButton, ImageButton clearServerAddressButton,
            ProgressBar getActivateCodeProgress, ImageButton infoButton, RelativeLayout rootLayout,
            LoginPasswordBinding loginPasswordBinding, TextView loginWithPasswordText,
            ImageButton phoneNumberInfoButton, FrameLayout phoneNumberLayout,
            FrameLayout serverAddressLayout, ProgressBar serverAddressProgress, ImageView validPhoneIcon,
            ImageView validServerAddressIcon) {
        this.rootView = rootView;
        this.activateButton = activateButton;
        this.activationCodeEdit = activationCodeEdit;
        this.alternativeLoginText = alternativeLoginText;
        this.getStartedButton = getStartedButton;
        this.phoneNumberEdit = phoneNumberEdit;
        this.serverAddressEdit = serverAddressEdit;
        this.tryAgainText = tryAgainText;
        this.versionNumber = versionNumber;
        this.activateCodeProgress = activateCodeProgress;
        this.activateWithCodeLayout = activateWithCodeLayout;
        this.activationCodeLayout = activationCodeLayout;
        this.clearActivationCodeButton = clearActivationCodeButton;
        this.clearPhoneNumberButton = clearPhoneNumberButton;
        this.clearServerAddressButton = clearServerAddressButton;
        this.getActivateCodeProgress = getActivateCodeProgress;
        this.infoButton = infoButton;
        this.rootLayout = rootLayout;
        this.loginPasswordBinding = loginPasswordBinding;
        this.loginWithPasswordText = loginWithPasswordText;
        this.phoneNumberInfoButton = phoneNumberInfoButton;
        this.phoneNumberLayout = phoneNumberLayout;
        this.serverAddressLayout = serverAddressLayout;
        this.serverAddressProgress = serverAddressProgress;
        this.validPhoneIcon = validPhoneIcon;
        this.validServerAddressIcon = validServerAddressIcon;
    }
}
