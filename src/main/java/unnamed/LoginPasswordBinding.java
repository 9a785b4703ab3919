/*
 * A plain holder: the constructor stores each of its twenty views in a final field of the same
 * name and type, with no checks. A null argument is kept as is, and the set of views cannot change
 * after construction.
 */
package unnamed;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * The views of the "log in with user name and password" form of getting_started_layout
 * (login_with_username_password_layout).
 */
public final class LoginPasswordBinding {
    public final TextView activateWithCodeText;
    /**
     * The four inputs (password, server address, user name and verification code) each have an
     * EditText, a FrameLayout around it and a clear ImageButton. All but server address also have
     * an info ImageButton.
     */
    public final ImageButton clearPasswordButton;
    public final ImageButton clearServerAddressButton;
    public final ImageButton clearUsernameButton;
    public final ImageButton clearVerificationButton;
    public final MaterialButton loginButton;
    public final LinearLayout loginLayout;
    public final EditText passwordEdit;
    public final ImageButton passwordInfoButton;
    public final FrameLayout passwordLayout;
    public final ProgressBar passwordProgress;
    public final EditText serverAddressEdit;
    public final FrameLayout serverAddressLayout;
    public final TextView tryAgainLink;
    public final EditText usernameEdit;
    public final ImageButton usernameInfoButton;
    public final FrameLayout usernameLayout;
    public final EditText verificationCodeEdit;
    public final ImageButton verificationInfoButton;
    public final FrameLayout verificationCodeLayout;

    /**
     * Arguments are positional and many share a type: seven ImageButtons, four EditTexts, four
     * FrameLayouts and two TextViews. Swapping two of one type still compiles but binds the wrong
     * view. The clear buttons come as a group near the start, while each input's own views follow
     * in the order edit, info button, layout.
     */
    public LoginPasswordBinding(TextView activateWithCodeText, ImageButton clearPasswordButton,
            ImageButton clearServerAddressButton, ImageButton clearUsernameButton,
            ImageButton clearVerificationButton, MaterialButton loginButton, LinearLayout loginLayout,
            EditText passwordEdit, ImageButton passwordInfoButton, FrameLayout passwordLayout,
            ProgressBar passwordProgress, EditText serverAddressEdit, FrameLayout serverAddressLayout,
            TextView tryAgainLink, EditText usernameEdit, ImageButton usernameInfoButton,
            FrameLayout usernameLayout, EditText verificationCodeEdit, ImageButton verificationInfoButton,
            FrameLayout verificationCodeLayout) {
        // Fields are assigned in parameter order, so adding a view means changing the parameter
        // list, this block and every constructor call together.
        this.activateWithCodeText = activateWithCodeText;
        this.clearPasswordButton = clearPasswordButton;
        this.clearServerAddressButton = clearServerAddressButton;
        this.clearUsernameButton = clearUsernameButton;
        this.clearVerificationButton = clearVerificationButton;
        this.loginButton = loginButton;
        this.loginLayout = loginLayout;
        this.passwordEdit = passwordEdit;
        this.passwordInfoButton = passwordInfoButton;
        this.passwordLayout = passwordLayout;
        this.passwordProgress = passwordProgress;
        this.serverAddressEdit = serverAddressEdit;
        this.serverAddressLayout = serverAddressLayout;
        this.tryAgainLink = tryAgainLink;
        this.usernameEdit = usernameEdit;
        this.usernameInfoButton = usernameInfoButton;
        this.usernameLayout = usernameLayout;
        this.verificationCodeEdit = verificationCodeEdit;
        this.verificationInfoButton = verificationInfoButton;
        this.verificationCodeLayout = verificationCodeLayout;
    }
}
