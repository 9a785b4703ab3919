/*
 * Runs the first-run screen that activates the device against a server, either with a phone number
 * and server address followed by an activation code, or with a username and password plus an
 * optional verification code. onCreate inflates the layout, checks that each required child view
 * exists, wraps them in the two binding objects, and wires watchers and click listeners that call
 * back into the validation and state methods below. The mode flags (password mode, triple tap
 * mode, two-factor mode, activation ongoing) are shared by these methods. onPause writes them to
 * the "activation" preferences, onResume reads them back, and a successful activation or a destroy
 * with nothing pending clears them. Password logins go through the view model, and the result is
 * observed by listener objects that receive this activity.
 */
package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.rx.services.deviceactivation.DeviceActivationException;
import com.evrizo.mobile.android.rx.services.deviceactivation.model.DeviceActivationInfo;
import com.evrizo.mobile.android.rx.services.deviceactivation.model.DeviceType;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.viewmodels.GettingStartedViewModel;

import unnamed.ActivateClickListener;
import unnamed.ActivateWithCodeClickListener;
import unnamed.ActivationCodeWatcher;
import unnamed.ActivationObserver;
import unnamed.AlternativeLoginClickListener;
import unnamed.ArgumentChecker;
import unnamed.ClassRef;
import unnamed.ClassRefs;
import unnamed.ClearActivationCodeClickListener;
import unnamed.ClearPasswordClickListener;
import unnamed.ClearPhoneNumberClickListener;
import unnamed.ClearServerAddressClickListener;
import unnamed.ClearServerLoginClickListener;
import unnamed.ClearUsernameClickListener;
import unnamed.ClearVerificationClickListener;
import unnamed.GettingStartedBinding;
import unnamed.GetStartedClickListener;
import unnamed.InfoButtonClickListener;
import unnamed.InvalidCredentialsDismissListener;
import unnamed.LoginClickListener;
import unnamed.LoginPasswordBinding;
import unnamed.LoginWithPasswordClickListener;
import unnamed.Logger2;
import unnamed.PasswordInfoClickListener;
import unnamed.PhoneInfoClickListener;
import unnamed.PhoneNumberWatcher;
import unnamed.ServerAddressWatcher;
import unnamed.TooltipTouchInterceptor;
import unnamed.TryAgainClickListener;
import unnamed.TryAgainLinkClickListener;
import unnamed.TwoFactorActivationObserver;
import unnamed.TwoFactorTimeoutTask;
import unnamed.UiUtils;
import unnamed.UsernameInfoClickListener;
import unnamed.VerificationDismissListener;
import unnamed.VerificationInfoClickListener;
import unnamed.ViewModelLookup;

/**
 * Holds its state in public fields so the listener and observer objects built with this activity
 * can read and change it directly.
 */
public class GettingStartedActivity extends BaseActivity {

	public static final int REQUEST_CODE = 0x0;
	/**
	 * Obtained in onCreate from the activity's own ViewModelStore, so it lives as long as that
	 * store does. submitActivation is its only caller here.
	 */
	public GettingStartedViewModel viewModel;

	// Whether the server address comes preset from the app resources.
	public boolean hostPreset = false;

	// The host name.
	public String hostUrl = null;

	// The handler to use for tasks.
	public final Handler handler = new Handler(Looper.getMainLooper());

	// The flag to indicate the activation process is ongoing.
	public boolean activationOngoing = false;

	// The activity's view binding.
	public GettingStartedBinding binding = null;

	// Activation preferences.
	public SharedPreferences prefs = null;

	// The 'login using user name and password' mode.
	public boolean loginUsingPasswordMode = false;

	// Tap counting for triple tap mode.
	public int tapCount = 0;
	/**
	 * Start of the current tap-counting window, in milliseconds since the epoch. Zero means no tap
	 * yet, and onTouchEvent then opens a new window.
	 */
	public long lastTapTime = 0;

	// Use Triple tap mode when this is `true`.
	public boolean tripleTapMode = false;

	// The flag to indicate that a verification code is awaited.
	public boolean twoFactorMode = false;

	/**
	 * Posted by showActivationOngoing with a 2500 ms delay on handler. It replaces the
	 * password-login link with the try-again link. resetToInitialState removes it, so a post still
	 * pending cannot bring back the try-again link after a reset.
	 */
	public final Runnable showFormRunnable = new Runnable() {

		public void run() {
			binding.tryAgainText.setVisibility(View.VISIBLE);

			binding.loginWithPasswordText.setVisibility(View.GONE);
		}
	};

	/**
	 * Holds only the most recently created tooltip popup. onDestroy dismisses it so the popup
	 * window does not outlive the activity.
	 */
	public PopupWindow tooltipWindow = null;

	/**
	 * Builds a white text view and measures it with no size limit other than the 600 px maximum
	 * width. The popup size is the measured size plus 24 px in width and 16 px in height, so text
	 * measuring 300 x 60 gives a 324 x 76 popup. It must be measured first because the popup's
	 * width and height are set explicitly from those numbers, not taken from the content.
	 */
	public static void showTooltip(GettingStartedActivity activity, View anchor, String text) {

		activity.tooltipWindow = new PopupWindow(activity.getApplicationContext());

		TextView tooltipView = new TextView(activity);

		tooltipView.setText(text);

		tooltipView.setTextColor(Color.WHITE);

		tooltipView.setPadding(12, 8, 8, 12);

		tooltipView.setMaxWidth(600);

		tooltipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		activity.tooltipWindow.setContentView(tooltipView);

		activity.tooltipWindow.setHeight(tooltipView.getMeasuredHeight() + 16);

		activity.tooltipWindow.setWidth(tooltipView.getMeasuredWidth() + 24);

		activity.tooltipWindow.setOutsideTouchable(true);

		activity.tooltipWindow.setTouchInterceptor(new TooltipTouchInterceptor(activity));

		PopupWindow window = activity.tooltipWindow;

		// This is the window height, which includes the 16 px margin. With an anchor 48 px tall
		// and a popup 76 px tall, the y offset is -124, so the bottom of the popup lands on the
		// top of the anchor instead of dropping below it.
		int height = window.getHeight();

		// Show the tooltip above the anchor.
		window.showAsDropDown(anchor, 0, -(anchor.getHeight() + height));
	}

	/**
	 * Attached to the login form's server address, username and password fields. Every edit
	 * re-runs the credential rules for the login button and updates the info and clear icons.
	 */
	public final TextWatcher loginFieldWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			updateLoginButtonState(false);
		}
	};

	/**
	 * Attached to the verification code field. It acts only in two-factor mode, so edits outside
	 * that mode never switch the login button to the verification-code rule.
	 */
	public final TextWatcher twoFactorFieldWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			if (twoFactorMode) {
				updateLoginButtonState(true);
			}
		}
	};

	/**
	 * Set on the password and verification code fields. The keyboard's Done action submits the
	 * form right away and is consumed. Any other action returns false and is left to the default
	 * handling.
	 */
	public final TextView.OnEditorActionListener submitListener = new TextView.OnEditorActionListener() {

		public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {

			if (actionId == EditorInfo.IME_ACTION_DONE) {

				submitActivation(GettingStartedActivity.this);

				return true;
			}
			return false;
		}
	};

	/**
	 * Sets the flag first so twoFactorFieldWatcher starts applying its rule. It then dims and
	 * disables the credential fields, the login button and their clear buttons, and enables and
	 * reveals the verification field. The login button stays disabled until the code has at least
	 * six characters. Callers are handleActivationError, on the first VERIFICATION_CODE_REQUIRED,
	 * and onResume when the restored flag is set.
	 */
	public final void startTwoFactorMode() {

		// A verification code is required so make sure the UI can show it.
		twoFactorMode = true;

		// Grey out the login fields to indicate they are "inactive".

		binding.loginPasswordBinding.serverAddressLayout.setAlpha(0.6f);

		binding.loginPasswordBinding.usernameLayout.setAlpha(0.6f);

		binding.loginPasswordBinding.passwordLayout.setAlpha(0.6f);

		binding.loginPasswordBinding.serverAddressEdit.setEnabled(false);

		binding.loginPasswordBinding.usernameEdit.setEnabled(false);

		binding.loginPasswordBinding.passwordEdit.setEnabled(false);

		binding.loginPasswordBinding.loginButton.setEnabled(false);

		binding.loginPasswordBinding.clearServerAddressButton.setEnabled(false);

		binding.loginPasswordBinding.clearUsernameButton.setEnabled(false);

		binding.loginPasswordBinding.clearPasswordButton.setEnabled(false);

		// Enable the verification code field.

		binding.loginPasswordBinding.verificationCodeEdit.setEnabled(true);

		// Show the verification code field.

		binding.loginPasswordBinding.verificationCodeLayout.setVisibility(View.VISIBLE);

		// The task gets this activity and is scheduled 5000 ms later on the main thread.
		TwoFactorTimeoutTask timeoutTask = new TwoFactorTimeoutTask(this, 4);

		EvrizoApplication.Companion.runOnMainThreadDelayed(timeoutTask, 5000);
	}

	/**
	 * Shows exactly one of the two forms, chosen by loginUsingPasswordMode. The server address is
	 * copied from the hidden form to the visible one only when the visible field is empty, so an
	 * address typed in one mode carries over without overwriting one already entered. It ends with
	 * updateStatusViews because the visibility of the links depends on the mode.
	 */
	public final void updateLoginModeLayout() {

		if (this.loginUsingPasswordMode) {

			binding.activateWithCodeLayout.setVisibility(View.GONE);

			// Nothing in this class makes the login form's address field visible again, so with a
			// preset host it stays hidden for the rest of the activity's life.
			if (this.hostPreset) {

				binding.loginPasswordBinding.serverAddressLayout.setVisibility(View.GONE);
			}
			binding.loginPasswordBinding.loginLayout.setVisibility(View.VISIBLE);

			// Copy the server address from the activation UI.

			if (TextUtils.isEmpty(binding.loginPasswordBinding.serverAddressEdit.getText())) {

				binding.loginPasswordBinding.serverAddressEdit.setText(binding.serverAddressEdit.getText());
			}
		} else {
			binding.activateWithCodeLayout.setVisibility(View.VISIBLE);

			binding.loginPasswordBinding.loginLayout.setVisibility(View.GONE);

			// Copy the server address from the login UI.

			if (TextUtils.isEmpty(binding.serverAddressEdit.getText())) {

				binding.serverAddressEdit.setText(binding.loginPasswordBinding.serverAddressEdit.getText());
			}
		}

		updateStatusViews();
	}

	/**
	 * Opens the private "activation" preferences on first use and caches them. Every save, restore
	 * and clear of the pending activation state goes through this method.
	 */
	public final SharedPreferences getActivationPrefs() {

		if (prefs == null) {
			prefs = getSharedPreferences("activation", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	/**
	 * Always throws, naming the missing resource, so the return after each call in onCreate never
	 * runs.
	 */
	private static void reportMissingView(View parent, int id) {
		throw new NullPointerException("Missing required view with ID: ".concat(parent.getResources().getResourceName(id)));
	}

	/**
	 * Builds the whole screen. The order matters: view model, then views, then binding, then
	 * content view, then initial values, and listeners last, so that setting text during setup
	 * does not fire the watchers.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Apply the night mode setting.
		AppCompatDelegate.setDefaultNightMode(UiUtils.getDarkModeCode());

		ViewModelStore viewModelStore = getViewModelStore();

		ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();

		CreationExtras extras = getDefaultViewModelCreationExtras();

		// Together with the key built below, this does what ViewModelProvider.get does. The
		// "DefaultKey:" prefix plus the qualified class name is the same key the library uses, so
		// the same instance is returned across recreations.
		ViewModelLookup lookup = new ViewModelLookup(viewModelStore, factory, extras);

		ClassRef modelClass = ClassRefs.factory.classRef(GettingStartedViewModel.class);

		String className = modelClass.qualifiedName();

		// A local or anonymous class has no qualified name, so no key can be formed and the lookup
		// is refused.
		if (className == null) {
			ArgumentChecker.fail("Local and anonymous classes can not be ViewModels");
			return;
		}

		this.viewModel = (GettingStartedViewModel) lookup.get(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className));

		// Look up the views of the layout.
		View view = getLayoutInflater().inflate(R.layout.getting_started_layout, null, false);

		// Some views, such as this one, ImageView01, NotConfiguredStart and the login form's URL
		// icon and progress bar, are only checked for presence and not kept. Setup fails early if
		// the layout lacks any of them.
		if ((TextView) ViewBindings.findChildViewById(view, R.id.ActivateApp) == null) {
			reportMissingView(view, R.id.ActivateApp);
			return;
		}

		MaterialButton activateButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.ActivateButton);
		if (activateButton == null) {
			reportMissingView(view, R.id.ActivateButton);
			return;
		}

		EditText activationCodeEdit = (EditText) ViewBindings.findChildViewById(view, R.id.ActivationCodeEditText);
		if (activationCodeEdit == null) {
			reportMissingView(view, R.id.ActivationCodeEditText);
			return;
		}

		TextView alternativeLoginText = (TextView) ViewBindings.findChildViewById(view, R.id.AlternativeLogin);
		if (alternativeLoginText == null) {
			reportMissingView(view, R.id.AlternativeLogin);
			return;
		}

		MaterialButton getStartedButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.GetStartedButton);
		if (getStartedButton == null) {
			reportMissingView(view, R.id.GetStartedButton);
			return;
		}

		if ((ImageView) ViewBindings.findChildViewById(view, R.id.ImageView01) == null) {
			reportMissingView(view, R.id.ImageView01);
			return;
		}

		if ((LinearLayout) ViewBindings.findChildViewById(view, R.id.NotConfiguredStart) == null) {
			reportMissingView(view, R.id.NotConfiguredStart);
			return;
		}

		EditText phoneNumberEdit = (EditText) ViewBindings.findChildViewById(view, R.id.PhoneNumberEditText);
		if (phoneNumberEdit == null) {
			reportMissingView(view, R.id.PhoneNumberEditText);
			return;
		}

		EditText serverAddressEdit = (EditText) ViewBindings.findChildViewById(view, R.id.ServerAddressEditText);
		if (serverAddressEdit == null) {
			reportMissingView(view, R.id.ServerAddressEditText);
			return;
		}

		TextView tryAgainText = (TextView) ViewBindings.findChildViewById(view, R.id.TryAgain);
		if (tryAgainText == null) {
			reportMissingView(view, R.id.TryAgain);
			return;
		}

		TextView versionNumber = (TextView) ViewBindings.findChildViewById(view, R.id.VersionNumber);
		if (versionNumber == null) {
			reportMissingView(view, R.id.VersionNumber);
			return;
		}

		ProgressBar activateCodeProgress = (ProgressBar) ViewBindings.findChildViewById(view, R.id.activate_code_progress);
		if (activateCodeProgress == null) {
			reportMissingView(view, R.id.activate_code_progress);
			return;
		}

		LinearLayout activateWithCodeLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.activate_with_code_layout);
		if (activateWithCodeLayout == null) {
			reportMissingView(view, R.id.activate_with_code_layout);
			return;
		}

		FrameLayout activationCodeLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.activation_code_layout);
		if (activationCodeLayout == null) {
			reportMissingView(view, R.id.activation_code_layout);
			return;
		}

		ImageButton clearActivationCodeButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.clear_activation_code_button);
		if (clearActivationCodeButton == null) {
			reportMissingView(view, R.id.clear_activation_code_button);
			return;
		}

		ImageButton clearPhoneNumberButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.clear_phone_number_button);
		if (clearPhoneNumberButton == null) {
			reportMissingView(view, R.id.clear_phone_number_button);
			return;
		}

		ImageButton clearServerAddressButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.clear_server_address_button);
		if (clearServerAddressButton == null) {
			reportMissingView(view, R.id.clear_server_address_button);
			return;
		}

		ProgressBar getActivateCodeProgress = (ProgressBar) ViewBindings.findChildViewById(view, R.id.get_activate_code_progress);
		if (getActivateCodeProgress == null) {
			reportMissingView(view, R.id.get_activate_code_progress);
			return;
		}

		ImageButton infoButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.infoButton);
		if (infoButton == null) {
			reportMissingView(view, R.id.infoButton);
			return;
		}

		RelativeLayout rootLayout = (RelativeLayout) view;

		// The 'login with user name and password' form.
		View loginView = ViewBindings.findChildViewById(view, R.id.login_with_username_password_layout);
		if (loginView == null) {
			reportMissingView(view, R.id.login_with_username_password_layout);
			return;
		}

		TextView activateWithCodeText = (TextView) ViewBindings.findChildViewById(loginView, R.id.activate_with_code_textview);
		if (activateWithCodeText == null) {
			reportMissingView(loginView, R.id.activate_with_code_textview);
			return;
		}

		ImageButton clearPasswordButton = (ImageButton) ViewBindings.findChildViewById(loginView, R.id.clear_password_button);
		if (clearPasswordButton == null) {
			reportMissingView(loginView, R.id.clear_password_button);
			return;
		}

		ImageButton clearLoginServerAddressButton = (ImageButton) ViewBindings.findChildViewById(loginView, R.id.clear_server_address_button);
		if (clearLoginServerAddressButton == null) {
			reportMissingView(loginView, R.id.clear_server_address_button);
			return;
		}

		ImageButton clearUsernameButton = (ImageButton) ViewBindings.findChildViewById(loginView, R.id.clear_username_button);
		if (clearUsernameButton == null) {
			reportMissingView(loginView, R.id.clear_username_button);
			return;
		}

		ImageButton clearVerificationButton = (ImageButton) ViewBindings.findChildViewById(loginView, R.id.clear_verification_code_button);
		if (clearVerificationButton == null) {
			reportMissingView(loginView, R.id.clear_verification_code_button);
			return;
		}

		MaterialButton loginButton = (MaterialButton) ViewBindings.findChildViewById(loginView, R.id.login_button);
		if (loginButton == null) {
			reportMissingView(loginView, R.id.login_button);
			return;
		}

		// The form root itself is the container that updateLoginModeLayout shows and hides.
		LinearLayout loginLayout = (LinearLayout) loginView;

		EditText passwordEdit = (EditText) ViewBindings.findChildViewById(loginView, R.id.password_edittext);
		if (passwordEdit == null) {
			reportMissingView(loginView, R.id.password_edittext);
			return;
		}

		ImageButton passwordInfoButton = (ImageButton) ViewBindings.findChildViewById(loginView, R.id.password_info_button);
		if (passwordInfoButton == null) {
			reportMissingView(loginView, R.id.password_info_button);
			return;
		}

		FrameLayout passwordLayout = (FrameLayout) ViewBindings.findChildViewById(loginView, R.id.password_layout);
		if (passwordLayout == null) {
			reportMissingView(loginView, R.id.password_layout);
			return;
		}

		ProgressBar passwordProgress = (ProgressBar) ViewBindings.findChildViewById(loginView, R.id.password_progress);
		if (passwordProgress == null) {
			reportMissingView(loginView, R.id.password_progress);
			return;
		}

		EditText loginServerAddressEdit = (EditText) ViewBindings.findChildViewById(loginView, R.id.server_address_edittext);
		if (loginServerAddressEdit == null) {
			reportMissingView(loginView, R.id.server_address_edittext);
			return;
		}

		FrameLayout loginServerAddressLayout = (FrameLayout) ViewBindings.findChildViewById(loginView, R.id.server_address_layout);
		if (loginServerAddressLayout == null) {
			reportMissingView(loginView, R.id.server_address_layout);
			return;
		}

		TextView tryAgainLink = (TextView) ViewBindings.findChildViewById(loginView, R.id.try_again);
		if (tryAgainLink == null) {
			reportMissingView(loginView, R.id.try_again);
			return;
		}

		EditText usernameEdit = (EditText) ViewBindings.findChildViewById(loginView, R.id.username_edittext);
		if (usernameEdit == null) {
			reportMissingView(loginView, R.id.username_edittext);
			return;
		}

		ImageButton usernameInfoButton = (ImageButton) ViewBindings.findChildViewById(loginView, R.id.username_info_button);
		if (usernameInfoButton == null) {
			reportMissingView(loginView, R.id.username_info_button);
			return;
		}

		FrameLayout usernameLayout = (FrameLayout) ViewBindings.findChildViewById(loginView, R.id.username_layout);
		if (usernameLayout == null) {
			reportMissingView(loginView, R.id.username_layout);
			return;
		}

		if ((ImageView) ViewBindings.findChildViewById(loginView, R.id.valid_server_url_icon) == null) {
			reportMissingView(loginView, R.id.valid_server_url_icon);
			return;
		}

		EditText verificationCodeEdit = (EditText) ViewBindings.findChildViewById(loginView, R.id.verification_code_edittext);
		if (verificationCodeEdit == null) {
			reportMissingView(loginView, R.id.verification_code_edittext);
			return;
		}

		ImageButton verificationInfoButton = (ImageButton) ViewBindings.findChildViewById(loginView, R.id.verification_code_info_button);
		if (verificationInfoButton == null) {
			reportMissingView(loginView, R.id.verification_code_info_button);
			return;
		}

		FrameLayout verificationCodeLayout = (FrameLayout) ViewBindings.findChildViewById(loginView, R.id.verification_code_layout);
		if (verificationCodeLayout == null) {
			reportMissingView(loginView, R.id.verification_code_layout);
			return;
		}

		if ((ProgressBar) ViewBindings.findChildViewById(loginView, R.id.verification_code_progress) == null) {
			reportMissingView(loginView, R.id.verification_code_progress);
			return;
		}

		// The arguments are positional, and many share a type (several ImageButtons, EditTexts and
		// FrameLayouts). Swapping two of the same type would still build but would wire the wrong
		// view to a field.
		LoginPasswordBinding loginPasswordBinding = new LoginPasswordBinding(
					activateWithCodeText,
					clearPasswordButton,
					clearLoginServerAddressButton,
					clearUsernameButton,
					clearVerificationButton,
					loginButton,
					loginLayout,
					passwordEdit,
					passwordInfoButton,
					passwordLayout,
					passwordProgress,
					loginServerAddressEdit,
					loginServerAddressLayout,
					tryAgainLink,
					usernameEdit,
					usernameInfoButton,
					usernameLayout,
					verificationCodeEdit,
					verificationInfoButton,
					verificationCodeLayout
				);

		TextView loginWithPasswordText = (TextView) ViewBindings.findChildViewById(view, R.id.login_with_username_password_textview);
		if (loginWithPasswordText == null) {
			reportMissingView(view, R.id.login_with_username_password_textview);
			return;
		}

		ImageButton phoneNumberInfoButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.phonenumberInfoButton);
		if (phoneNumberInfoButton == null) {
			reportMissingView(view, R.id.phonenumberInfoButton);
			return;
		}

		FrameLayout phoneNumberLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.phonenumber_layout);
		if (phoneNumberLayout == null) {
			reportMissingView(view, R.id.phonenumber_layout);
			return;
		}

		FrameLayout serverAddressLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.server_address_layout);
		if (serverAddressLayout == null) {
			reportMissingView(view, R.id.server_address_layout);
			return;
		}

		ProgressBar serverAddressProgress = (ProgressBar) ViewBindings.findChildViewById(view, R.id.server_address_progress);
		if (serverAddressProgress == null) {
			reportMissingView(view, R.id.server_address_progress);
			return;
		}

		ImageView validPhoneIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.valid_phone_number_icon);
		if (validPhoneIcon == null) {
			reportMissingView(view, R.id.valid_phone_number_icon);
			return;
		}

		ImageView validServerAddressIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.valid_server_url_icon);
		if (validServerAddressIcon == null) {
			reportMissingView(view, R.id.valid_server_url_icon);
			return;
		}

		// Positional as well. rootLayout is passed twice, once as the binding's root and once as
		// the rootLayout field that setInsets uses below.
		this.binding = new GettingStartedBinding(
					rootLayout,
					activateButton,
					activationCodeEdit,
					alternativeLoginText,
					getStartedButton,
					phoneNumberEdit,
					serverAddressEdit,
					tryAgainText,
					versionNumber,
					activateCodeProgress,
					activateWithCodeLayout,
					activationCodeLayout,
					clearActivationCodeButton,
					clearPhoneNumberButton,
					clearServerAddressButton,
					getActivateCodeProgress,
					infoButton,
					rootLayout,
					loginPasswordBinding,
					loginWithPasswordText,
					phoneNumberInfoButton,
					phoneNumberLayout,
					serverAddressLayout,
					serverAddressProgress,
					validPhoneIcon,
					validServerAddressIcon
				);

		// The content view is set only after every view has been found and bound, so the listeners
		// set below act on views already attached to the window.
		setContentView(rootLayout);

		setInsets(binding.rootLayout);

		// Make the 'try again' text an underlined 'hyperlink'.
		binding.tryAgainText.setPaintFlags(binding.tryAgainText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// Make the 'alternative login' text an underlined 'hyperlink'.
		binding.alternativeLoginText.setPaintFlags(binding.alternativeLoginText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// Make the 'try again' link of the login form an underlined 'hyperlink'.
		binding.loginPasswordBinding.tryAgainLink.setPaintFlags(binding.loginPasswordBinding.tryAgainLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// Make the 'activate with code' text an underlined 'hyperlink'.
		binding.loginPasswordBinding.activateWithCodeText.setPaintFlags(binding.loginPasswordBinding.activateWithCodeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// The password-login link is underlined like the other text links.
		binding.loginWithPasswordText.setPaintFlags(binding.loginWithPasswordText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// Use the host name if one is supplied.
		hostUrl = getString(R.string.activationHostName);

		// A non-empty host name resource fills the address field and marks it preset, which hides
		// the field below. This happens before ServerAddressWatcher is attached, so the watcher
		// does not run for it.
		if (!TextUtils.isEmpty(hostUrl)) {

			binding.serverAddressEdit.setText(hostUrl);

			this.hostPreset = true;
		}

		// Use the host name if one is supplied.
		String host = getIntent().getStringExtra("host");

		if (!TextUtils.isEmpty(host)) {

			if (host.startsWith("http:") || host.startsWith("https:")) {
				hostUrl = host;
			} else {
				hostUrl = "https://".concat(host);
			}
			binding.serverAddressEdit.setText(hostUrl);

			this.hostPreset = false;
		} else if (getIntent().getExtras() != null) {

			// Only the presence of the key matters, and it is checked only when no host extra was
			// given. Turning on tripleTapMode as well makes updateStatusViews offer the
			// password-login link.
			if (getIntent().getExtras().containsKey("login_using_password")) {

				// Use "login using password" mode.
				this.loginUsingPasswordMode = true;
				this.hostPreset = false;
				this.tripleTapMode = true;
			}
		}

		// Decided once both host sources have been applied, so the intent's choice wins over the
		// resource.
		if (hostPreset) {
			binding.serverAddressLayout.setVisibility(View.GONE);
		} else {
			binding.serverAddressLayout.setVisibility(View.VISIBLE);
		}

		binding.versionNumber.setText(CursorUtils.getVersionName());

		// Picks which alternative links to show, based on the modes settled above.
		updateStatusViews();

		// Handle the phone number.
		this.validatePhoneNumber(binding.phoneNumberEdit.getEditableText());

		binding.phoneNumberEdit.addTextChangedListener(new PhoneNumberWatcher(this));

		binding.clearPhoneNumberButton.setOnClickListener(new ClearPhoneNumberClickListener(this));

		// Handle the server address.
		if (TextUtils.isEmpty(binding.serverAddressEdit.getText())) {

			binding.clearServerAddressButton.setVisibility(View.GONE);
		} else {
			binding.clearServerAddressButton.setVisibility(View.VISIBLE);
		}

		binding.serverAddressEdit.addTextChangedListener(new ServerAddressWatcher(this));

		binding.clearServerAddressButton.setOnClickListener(new ClearServerAddressClickListener(this));

		// Handle the activation code.
		binding.activationCodeEdit.addTextChangedListener(new ActivationCodeWatcher(this, 0));

		// Sets the Activate button and the clear and info icons for whatever code text the field
		// starts with.
		this.updateActivationCodeState(binding.activationCodeEdit.getEditableText());

		binding.clearActivationCodeButton.setOnClickListener(new ClearActivationCodeClickListener(this));

		binding.getStartedButton.setOnClickListener(new GetStartedClickListener(this));

		binding.activateButton.setOnClickListener(new ActivateClickListener(this));

		binding.tryAgainText.setOnClickListener(new TryAgainClickListener(this));

		binding.alternativeLoginText.setOnClickListener(new AlternativeLoginClickListener(this));

		binding.infoButton.setOnClickListener(new InfoButtonClickListener(this));

		binding.phoneNumberInfoButton.setOnClickListener(new PhoneInfoClickListener(this));

		binding.loginWithPasswordText.setOnClickListener(new LoginWithPasswordClickListener(this));

		// Get started begins enabled only if both the phone number and the server address pass
		// validation.
		updateActivateButtonState();

		// Show the preset server address in the login form too.
		binding.loginPasswordBinding.serverAddressEdit.setText(hostUrl);

		binding.loginPasswordBinding.activateWithCodeText.setOnClickListener(new ActivateWithCodeClickListener(this));

		binding.loginPasswordBinding.serverAddressEdit.addTextChangedListener(loginFieldWatcher);

		binding.loginPasswordBinding.usernameEdit.addTextChangedListener(loginFieldWatcher);

		binding.loginPasswordBinding.passwordEdit.addTextChangedListener(loginFieldWatcher);

		binding.loginPasswordBinding.verificationCodeEdit.addTextChangedListener(twoFactorFieldWatcher);

		binding.loginPasswordBinding.loginButton.setOnClickListener(new LoginClickListener(this));

		binding.loginPasswordBinding.usernameInfoButton.setOnClickListener(new UsernameInfoClickListener(this));

		binding.loginPasswordBinding.passwordInfoButton.setOnClickListener(new PasswordInfoClickListener(this));

		binding.loginPasswordBinding.verificationInfoButton.setOnClickListener(new VerificationInfoClickListener(this));

		binding.loginPasswordBinding.clearServerAddressButton.setOnClickListener(new ClearServerLoginClickListener(this));

		binding.loginPasswordBinding.clearUsernameButton.setOnClickListener(new ClearUsernameClickListener(this));

		binding.loginPasswordBinding.clearPasswordButton.setOnClickListener(new ClearPasswordClickListener(this));

		binding.loginPasswordBinding.clearVerificationButton.setOnClickListener(new ClearVerificationClickListener(this));

		binding.loginPasswordBinding.tryAgainLink.setOnClickListener(new TryAgainLinkClickListener(this));

		// Listen to the 'Done' action in the password and verification code fields.
		binding.loginPasswordBinding.passwordEdit.setOnEditorActionListener(submitListener);

		binding.loginPasswordBinding.verificationCodeEdit.setOnEditorActionListener(submitListener);

		// Do not enable the login button yet.
		this.updateLoginButtonState(false);
	}

	/**
	 * Dismissing the popup keeps its window from outliving the activity. onPause has already
	 * written the state at this point. This method either wipes all of it or keeps it but drops
	 * the triple tap flag.
	 */
	@Override
	public final void onDestroy() {
		if (tooltipWindow != null) {
			tooltipWindow.dismiss();
		}

		// Keep the saved state only while an activation or a verification is pending.
		if (!activationOngoing && !twoFactorMode) {
			getActivationPrefs().edit().clear().apply();
		} else {
			getActivationPrefs().edit().remove("triple_tap_mode").apply();
		}
		super.onDestroy();
	}

	/**
	 * Saves the flags and the fields of the form that is currently visible. An empty value is not
	 * written, so an older saved value for that key stays. This method never saves the password,
	 * and it removes any stored "password" entry on every pause.
	 */
	@Override
	public final void onPause() {
		super.onPause();

		SharedPreferences.Editor editor = getActivationPrefs().edit();

		editor.putBoolean("activation_ongoing", activationOngoing);

		editor.putBoolean("triple_tap_mode", tripleTapMode);

		editor.putBoolean("isLoginUsingPasswordMode", this.loginUsingPasswordMode);

		editor.putBoolean("m2FAModeActivated", twoFactorMode);

		String phoneNumber = "";

		String serverAddress = "";

		String username = "";

		// In password mode the phone number stays empty and is not written. In code mode the same
		// holds for the username.
		if (this.loginUsingPasswordMode) {

			// Pull the data from the login form.

			serverAddress = binding.loginPasswordBinding.serverAddressEdit.getText().toString();

			username = binding.loginPasswordBinding.usernameEdit.getText().toString();
		} else {

			// Pull the data from the activation UI.

			serverAddress = binding.serverAddressEdit.getText().toString();

			phoneNumber = binding.phoneNumberEdit.getText().toString();
		}

		if (!TextUtils.isEmpty(serverAddress)) {
			editor.putString("serverAddress", serverAddress);
		}
		if (!TextUtils.isEmpty(phoneNumber)) {
			editor.putString("phoneNumber", phoneNumber);
		}
		if (!TextUtils.isEmpty(username)) {
			editor.putString("userName", username);
		}
		editor.remove("password");

		editor.apply();

		Logger2.log("RESTORE", "saving");
	}

	/**
	 * If the app is already configured, the pending state is cleared and the activity asks to
	 * finish. Otherwise the saved flags and fields are restored over what onCreate set.
	 */
	@Override
	public final void onResume() {
		super.onResume();

		if (MobileConfig.instance == null) {
			MobileConfig.instance = new MobileConfig();
		}
		MobileConfig config = MobileConfig.instance;

		if (config.isConfigured()) {
			// The app is already configured.
			getActivationPrefs().edit().clear().apply();
			finish();
		}

		// Restore the preferences.
		SharedPreferences pref = getActivationPrefs();

		// Each saved value defaults to the current one, so after a clear the flags and address set
		// from the intent or resource in onCreate stay as they are.
		this.loginUsingPasswordMode = pref.getBoolean("isLoginUsingPasswordMode", loginUsingPasswordMode);
		this.twoFactorMode = pref.getBoolean("m2FAModeActivated", twoFactorMode);
		this.tripleTapMode = pref.getBoolean("triple_tap_mode", tripleTapMode);
		this.activationOngoing = pref.getBoolean("activation_ongoing", activationOngoing);

		if (this.loginUsingPasswordMode) {

			// The address defaults to the field's current text, so a preset or intent host is kept
			// unless an address was saved. The username and phone number default to empty.
			binding.loginPasswordBinding.serverAddressEdit.setText(pref.getString("serverAddress", binding.loginPasswordBinding.serverAddressEdit.getText().toString()));

			binding.loginPasswordBinding.usernameEdit.setText(pref.getString("userName", ""));
		} else {
			binding.phoneNumberEdit.setText(pref.getString("phoneNumber", ""));

			binding.serverAddressEdit.setText(pref.getString("serverAddress", binding.serverAddressEdit.getText().toString()));
		}

		// The layout must follow the restored mode before the pending state below is applied on
		// top of it.
		updateLoginModeLayout();

		// A pending activation takes precedence over a pending verification. The server address
		// clear button is hidden here because showActivationOngoing locks that field but does not
		// hide its clear button.
		if (activationOngoing) {
			binding.clearServerAddressButton.setVisibility(View.GONE);

			showActivationOngoing();

		} else if (twoFactorMode) {

			this.startTwoFactorMode();
		}
	}

	/**
	 * Only touches that no child view consumed reach this method. The window opens on the first
	 * tap, and each later tap within 2000 ms of that first tap adds one. A later tap starts a new
	 * window at 1. For example, seven taps at 0, 200, 400 through 1200 ms turn the mode on, while
	 * a tap at 2100 ms would reset the count to 1.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_UP) {

			long currentTime = System.currentTimeMillis();

			// Count the tap if it is within two seconds of the first one.
			if (lastTapTime != 0 && currentTime - lastTapTime <= 2000) {

				tapCount++;

			} else {
				lastTapTime = currentTime;

				tapCount = 1;
			}

			// Seven taps enable triple tap mode.
			if (tapCount == 7) {
				tripleTapMode = true;

				updateStatusViews();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads the login form and sends the credentials with the device ID and type through the view
	 * model, observing the result with the activity as owner. In two-factor mode the same
	 * credentials are sent again with the typed verification code, and TwoFactorActivationObserver
	 * handles the result. Otherwise an empty code is sent, and the button and progress changes
	 * below show the request is running.
	 */
	public static void submitActivation(GettingStartedActivity activity) {

		// Send the login data along with the device ID, type,
		// and the optional verification code.

		String serverAddress = activity.binding.loginPasswordBinding.serverAddressEdit.getText().toString();

		String password = activity.binding.loginPasswordBinding.passwordEdit.getText().toString();

		String username = activity.binding.loginPasswordBinding.usernameEdit.getText().toString();

		String deviceID = CursorUtils.getDeviceId(EvrizoApplication.Companion.getInstance());

		if (activity.twoFactorMode) {

			String verificationCode = activity.binding.loginPasswordBinding.verificationCodeEdit.getText().toString();

			activity.viewModel.activateDeviceWithPassword(
						serverAddress,
						username,
						deviceID,
						DeviceType.IPAD.getType(),
						password,
						verificationCode
					)
					.observe(activity, new TwoFactorActivationObserver(activity, 0));
		} else {

			// Disable the Login button while the request is running.

			activity.binding.loginPasswordBinding.loginButton.setEnabled(false);

			// Hide the clear password button and show the progress indicator.

			activity.binding.loginPasswordBinding.clearPasswordButton.setVisibility(View.GONE);

			activity.binding.loginPasswordBinding.passwordProgress.setVisibility(View.VISIBLE);

			activity.viewModel.activateDeviceWithPassword(
						serverAddress,
						username,
						deviceID,
						DeviceType.IPAD.getType(),
						password,
						""
					)
					.observe(activity, new ActivationObserver(activity));
		}
	}

	/**
	 * Maps each error type to a reaction. INVALID_NUMBER and BAD_REQUEST both show the invalid
	 * credentials dialog. UNKNOWN shows the server-not-found dialog, which resets the form. Any
	 * other type shows the generic dialog with false, whose dismiss returns to the
	 * activation-ongoing state.
	 */
	public final void handleActivationError(DeviceActivationException error) {

		switch (error.getType()) {

			case INVALID_NUMBER:
			case BAD_REQUEST:
				{

					String message = getString(R.string.invalid_username_or_password);

					showErrorDialog(this, message, new InvalidCredentialsDismissListener(this));
				}
				break;
			case VERIFICATION_CODE_REQUIRED:
				{

					// The first VERIFICATION_CODE_REQUIRED switches to two-factor mode. Getting it
					// again while already in that mode means the code just sent was rejected.
					if (twoFactorMode) {

						// A verification code was already sent, so it
						// was either invalid or expired.

						String message = getString(R.string.invalid_or_expired_verification_code);

						showErrorDialog(this, message, new VerificationDismissListener(this));
					} else {

						// Show the verification code field.

						this.startTwoFactorMode();
					}
				}
				break;
			case UNKNOWN:
				{
					this.showServerNotFoundDialog();
				}
				break;
			default:
				{
					showErrorDialog(false);
				}
				break;
		}
	}

	/**
	 * Dismissing this dialog resets the activation form but keeps the typed phone number, since it
	 * passes false.
	 */
	public final void showServerNotFoundDialog() {

		String message = getString(R.string.server_not_found);

		showErrorDialog(this, message, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				resetToInitialState(GettingStartedActivity.this, false);
			}
		});
	}

	/**
	 * Copies the activation into the engine SDK's own type and applies it to the engine
	 * configuration. It stores the base URL and ticket in MobileConfig, sets the engine's API
	 * access strategy from the same values, and clears the pending state. Then it opens the main
	 * screen. REORDER_TO_FRONT brings an existing main activity forward instead of stacking a new
	 * one. Finally this activity finishes.
	 */
	public final void onActivationSuccess(DeviceActivationInfo info) {
		// The user has successfully logged in. Get credentials.
		com.evrizo.engine.sdk.deviceactivation.DeviceActivationInfo deviceActivationInfo = new com.evrizo.engine.sdk.deviceactivation.DeviceActivationInfo(
					info.getUserId(),
					info.getDomain(),
					info.getTicket(),
					info.getBaseUrl()
				);

		// New activation received from server: update the Engine
		// configuration
		EvrizoApplication.Companion.getInstance().getEngineManager().engine.getConfiguration().setDeviceActivationInfo(deviceActivationInfo);

		// And store activation info to mobile config.
		if (MobileConfig.instance == null) {
			MobileConfig.instance = new MobileConfig();
		}
		MobileConfig.instance.setString(MobileConfig.Keys.ServerAddress, info.getBaseUrl());

		if (MobileConfig.instance == null) {
			MobileConfig.instance = new MobileConfig();
		}
		MobileConfig.instance.setString(MobileConfig.Keys.Ticket, info.getTicket());

		// Set Engine's API access strategy to the one coming
		// from the activation information
		EvrizoApplication.Companion.getInstance().getEngineManager().engine.setApiAccessStrategy(
					info.getBaseUrl(),
					info.getTicket(),
					info.getDomain(),
					info.getUserId()
				);

		getActivationPrefs().edit().clear().apply();

		Intent startApp = new Intent(this, MainFragmentActivity.class);

		startApp.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		startActivity(startApp);

		finish();
	}

	/**
	 * Undoes showActivationOngoing. It hides the progress bars, unlocks and undims the phone and
	 * server fields, and re-checks the Get started button. It restores the server field's
	 * visibility from hostPreset, hides the code section and valid icons, and puts Get started
	 * back in place of Activate. With flag true the phone number is also cleared.
	 */
	public static void resetToInitialState(GettingStartedActivity dlgActivity, boolean flag) {

		dlgActivity.binding.getActivateCodeProgress.setVisibility(View.GONE);

		dlgActivity.binding.serverAddressProgress.setVisibility(View.GONE);

		dlgActivity.binding.phoneNumberEdit.setEnabled(true);

		dlgActivity.binding.serverAddressEdit.setEnabled(true);

		dlgActivity.binding.phoneNumberLayout.setAlpha(1.0f);

		dlgActivity.binding.serverAddressLayout.setAlpha(1.0f);

		dlgActivity.updateActivateButtonState();

		if (dlgActivity.hostPreset) {
			dlgActivity.binding.serverAddressLayout.setVisibility(View.GONE);
		} else {
			dlgActivity.binding.serverAddressLayout.setVisibility(View.VISIBLE);
		}

		dlgActivity.binding.activationCodeLayout.setVisibility(View.GONE);

		// Cancels a pending showFormRunnable before hiding the try-again link, so a delayed post
		// cannot show it again after the reset.
		dlgActivity.handler.removeCallbacks(dlgActivity.showFormRunnable);

		dlgActivity.binding.tryAgainText.setVisibility(View.GONE);

		dlgActivity.binding.getStartedButton.setVisibility(View.VISIBLE);

		dlgActivity.binding.activateButton.setVisibility(View.GONE);

		dlgActivity.binding.validPhoneIcon.setVisibility(View.GONE);

		dlgActivity.binding.validServerAddressIcon.setVisibility(View.GONE);

		if (flag) {
			dlgActivity.binding.phoneNumberEdit.setText("");
		}
		// Run last because the try-again link was just hidden, and updateStatusViews uses its
		// visibility to decide whether to show the password-login link.
		dlgActivity.updateStatusViews();
	}

	/**
	 * Shows a message with a single dismiss button that runs the given listener. Cancelling the
	 * dialog with the back key does not call a positive-button listener, so the listener's
	 * follow-up step is skipped in that case.
	 */
	private static void showErrorDialog(GettingStartedActivity activity, String message, DialogInterface.OnClickListener listener) {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.button_dismiss, listener);
		builder.create().show();
	}

	/**
	 * Shows the generic error. When dismissed, true resets the form and clears the phone number,
	 * and false goes back to the activation-ongoing state. The only caller in this class passes
	 * false.
	 */
	public final void showErrorDialog(boolean flag) {

		String message = getString(R.string.something_went_wrong);

		showErrorDialog(
					this,
					message,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							if (flag) {

								resetToInitialState(GettingStartedActivity.this, flag);
							} else {
								showActivationOngoing();
							}
						}
					}
				);
	}

	/**
	 * Locks the phone and server fields, hides every progress bar, swaps Get started for Activate,
	 * shows an emptied code field with the valid icons, and hides the alternative login link.
	 * After 2500 ms showFormRunnable reveals the try-again link.
	 */
	public final void showActivationOngoing() {

		binding.getActivateCodeProgress.setVisibility(View.GONE);

		binding.serverAddressProgress.setVisibility(View.GONE);

		binding.activateCodeProgress.setVisibility(View.GONE);

		binding.phoneNumberEdit.setEnabled(false);

		binding.serverAddressEdit.setEnabled(false);

		binding.phoneNumberLayout.setAlpha(0.6f);

		binding.serverAddressLayout.setAlpha(0.6f);

		binding.clearPhoneNumberButton.setVisibility(View.GONE);

		binding.getStartedButton.setEnabled(true);

		handler.postDelayed(showFormRunnable, 2500);

		binding.getStartedButton.setVisibility(View.GONE);

		binding.activateButton.setVisibility(View.VISIBLE);

		binding.activationCodeLayout.setVisibility(View.VISIBLE);

		binding.activationCodeEdit.setText("");

		binding.validPhoneIcon.setVisibility(View.VISIBLE);

		binding.validServerAddressIcon.setVisibility(View.VISIBLE);

		binding.alternativeLoginText.setVisibility(View.GONE);
	}

	/**
	 * Any text shows the clear icon in place of the info icon, but Activate is enabled only from
	 * six characters. For example, "1234" leaves Activate disabled with the clear icon showing,
	 * and "123456" enables it. An empty field disables Activate and shows the info icon again.
	 */
	public final void updateActivationCodeState(Editable editable) {

		if (editable.length() > 0) {

			// The activation code needs at least six characters.
			binding.activateButton.setEnabled(editable.length() >= 6);
			binding.clearActivationCodeButton.setVisibility(View.VISIBLE);
			binding.infoButton.setVisibility(View.GONE);
		} else {
			binding.activateButton.setEnabled(false);
			binding.clearActivationCodeButton.setVisibility(View.GONE);

			binding.infoButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * In triple tap or password mode, the password-login link is shown unless the try-again link
	 * is showing or an activation is ongoing, and the alternative login link is hidden. Otherwise
	 * the alternative login link shows only when the host name resource is empty. No branch here
	 * hides the password-login link.
	 */
	public final void updateStatusViews() {

		if (tripleTapMode || loginUsingPasswordMode) {

			if (binding.tryAgainText.getVisibility() != View.VISIBLE && !activationOngoing) {

				binding.loginWithPasswordText.setVisibility(View.VISIBLE);
			}
			binding.alternativeLoginText.setVisibility(View.GONE);
		} else if (TextUtils.isEmpty(getString(R.string.activationHostName))) {

			binding.alternativeLoginText.setVisibility(View.VISIBLE);
		} else {
			binding.alternativeLoginText.setVisibility(View.GONE);
		}
	}

	/**
	 * The && short-circuits, so while the phone number is invalid validateServerAddress does not
	 * run and its clear icon is not updated.
	 */
	public final void updateActivateButtonState() {

		boolean isValid = validatePhoneNumber(binding.phoneNumberEdit.getText())
			&& validateServerAddress(binding.serverAddressEdit.getText());

		binding.getStartedButton.setEnabled(isValid);
	}

	/**
	 * In two-factor mode the only rule is a code of six or more characters. Otherwise the button
	 * needs a username of four or more characters, a server address of five or more and a password
	 * of six or more. For example, "abcd", an address "srv01" and "secret" enable it, while a
	 * three-letter username does not. Because of the short-circuit, the address check runs only
	 * once the username is long enough.
	 */
	public final void updateLoginButtonState(boolean twoFaMode) {

		if (twoFaMode) {

			this.binding.loginPasswordBinding.loginButton.setEnabled(this.binding.loginPasswordBinding.verificationCodeEdit.length() > 5);

			return;
		}

		String username = binding.loginPasswordBinding.usernameEdit.getText().toString();

		String password = binding.loginPasswordBinding.passwordEdit.getText().toString();

		boolean enableLoginButton =
			username.length() > 3
			&& validateServerAddress(binding.loginPasswordBinding.serverAddressEdit.getText())
			&& password.length() > 5;

		binding.loginPasswordBinding.loginButton.setEnabled(enableLoginButton);

		// Show the info button when the field is empty.

		if (!TextUtils.isEmpty(username)) {

			binding.loginPasswordBinding.usernameInfoButton.setVisibility(View.GONE);

			binding.loginPasswordBinding.clearUsernameButton.setVisibility(View.VISIBLE);

		} else {
			binding.loginPasswordBinding.usernameInfoButton.setVisibility(View.VISIBLE);

			binding.loginPasswordBinding.clearUsernameButton.setVisibility(View.GONE);
		}

		// Show the info button when the field is empty.

		if (!TextUtils.isEmpty(password)) {

			binding.loginPasswordBinding.passwordInfoButton.setVisibility(View.GONE);

			binding.loginPasswordBinding.clearPasswordButton.setVisibility(View.VISIBLE);

		} else {
			binding.loginPasswordBinding.passwordInfoButton.setVisibility(View.VISIBLE);

			binding.loginPasswordBinding.clearPasswordButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Valid from eight characters. It counts characters, not digits, so an entry such as "555
	 * 1234" passes. Whatever the result, any text shows the clear icon and hides the info icon,
	 * and empty text does the reverse and returns false.
	 */
	public final boolean validatePhoneNumber(Editable editable) {

		if (editable.length() > 0) {

			// The phone number needs at least eight characters.
			boolean isPhoneValid = editable.length() >= 8;

			binding.clearPhoneNumberButton.setVisibility(View.VISIBLE);

			binding.phoneNumberInfoButton.setVisibility(View.GONE);

			return isPhoneValid;
		} else {
			binding.clearPhoneNumberButton.setVisibility(View.GONE);

			binding.phoneNumberInfoButton.setVisibility(View.VISIBLE);

			return false;
		}
	}

	/**
	 * Valid from five characters, judged by length alone. As a side effect it shows or hides the
	 * activation form's server address clear icon, even when called for the login form's field.
	 */
	public final boolean validateServerAddress(Editable editable) {

		if (editable.length() > 0) {

			// The server address needs at least five characters.
			boolean isServerValid = editable.length() >= 5;

			binding.clearServerAddressButton.setVisibility(View.VISIBLE);

			return isServerValid;
		} else {
			binding.clearServerAddressButton.setVisibility(View.GONE);

			return false;
		}
	}

}
