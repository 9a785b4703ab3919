/*
 * Runs the VoIP step of a setup wizard: the user picks a network policy, enters a user name,
 * password and server URL, and the fragment signs in to the engine. In onCreateView the two policy
 * radio buttons are set from the stored NetworkPolicy. Checking either button starts the engine,
 * registers this fragment as its listener, and stores the policy. It then tries to log in or first
 * asks for permissions, with onRequestPermissionsResult retrying after the permission prompt.
 * attemptLogin checks the form, saves the credentials through AppConfig and starts the engine. The
 * engine's callbacks, registered in onResume and removed in onPause, switch the progress view back
 * to the form.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.evrizo.engine.sdk.EngineListener;
import com.evrizo.engine.sdk.NetworkService.NetworkPolicy;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.AppConfig;
import com.evrizo.mobile.android.AppConfig.ConfigKey;
import com.evrizo.mobile.android.logging.AppLogger;
import com.evrizo.mobile.android.permissions.PermissionsHandler;

public class WizardVoipPreferencesFragment extends BaseFragment implements EngineListener
{
	// Request code used when asking for the microphone permission
	private static final int MICROPHONE_REQUEST_CODE = 2;

	/**
	 * Starts as an empty string so that bindViews can pass it to setText before any login attempt.
	 * bindViews then overwrites that text with the saved values.
	 */
	private String email = "";
	/**
	 * Holds the values read from the form in attemptLogin; they are only meaningful after that
	 * method runs.
	 */
	private String password;
	private String serverUrl;

	public WizardVoipPreferencesFragment()
	{
	}

	private String getSavedPassword()
	{
		return AppConfig.getInstance().getString(ConfigKey.VoipPassword, "");
	}

	private String getSavedServerUrl()
	{
		return AppConfig.getInstance().getString(ConfigKey.VoipURL, "");
	}

	/**
	 * Joins the stored user name and domain with "@", for example "user" and "host" give
	 * "user@host". When both are unset the result is "@", which is not empty, so bindViews never
	 * leaves the email field blank.
	 */
	private String getSavedEmail()
	{
		return AppConfig.getInstance().getString(ConfigKey.UserName, "") + "@"
				+ AppConfig.getInstance().getString(ConfigKey.UserDomain, "");
	}

	private String getSavedUserName()
	{
		return AppConfig.getInstance().getString(ConfigKey.VoipUserName, "");
	}

	/**
	 * Shows the progress UI and hides the login form, or the other way round.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showLoginProgress(final boolean show)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			// Both views are made visible before they fade so that the fade can be seen; each end
			// listener then sets GONE on the view that faded to 0. For show=true the status view
			// fades to alpha 1 and the form fades to 0 and is removed from layout.
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

			loginStatusView.setVisibility(View.VISIBLE);
			loginStatusView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
					.setListener(new AnimatorListenerAdapter()
					{
						@Override
						public void onAnimationEnd(Animator animation)
						{
							loginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
						}
					});

			loginFormView.setVisibility(View.VISIBLE);
			loginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
					.setListener(new AnimatorListenerAdapter()
					{
						@Override
						public void onAnimationEnd(Animator animation)
						{
							loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
						}
					});
		} else
		{
			// The ViewPropertyAnimator APIs are not available, so simply show
			// and hide the relevant UI components.
			loginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
			// With show=false the form comes back and the status view is removed, with no fade.
			loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	private EditText serverUrlField;
	private EditText emailField;
	private EditText passwordField;
	// UI references.
	private View loginFormView;
	private View loginStatusView;
	private TextView loginStatusMessage;
	private CheckBox showPasswordCheckBox;

	/**
	 * Looks the views up through the activity, so the fragment's layout must already be attached;
	 * for that reason it is called from onResume, not onCreateView. Every call reloads the saved
	 * values and unchecks the show-password box.
	 */
	private void bindViews()
	{
		serverUrlField = (EditText)getActivity().findViewById(R.id.server_url);

		emailField = (EditText)getActivity().findViewById(R.id.email);
		emailField.setText(email);

		passwordField = (EditText)getActivity().findViewById(R.id.password);

		passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
			{
				// Either the custom login IME action or a hardware Enter (IME_NULL) submits the
				// form; returning true consumes the event.
				if(id == R.id.login || id == EditorInfo.IME_NULL)
				{
					attemptLogin();
					return true;
				}

				return false;
			}
		});

		loginFormView = getActivity().findViewById(R.id.login_form);
		loginStatusView = getActivity().findViewById(R.id.login_status);
		loginStatusMessage = (TextView)getActivity().findViewById(R.id.login_status_message);
		showPasswordCheckBox = (CheckBox)getActivity().findViewById(R.id.show_password_checkbox);

		// A saved VoIP user name takes priority over the user@domain form built from the general
		// account settings.
		String userName = getSavedUserName();
		String password = getSavedPassword();
		String serverUrl = getSavedServerUrl();
		if (!TextUtils.isEmpty(userName)) {
			emailField.setText(userName);
		} else {
			emailField.setText(getSavedEmail());
		}

		if (!TextUtils.isEmpty(password)) {
			passwordField.setText(password);
		} else {
			passwordField.setText("");
		}

		if (!TextUtils.isEmpty(serverUrl)) {
			serverUrlField.setText(serverUrl);
		} else {
			// With no VoIP URL stored yet, the general server address is used as the default.
			serverUrlField.setText(AppConfig.getInstance().getString(ConfigKey.ServerAddress, ""));
		}
		// The box starts unchecked, so the password starts masked.
		showPasswordCheckBox.setChecked(false);
		showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(!isChecked)
				{
					// Unchecked masks the password. Checked swaps to a transformation that leaves
					// the characters readable.
					passwordField.setTransformationMethod(
							PasswordTransformationMethod.getInstance());
				}
				else
				{
					passwordField.setTransformationMethod(
							HideReturnsTransformationMethod.getInstance());
				}

			}
		});

		// In version 4.3 mode the credential fields are hidden
		if(AppConfig.getInstance().isVersion("4.3"))
		{
			serverUrlField.setVisibility(View.GONE);
			passwordField.setVisibility(View.GONE);
			emailField.setVisibility(View.GONE);
		}
	}

	/**
	 * Attempts to sign in with the account specified by the login form.
	 * If there are form errors (missing fields), the
	 * errors are presented and no actual login attempt is made.
	 */
	public void attemptLogin()
	{
		// A login that is already active is left alone, so re-checking a policy button does not
		// start a second sign-in.
		if (EvrizoApplication.getInstance().getEngineManager().getEngine().isLoggedIn()) {
			return;
		}

		// Reset errors.
		emailField.setError(null);
		passwordField.setError(null);

		// Raw text is checked here, but the values are trimmed only when saved, so a field of
		// spaces passes the empty check.
		email = emailField.getText().toString();
		password = passwordField.getText().toString();
		serverUrl = serverUrlField.getText().toString();
		View focusView = null;
		boolean cancel = false;
		// All three checks run so that every empty field shows its error at once. focusView ends
		// on the last failing field in the order password, email, server URL, so with all three
		// empty the server URL field gets focus.
		if(!AppConfig.getInstance().isVersion("4.3"))
		{
			// Check for a password.
			if(TextUtils.isEmpty(password))
			{
				// The error text is wrapped in a span coloured with the content text colour, so
				// setError shows it in that colour.
				int errorColor = ContextCompat.getColor(
						getActivity(), R.color.content_text_color);
				String error = getString(R.string.error_field_required);

				ForegroundColorSpan fgcspan = new ForegroundColorSpan(errorColor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
				ssbuilder.setSpan(fgcspan, 0, error.length(), 0);

				passwordField.setError(ssbuilder);
				focusView = passwordField;
				cancel = true;
			}

			// Check for an email address.
			if(TextUtils.isEmpty(email))
			{
				int errorColor = ContextCompat.getColor(
						getActivity(), R.color.content_text_color);
				String error = getString(R.string.error_field_required);

				ForegroundColorSpan fgcspan = new ForegroundColorSpan(errorColor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
				ssbuilder.setSpan(fgcspan, 0, error.length(), 0);

				emailField.setError(ssbuilder);
				focusView = emailField;
				cancel = true;
			}

			if(TextUtils.isEmpty(serverUrl))
			{
				int errorColor = ContextCompat.getColor(
						getActivity(), R.color.content_text_color);
				String error = getString(R.string.error_field_required);

				ForegroundColorSpan fgcspan = new ForegroundColorSpan(errorColor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
				ssbuilder.setSpan(fgcspan, 0, error.length(), 0);

				serverUrlField.setError(ssbuilder);
				focusView = serverUrlField;
				cancel = true;
			}
		}
		else
		{
			// Placeholder credentials so that the fields are not empty
			serverUrl = "dummyUrl";
			password = "dummyPassword";
			email = "dummy@Email";
		}

		if(cancel)
		{
			// There was an error; don't attempt login and focus the
			// form field with an error.
			focusView.requestFocus();
		}
		else
		{
			// Switches to the progress view before the engine starts. onSignedIn or
			// onSigningInFailed later switches back to the form.
			loginStatusMessage.setText(R.string.login_progress_signing_in);
			showLoginProgress(true);
			// Save the entered credentials
			saveCredentials(email.trim(), password.trim(), serverUrl.trim());
			EvrizoApplication.getInstance().getEngineManager().start();
			// The logged-in flag is stored right after the engine starts, before any sign-in
			// result arrives.
			AppConfig.getInstance().putBoolean(ConfigKey.VoipLoggedIn, true);
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View root = inflater.inflate(R.layout.wizard_voip_preferences_settings, container, false);

		final RadioButton wifiButton = (RadioButton)root.findViewById(R.id.prefer_voip_wifi_checkbox);
		final RadioButton cellularButton = (RadioButton)root.findViewById(R.id.prefer_voip_3g_checkbox);


		// A missing setting reads as None. The radio buttons are set here, before their listeners
		// are attached, so restoring the state does not start the engine or a login.
		switch (NetworkPolicy.fromInt(AppConfig.getInstance().getInt(ConfigKey.NetworkPolicy, NetworkPolicy.None.getValue()))){
			case None:
				wifiButton.setChecked(false);
				cellularButton.setChecked(false);
				// INVISIBLE hides the credentials block but keeps its layout space until a policy
				// is chosen.
				root.findViewById(R.id.credentials).setVisibility(View.INVISIBLE);
				break;
			case WifiAndMobile:
				wifiButton.setChecked(false);
				cellularButton.setChecked(true);
				root.findViewById(R.id.credentials).setVisibility(View.VISIBLE);
				break;
			case WifiOnly: {
				wifiButton.setChecked(true);
				cellularButton.setChecked(false);
				root.findViewById(R.id.credentials).setVisibility(View.VISIBLE);
				break;
			}
		}

		wifiButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				// Only the newly checked button acts. Unchecking the other button below fires that
				// button's listener with false, which does nothing, so the two buttons behave as a
				// group.
				if(b){
					EvrizoApplication.getInstance().getEngineManager().start();
					// onResume skips registration when no engine exists yet, so the listener is
					// registered again once start() has run.
					EvrizoApplication.getInstance().getEngineManager().getEngine().registerEngineListener(WizardVoipPreferencesFragment.this);
					EvrizoApplication.getInstance().getEngineManager().setNetworkPolicy(NetworkPolicy.WifiOnly);
					cellularButton.setChecked(false);
					root.findViewById(R.id.credentials).setVisibility(View.VISIBLE);
					// With the VoIP permissions already granted, the login starts at once.
					// Otherwise the permission request is made against this fragment, and
					// onRequestPermissionsResult continues the flow.
					if (PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().voipPermissions)) {
						attemptLogin();
					} else {
						PermissionsHandler.getInstance().requestPermissions(WizardVoipPreferencesFragment.this);
					}
				}
			}
		});
		cellularButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				if(b){
					EvrizoApplication.getInstance().getEngineManager().start();
					EvrizoApplication.getInstance().getEngineManager().getEngine().registerEngineListener(WizardVoipPreferencesFragment.this);
					EvrizoApplication.getInstance().getEngineManager().setNetworkPolicy(NetworkPolicy.WifiAndMobile);
					wifiButton.setChecked(false);
					root.findViewById(R.id.credentials).setVisibility(View.VISIBLE);
					if (PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().voipPermissions)) {
						attemptLogin();
					} else {
						PermissionsHandler.getInstance().requestPermissions(WizardVoipPreferencesFragment.this);
					}
				}
			}
		});

		//forwarding click events
		root.findViewById(R.id.RadioLayout2).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				wifiButton.performClick();
			}
		});

		root.findViewById(R.id.RadioLayout3).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				cellularButton.performClick();
			}
		});

		return root;
	}


	@Override

	public void onPause()
	{
		super.onPause();
		// Undoes the registration made in onResume or in a policy listener, so a paused fragment
		// gets no engine callbacks.
		if (EvrizoApplication.getInstance().getEngineManager().getEngine() != null) {
			EvrizoApplication.getInstance().getEngineManager().getEngine().unregisterEngineListener(this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only results carrying MICROPHONE_REQUEST_CODE on API 23 and above are handled; all
		// others are left to the superclass.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == MICROPHONE_REQUEST_CODE)
		{
			boolean isNeverAskChecked = true;
			boolean allPermissionsGranted = true;
			for(int index= 0;index < permissions.length;index++)
			 {
				if (grantResults[index] == PackageManager.PERMISSION_GRANTED)
				{
					AppLogger.log("Permissions", "Permission Granted: " + permissions[index]);
				}
				else if (grantResults[index] == PackageManager.PERMISSION_DENIED)
				{
					// Each denied permission overwrites the flag with the current rationale
					// answer, so the last denied entry decides. A false answer means the system
					// will no longer prompt, so the settings dialog is shown instead of a retry.
					isNeverAskChecked = PermissionsHandler.getInstance().shouldShowRationale((AppCompatActivity)getActivity());
					allPermissionsGranted = false;
				}
			}
			if(!isNeverAskChecked)
			{
				showPermissionDeniedDialog(getActivity());
			}
			else if(!allPermissionsGranted)
			{
				showPermissionRetryDialog(getActivity());
			}
			else
			{
				// Reached only when no entry was denied, so the login goes ahead with every
				// permission granted.
				attemptLogin();
			}
		}
	}

	@Override

	public void onResume() {
		super.onResume();
		// Views are rebound on every resume, so any edits not yet saved are replaced by the stored
		// values.
		bindViews();
		if (EvrizoApplication.getInstance().getEngineManager().getEngine() != null) {
			EvrizoApplication.getInstance().getEngineManager().getEngine().registerEngineListener(this);
		}
		// Brings the form in line with the engine's current state. If logged in, the progress view
		// is hidden. Otherwise onSignedOut runs with the unknown reason, which matches neither
		// alert case and so shows nothing.
		if (EvrizoApplication.getInstance().getEngineManager().getEngine() != null) {
			if (EvrizoApplication.getInstance().getEngineManager().getEngine().isLoggedIn()) {
				onSignedIn();
			} else {
				onSignedOut(SigningOutReason.SignoutReasonUnknown);
			}
		}
	}

	@Override
	public void onSigningIn()
	{

	}

	@Override
	public void onSignedIn()
	{
		showLoginProgress(false);
	}

	@Override
	public void onSigningOut(SigningOutReason reason)
	{

	}

	@Override

	public void onSignedOut(SigningOutReason reason) {
		// Only an expired password or a disabled user shows an alert; every other reason is
		// ignored.
		switch (reason) {
			case SignoutReasonPasswordExpired:
				EvrizoAlertsManager.getInstance().showAlert(getString(R.string.http_warning_702_short));
				break;
			case SignoutReasonUserDisabled:
				EvrizoAlertsManager.getInstance().showAlert(getString(R.string.http_warning_701));
				break;
		}
	}

	@Override
	public void onSigningInFailed(SigningInFailureCode code)
	{
		// Only an authentication failure shows a toast, and it uses the application context. The
		// activity check skips the toast when the fragment is detached. Every failure code hides
		// the progress view.
		switch (code) {
			case AuthenticationFailed:
				if (getActivity() != null) {
					Toast.makeText(EvrizoApplication.getInstance(), R.string.login_failed, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
		showLoginProgress(false);
	}

	//Function for saving VoIP UI-credentials
	private void saveCredentials(String userName, String password, String url)
	{
		AppConfig config = AppConfig.getInstance();
		// The application context is given to AppConfig before writing, and save() then persists
		// all three values together.
		config.setContext(getActivity().getApplicationContext());

		config.putString(ConfigKey.VoipUserName, userName);
		config.putString(ConfigKey.VoipPassword, password);
		config.putString(ConfigKey.VoipURL, url);
		config.save();
	}

	/**
	 * Shows a dialog explaining why the microphone permission is needed,
	 * with the option to request it again.
	 *
	 * @param context
	 */
	public void showPermissionRetryDialog(final android.content.Context context)
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setMessage(R.string.microphone_permission_reason);
		builder.setTitle(R.string.microphone_permission);
		builder.setPositiveButton(R.string.button_retry, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The repeated request goes through this fragment, so its result comes back to
				// onRequestPermissionsResult.
				PermissionsHandler.getInstance().requestPermissions(WizardVoipPreferencesFragment.this);
			}
		}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});

		builder.show();
	}
	/**
	 * Show the custom microphone permission dialog when the user has checked "never ask" checkbox,<br/>
	 * so that the user can grant permission by navigating to device settings.
	 * @param context
	 */
	public void showPermissionDeniedDialog(final Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setMessage(R.string.microphone_permission_denial);
		builder.setTitle(R.string.microphone_permission);
		builder.setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The system will no longer prompt, so the only way left to grant the permission
				// is the app's page in device settings.
				PermissionsHandler.openAppSettings();
			}
		}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});

		builder.show();
	}

}
