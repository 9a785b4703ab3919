/*
 * Shows one settings page, picked by the required "setting_key" argument, or hands off to a system
 * screen for the overlay, phone-account and app-settings keys. onCreateView inflates a single
 * layout holding a view flipper, selects the child for the key, sets the controls from the lazily
 * created MobileConfig singleton, and attaches listeners that write user changes back. For VoIP, a
 * switch change goes through SipCheckedChangeListener, then an optional server update, then a
 * permission request, then startVoipLogin and engine connect. engineListener then runs a chain of
 * permission prompts once sign-in succeeds. The engine listener registered while building the VoIP
 * page is removed in onDestroy, and dialogs kept in fields are dismissed in onStop.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.android.volley.ClientError;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.evrizo.engine.sdk.EngineListener;
import com.evrizo.engine.sdk.NetworkService;
import com.evrizo.mobile.android.AppEvents;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.contacts.ContactsSyncUtil;
import com.evrizo.mobile.android.permissions.BluetoothPermissionRequester;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.rx.services.voip.model.VoipSettingDTO;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.SafeViewFlipper;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.net.HttpURLConnection;

import unnamed.AllContactsClickListener;
import unnamed.BaseFragment3;
import unnamed.CallSetupCheckedListener;
import unnamed.CallStateManager;
import unnamed.ClassRef;
import unnamed.ClickActionListener;
import unnamed.ConnectionServiceLauncher;
import unnamed.ContactCardDavCheckedListener;
import unnamed.ContactFavouritesCheckedListener;
import unnamed.ContactSyncToggleListener;
import unnamed.ContactsOffClickListener;
import unnamed.ContactsPermissionCancelListener;
import unnamed.ContactsPermissionSettingsListener;
import unnamed.ContactsRetryListener;
import unnamed.ContactsSyncErrorCancelListener;
import unnamed.ContactsSyncOkListener;
import unnamed.DiversionViewModel;
import unnamed.FileLoggerListener;
import unnamed.EngineManager;
import unnamed.EngineSettingRunnable;
import unnamed.FavouritesClickListener;
import unnamed.FragmentHelper;
import unnamed.FullScreenCancelListener;
import unnamed.FullScreenSettingsListener;
import unnamed.ArgumentChecker;
import unnamed.LogUtils;
import unnamed.Logger2;
import unnamed.LoggingCheckedListener;
import unnamed.MultiPermissionResultCallback;
import unnamed.PermissionCallback;
import unnamed.PermissionLauncher;
import unnamed.ClassRefs;
import unnamed.RadioCallbackClickListener;
import unnamed.RadioDirectCheckedListener;
import unnamed.RadioDirectClickListener;
import unnamed.RetryCancelListener;
import unnamed.SettingKeyArgs;
import unnamed.ShareLogsClickListener;
import unnamed.ToolbarBinder;
import unnamed.TransferBehaviourListener;
import unnamed.VoipResetObserver;
import unnamed.VoipWifiClickListener;
import unnamed.ViewModelLookup;

/**
 * Fragment state lives in public fields that the listener classes built with this fragment may
 * reach. Several fields are filled only by the branch of onCreateView that matches the setting
 * key.
 */
public class SettingsDetailFragment extends BaseFragment3 {
    /**
     * Inflated in onCreateView and read again by resetVoipSwitch, setVoipDisabled and onResume.
     * Those methods depend on onCreateView having run first.
     */
    public View rootview;
    /**
     * Fetched from the activity's ViewModelStore, so it is the instance shared at activity scope.
     * Every VoIP or connection-service change here sets its voip state to true.
     */
    public DiversionViewModel viewModel;
    public String appName;
    /**
     * Cleared in onCreateView and read once by onStart. When it is true, the next onStart resets
     * it and re-applies the contact sync choice.
     */
    public boolean pendingContactSync;
    /**
     * Replaced by a new instance on each setupConnectionServiceSwitch call.
     */
    public SelfManagedConnectionListener selfManagedConnectionListener = null;

    /**
     * Assigned only in the "ContactSync" branch of onCreateView. On other pages they stay null.
     */
    public RadioButton contactsOffButton, contactsFavouritesButton, contactsAllButton;
    /**
     * Records the sync status that was stored when contact permissions were found missing, so
     * selectCurrentContactSyncOption can click the matching radio afterwards.
     */
    public MobileConfig.ContactsSyncStatus contactsSyncStatus;

    /**
     * The next three objects are built lazily by their getters against the activity's result
     * registry and are reused after that.
     */
    public PermissionLauncher permissionLauncher;
    public BluetoothPermissionRequester voipWithoutCsPermissions;
    /**
     * Built with connectionServiceCallback. It is used whenever connection-service permissions are
     * missing, from sign-in and from the self-managed switch.
     */
    public ConnectionServiceLauncher contactsPermissionLauncher;
    /**
     * Both dialogs are kept so onStop can dismiss them if they are still showing.
     */
    public AlertDialog fullScreenDialog = null;
    public AlertDialog overlayDialog = null;

    /**
     * Result handler for the VoIP permission launcher. On a grant it starts login, and if the app
     * is not in the foreground it asks again through PermissionsHandler with this same callback.
     */
    public final PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public final void onPermissionGranted() {
            startVoipLogin();
            if (!AppEvents.instance.isAppInForeground()) {
                PermissionsHandler.getInstance().requestPermissions(requireActivity(), permissionCallback);
            }
        }

        @Override
        public final void onPermissionDenied() {
            // A denial turns VoIP back off, both on the server and in the switch.
            resetVoipSwitch();
        }
    };
    /**
     * Set to true only by startVoipLogin and cleared on sign-in or on a handled failure. Failure
     * alerts are shown only while it is true, so failures the user did not trigger stay silent.
     */
    public boolean pendingSignIn = false;
    /**
     * Registered with the engine on the VoIP page. onSignedIn is also called by hand at setup to
     * replay the current login state.
     */
    public final EngineListener engineListener = new EngineListener() {
        @Override
        public void onSigningIn() {

        }

        @Override
        public void onSignedIn() {
            // After sign-in, at most one prompt is started per call, each step returning once it
            // launches one. Order: connection-service permission, then the overlay permission,
            // then the full-screen intent permission.
            pendingSignIn = false;
            if (EvrizoApplication.Companion.getInstance().getEngineManager().isSelfManagedSupported()
                    && !PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().connectionServicePermissions)) {
                // When the system says a rationale is due, the request is wrapped in a dialog.
                // Otherwise the permission request is launched directly.
                if (PermissionsHandler.getInstance().shouldShowRationale((AppCompatActivity) getActivity())) {
                    getContactsPermissionLauncher(SettingsDetailFragment.this).requestWithDialog(getActivity(), false);
                    return;
                }
                getContactsPermissionLauncher(SettingsDetailFragment.this).requestDirect();
                return;
            }
            if (!Settings.canDrawOverlays(EvrizoApplication.Companion.getInstance())) {
                PermissionsHandler.EvrizoPermissions permission = PermissionsHandler.EvrizoPermissions.IsOverlayPermissionAskedOnVoipSetting;
                // The overlay prompt is shown only while the preference stored under this
                // permission's string form is not true. The default is false, so it shows until
                // that flag is stored.
                if (!PermissionsHandler.getInstance().getPreferences().getBoolean(permission.toString(), false)) {
                    overlayDialog = PermissionsHandler.getInstance().showPermissionDialog(getActivity(), permission, true);
                    return;
                }
            }
            // NotificationManager.canUseFullScreenIntent exists only from API 34
            // (UPSIDE_DOWN_CAKE), so older devices skip this step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                NotificationManager notificationManager = (NotificationManager) requireContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (!notificationManager.canUseFullScreenIntent()) {
                    Context context = requireActivity();
                    AlertDialog dialog;
                    // Stops prompting once the ask count for this permission under
                    // "voip_settings_view" reaches 3. For example, a count of 3 gives no dialog
                    // and leaves fullScreenDialog null.
                    if (PermissionsHandler.getInstance().getPermissionAskCount(PermissionsHandler.EvrizoPermissions.FullScreenNotification, "voip_settings_view") >= 3) {
                        dialog = null;
                    } else {
                        String description = context.getString(R.string.full_screen_notification_description);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        dialogBuilder.setCancelable(true);
                        dialogBuilder.setTitle(R.string.full_screen_notification);
                        dialogBuilder.setMessage(description);
                        dialogBuilder.setPositiveButton(R.string.go_to_settings, new FullScreenSettingsListener());
                        dialogBuilder.setNegativeButton(R.string.button_cancel, new FullScreenCancelListener());
                        dialog = dialogBuilder.create();
                        dialog.show();
                    }
                    // Stored even when null, which replaces any earlier reference so onStop only
                    // dismisses the current dialog.
                    fullScreenDialog = dialog;
                }
            }
        }

        @Override
        public void onSigningOut(EngineListener.SigningOutReason signingOutReason) {

        }

        @Override
        public void onSignedOut(EngineListener.SigningOutReason signingOutReason) {
            // Chooses the warning by the reason's ordinal position, 3 or 4. Reordering the enum
            // constants changes which alert appears, and every other reason shows nothing.
            switch (signingOutReason.ordinal()) {
                case 3:
                    EvrizoAlertsManager.getInstance().showAlert(1, getString(R.string.http_warning_701));
                    break;
                case 4:
                    EvrizoAlertsManager.getInstance().showAlert(1, getString(R.string.http_warning_702_short));
                    break;
            }
        }

        @Override
        public void onSigningInFailed(EngineListener.SigningInFailureCode status) {
            // Only Unknown and AuthenticationFailed are handled, and both show the same
            // login_failed alert. Any other failure code leaves pendingSignIn as it was.
            switch (status) {
                case Unknown:
                case AuthenticationFailed:
                    if (pendingSignIn) {
                        EvrizoAlertsManager alertsManager = EvrizoAlertsManager.getInstance();
                        if (status == EngineListener.SigningInFailureCode.AuthenticationFailed) {
                            alertsManager.showAlertById(R.string.login_failed, 0);
                        } else {
                            alertsManager.showAlertById(R.string.login_failed, 0);
                        }
                    }
                    // Cleared even when no alert was shown, so a later failure only alerts after a
                    // new startVoipLogin.
                    pendingSignIn = false;
                    break;
            }
        }
    };
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created.
     */
    public final ActivityResultLauncher<String[]> multiPermissionLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions(), new MultiPermissionResultCallback(this, 7));

    /**
     * Result handler for the connection-service launcher. A grant switches the engine to
     * self-managed and posts a delayed settings update. A denial stores the preference as false
     * and posts an immediate update.
     */
    public final PermissionCallback connectionServiceCallback = new PermissionCallback() {
        @Override
        public final void onPermissionGranted() {
            // With no engine, a grant changes nothing and posts no update.
            if (EvrizoApplication.Companion.getInstance().getEngineManager().engine != null) {
                EvrizoApplication.Companion.getInstance().getEngineManager().engine.useSelfManagedConnectionService(true);
                postEngineSettingUpdate(true);
            }
        }

        @Override
        public final void onPermissionDenied() {
            if (MobileConfig.instance == null) {
                MobileConfig.instance = new MobileConfig();
            }
            MobileConfig.instance.setBoolean(MobileConfig.Keys.SelfManagedConnectionService, false);
            postEngineSettingUpdate(false);
        }
    };

    /**
     * Sets the three radios from ContactsSyncUtil's stored status and also corrects that status.
     * For example, stored CONTACT_SYNC_ALL while isSyncingAllContacts() is false rewrites the
     * status to CONTACT_SYNC_OFF and checks only the off radio. For any status not listed, the
     * buttons are left untouched.
     */
    public static void updateContactSyncRadios(RadioButton offButton, RadioButton favouritesButton, RadioButton allButton) {
        switch (ContactsSyncUtil.Companion.getSyncStatus()) {
            case CONTACT_SYNC_OFF:
                offButton.setChecked(true);
                favouritesButton.setChecked(false);
                allButton.setChecked(false);
                break;
            case CONTACT_SYNC_FAVORITES:
                if (ContactsSyncUtil.Companion.isSyncingFavorites()) {
                    offButton.setChecked(false);
                    favouritesButton.setChecked(true);
                } else {
                    ContactsSyncUtil.Companion.setSyncStatus(MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF);
                    offButton.setChecked(true);
                    favouritesButton.setChecked(false);
                }
                // In the favourites case the all-contacts radio is unchecked whichever way the
                // inner check went.
                allButton.setChecked(false);
                break;
            case CONTACT_SYNC_ALL:
                if (ContactsSyncUtil.Companion.isSyncingAllContacts()) {
                    offButton.setChecked(false);
                    favouritesButton.setChecked(false);
                    allButton.setChecked(true);
                } else {
                    ContactsSyncUtil.Companion.setSyncStatus(MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF);
                    offButton.setChecked(true);
                    favouritesButton.setChecked(false);
                    allButton.setChecked(false);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Creates the launcher on first use if an activity is attached, and returns null if it has
     * never been built and there is no activity. It registers with the activity's registry, not
     * the fragment's, so it can be created after the fragment's onCreate.
     */
    public static ConnectionServiceLauncher getContactsPermissionLauncher(SettingsDetailFragment fragment) {
        if (fragment.contactsPermissionLauncher == null && fragment.getActivity() != null)
            fragment.contactsPermissionLauncher = new ConnectionServiceLauncher(fragment.getActivity().getActivityResultRegistry(), (AppCompatActivity) fragment.getActivity(), fragment.connectionServiceCallback, true, true);
        return fragment.contactsPermissionLauncher;
    }

    /**
     * Asks the user to enable contacts permission in system settings. The dialog cannot be
     * cancelled by back or outside touch, so one of the two buttons must be chosen. A null context
     * shows nothing.
     */
    public final void showContactsPermissionDialog(Context context) {
        if (context != null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setCancelable(false);
            String description = this.getString(R.string.sync_contacts_permission_reason) + " " + this.getString(R.string.please_enable_permission_from_settings);
            dialogBuilder.setMessage(description);
            dialogBuilder.setTitle(R.string.contacts_permission);
            dialogBuilder.setPositiveButton(R.string.go_to_settings, new ContactsPermissionSettingsListener(this, 1));
            dialogBuilder.setNegativeButton(R.string.button_cancel, new ContactsPermissionCancelListener(this, 2));
            dialogBuilder.show();
        }
    }

    /**
     * isServiceOld picks the positive label, Retry when true and Allow when false. onCreateView
     * passes false when a rationale is due.
     */
    public final void showContactsPermissionRetryDialog(Context context, boolean isServiceOld) {
        if (context != null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setMessage(R.string.sync_contacts_permission_reason);
            dialogBuilder.setTitle(R.string.contacts_permission);
            dialogBuilder.setPositiveButton(isServiceOld ? R.string.button_retry : R.string.button_allow, new ContactsRetryListener(this));
            dialogBuilder.setNegativeButton(R.string.button_cancel, new RetryCancelListener(this, 0));
            dialogBuilder.show();
        }
    }

    /**
     * Runs EngineSettingRunnable on the main thread, after 1000 ms when forceRefresh is true and
     * at once when it is false.
     */
    public final void postEngineSettingUpdate(boolean forceRefresh) {
        EngineSettingRunnable updateEngineSetting = new EngineSettingRunnable(this, 6);
        int delay = forceRefresh ? 1000 : 0;
        EvrizoApplication.Companion.runOnMainThreadDelayed(updateEngineSetting, delay);
    }

    /**
     * Gives both buttons the status from before the change plus all three radios. The two listener
     * constructors take the radios in different orders, so the argument order must follow each
     * constructor. Nothing is shown if the fragment is detached.
     */
    public final void showContactsSyncError(MobileConfig.ContactsSyncStatus oldSyncStatus, String message, RadioButton favButton, RadioButton allButton, RadioButton offButton) {
        if (getActivity() != null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setMessage(message);
            dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(R.string.button_ok, new ContactsSyncOkListener(this, oldSyncStatus, allButton, offButton, favButton));
            dialogBuilder.setNegativeButton(R.string.button_cancel, new ContactsSyncErrorCancelListener(oldSyncStatus, favButton, allButton, offButton));
            dialogBuilder.create().show();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Transitions are set up only on first creation, not when the fragment is restored from
        // saved state.
        if (savedInstanceState == null) {
            FragmentHelper.setupTransitions(this);
        }
        super.onCreate(savedInstanceState);

        rootview = inflater.inflate(R.layout.contact_sync_settings, container, false);
        SafeViewFlipper viewFlipper = rootview.findViewById(R.id.viewFlipper1);
        appName = getString(R.string.app_name);
        pendingContactSync = false;

        // Repeats what ViewModelProvider does, using the activity's store, factory and extras with
        // the default key prefix plus the canonical class name. The result is therefore the same
        // instance any default activity-scoped lookup of DiversionViewModel returns.
        FragmentActivity activity = requireActivity();
        ViewModelStore viewModelStore = activity.getViewModelStore();
        ViewModelProvider.Factory factory = activity.getDefaultViewModelProviderFactory();
        CreationExtras extras = activity.getDefaultViewModelCreationExtras();
        ViewModelLookup lookup = new ViewModelLookup(viewModelStore, factory, extras);
        ClassRef viewModelClass = ClassRefs.factory.classRef(DiversionViewModel.class);
        String qualifiedName = viewModelClass.qualifiedName();
        // Local and anonymous classes have no canonical name, so no key can be built. The error is
        // reported and no view is returned.
        if (qualifiedName == null) {
            ArgumentChecker.illegalArgument("Local and anonymous classes can not be ViewModels");
            return null;
        }
        viewModel = (DiversionViewModel) lookup.get(viewModelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));

        // Without arguments no page is configured, and the layout is returned with the flipper on
        // its default child.
        if (this.getArguments() != null) {
            Bundle arguments = this.getArguments();
            // The arguments' class loader is set to the one that loaded SettingKeyArgs before the
            // bundle is read.
            arguments.setClassLoader(SettingKeyArgs.class.getClassLoader());
            SettingKeyArgs args;
            // "setting_key" is required and must not be null. Both problems are reported through
            // ArgumentChecker.
            if (arguments.containsKey("setting_key")) {
                String settingKey = arguments.getString("setting_key");
                if (settingKey != null) {
                    args = new SettingKeyArgs(settingKey);
                } else {
                    ArgumentChecker.illegalArgument("Argument \"setting_key\" is marked as non-null but was passed a null value.");
                    args = null;
                }
            } else {
                ArgumentChecker.illegalArgument("Required argument \"setting_key\" is missing and does not have an android:defaultValue");
                args = null;
            }
            switch (args.settingKey) {
                // Opens the system overlay settings and leaves this fragment's layout
                // unconfigured.
                case "draw_over_settings": {
                    PermissionsHandler.getInstance().openOverlaySettings();
                    break;
                }
                case "callsetup":
                    // Flipper child 2 holds the call-setup page. Child indexes must match the
                    // order of the children in contact_sync_settings.
                    viewFlipper.setDisplayedChild(2);
                    final View currentViewCallSetup = viewFlipper.getCurrentView();

                    TextView title = rootview.findViewById(R.id.settings_wizard_title);
                    title.setText(getString(R.string.call_setup_settings_title, appName));
                    TextView summary = currentViewCallSetup.findViewById(R.id.call_setup_settings_summary);
                    summary.setText(getString(R.string.call_setup_settings_summary, appName));

                    RadioButton callbackRadioButton = currentViewCallSetup.findViewById(R.id.radioButtonCallback);
                    RadioButton directRadioButton = currentViewCallSetup.findViewById(R.id.radioDirect);

                    if (MobileConfig.instance == null) {
                        MobileConfig.instance = new MobileConfig();
                    }
                    // The stored value defaults to "direct". Any other stored string checks the
                    // callback radio.
                    String setting = MobileConfig.instance.getString(MobileConfig.Keys.CallSetup, "direct");
                    if (setting.equals("direct")) {
                        directRadioButton.setChecked(true);
                        callbackRadioButton.setChecked(false);
                    } else {
                        directRadioButton.setChecked(false);
                        callbackRadioButton.setChecked(true);
                    }

                    // Each radio's checked listener is given the other radio. The radios are
                    // checked before the listeners are attached, so the initial state fires
                    // nothing.
                    callbackRadioButton.setOnCheckedChangeListener(new CallSetupCheckedListener(directRadioButton, 1));
                    directRadioButton.setOnCheckedChangeListener(new RadioDirectCheckedListener(callbackRadioButton));

                    // Taps on each whole row are passed to that row's radio through its click
                    // listener.
                    currentViewCallSetup.findViewById(R.id.RadioLayout1).setOnClickListener(new RadioCallbackClickListener(callbackRadioButton, 2));
                    currentViewCallSetup.findViewById(R.id.RadioLayout2).setOnClickListener(new RadioDirectClickListener(directRadioButton, 4));
                    break;
                case "logging":
                    // Child 5 holds the debug-log page.
                    viewFlipper.setDisplayedChild(5);
                    MaterialSwitch enableLoggingSwitch = rootview.findViewById(R.id.enable_logging_switch);
                    if (MobileConfig.instance == null) {
                        MobileConfig.instance = new MobileConfig();
                    }
                    // Applies the stored logging flag to FileLoggerListener on opening, so file
                    // logging matches the setting whether or not the switch is touched.
                    boolean logging = MobileConfig.instance.getBoolean(MobileConfig.Keys.EngineLoggingEnabled, false);

                    if (logging) {
                        enableLoggingSwitch.setChecked(true);
                        EvrizoApplication.Companion.getInstance().getEngineManager();
                        FileLoggerListener.getInstance().enable();
                    } else {
                        enableLoggingSwitch.setChecked(false);
                        EvrizoApplication.Companion.getInstance().getEngineManager();
                        FileLoggerListener.getInstance().disable();
                    }

                    // The share button is visible only while logging is on.
                    if (enableLoggingSwitch.isChecked()) {
                        rootview.findViewById(R.id.share_collected_logs_button).setVisibility(View.VISIBLE);
                    } else {
                        rootview.findViewById(R.id.share_collected_logs_button).setVisibility(View.GONE);
                    }

                    TextView logsTitle = rootview.findViewById(R.id.settings_wizard_title);
                    logsTitle.setText(getString(R.string.debug_logs));
                    enableLoggingSwitch.setOnCheckedChangeListener(new LoggingCheckedListener(this));
                    rootview.findViewById(R.id.share_collected_logs_button).setOnClickListener(new ShareLogsClickListener());
                    break;
                case "voip":
                    // Child 3 holds the VoIP page.
                    viewFlipper.setDisplayedChild(3);
                    final View currentViewVoipSetup = viewFlipper.getCurrentView();
                    TextView titleVoipSetup = rootview.findViewById(R.id.settings_wizard_title);
                    titleVoipSetup.setText(getString(R.string.internet_calling));
                    MaterialSwitch voipSwitch = currentViewVoipSetup.findViewById(R.id.voip_switch);
                    RadioButton wifiRadioButton = currentViewVoipSetup.findViewById(R.id.prefer_voip_wifi_checkbox);
                    RadioButton mobileRadioButton = currentViewVoipSetup.findViewById(R.id.prefer_voip_3g_checkbox);

                    wifiRadioButton.setOnClickListener(new VoipWifiClickListener(wifiRadioButton, mobileRadioButton));
                    mobileRadioButton.setOnClickListener(new ClickActionListener(0, wifiRadioButton, mobileRadioButton));
                    if (MobileConfig.instance == null) {
                        MobileConfig.instance = new MobileConfig();
                    }
                    // The stored network policy defaults to None. For None the choice falls back
                    // to the stored VoipNetworkProfile name, which defaults to WifiAndMobile.
                    // performClick runs the radios' click listeners exactly as a user tap would.
                    NetworkService.NetworkPolicy netPolicy = NetworkService.NetworkPolicy.fromInt(MobileConfig.instance.getInt(MobileConfig.Keys.NetworkPolicy, NetworkService.NetworkPolicy.None.getValue()));
                    switch (netPolicy) {
                        case None:
                            if (MobileConfig.instance == null) {
                                MobileConfig.instance = new MobileConfig();
                            }
                            String profile = MobileConfig.instance.getString(MobileConfig.Keys.VoipNetworkProfile, NetworkService.NetworkPolicy.WifiAndMobile.name());
                            if (profile.equals(NetworkService.NetworkPolicy.WifiAndMobile.name()))
                                mobileRadioButton.performClick();
                            else
                                wifiRadioButton.performClick();
                            break;
                        case WifiOnly: {
                            wifiRadioButton.performClick();
                        }
                        break;
                        case WifiAndMobile: {
                            mobileRadioButton.performClick();
                        }
                        break;
                        default:
                            break;
                    }

                    // The switch mirrors the engine manager. When VoIP is enabled but the engine
                    // exists and is not logged in, login starts at once if permissions are held;
                    // otherwise they are requested.
                    if (!EvrizoApplication.Companion.getInstance().getEngineManager().isVoipEnabled()) {
                        voipSwitch.setChecked(false);
                    } else {
                        voipSwitch.setChecked(true);
                        if ((EvrizoApplication.Companion.getInstance().getEngineManager().engine != null) && (!EvrizoApplication.Companion.getInstance().getEngineManager().engine.isLoggedIn())) {
                            if (PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().voipPermissions))
                                startVoipLogin();
                            else {
                                if (getPermissionLauncher() != null) {
                                    getPermissionLauncher().requestWithDialog(getActivity(), false);
                                }
                            }
                        }
                    }

                    // Attached after setChecked, so showing the initial state does not fire the
                    // VoIP toggle logic.
                    voipSwitch.setOnCheckedChangeListener(new SipCheckedChangeListener());
                    // Registers the listener and then replays the current state. A logged-in
                    // engine runs the onSignedIn prompt chain immediately; otherwise onSignedOut
                    // runs with SignoutReasonUnknown.
                    if (EvrizoApplication.Companion.getInstance().getEngineManager().engine != null) {
                        EvrizoApplication.Companion.getInstance().getEngineManager().engine.registerEngineListener(engineListener);

                        if (EvrizoApplication.Companion.getInstance().getEngineManager().engine.isLoggedIn()) {
                            engineListener.onSignedIn();
                        } else {
                            engineListener.onSignedOut(EngineListener.SigningOutReason.SignoutReasonUnknown);
                        }
                    }

                    setupConnectionServiceSwitch(rootview.findViewById(R.id.connection_service_settings_layout));

                    // The Bluetooth permission is requested only when VoIP is on and self-managed
                    // connection is off.
                    if (EvrizoApplication.Companion.getInstance().getEngineManager().isVoipEnabled() && !EvrizoApplication.Companion.getInstance().getEngineManager().isSelfManagedConnectionEnabled()) {
                        requestVoipPermissionsWithoutContactSync();
                    }
                    break;
                case "ConnectionService": {
                    Context activityContext = getActivity();
                    // On Samsung devices a specific telecom settings activity is opened by
                    // component name, and the break leaves the switch. Other devices get the
                    // standard change-phone-accounts action.
                    if (Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.android.server.telecom",
                                "com.android.server.telecom.settings.EnableAccountPreferenceActivity"));
                        activityContext.startActivity(intent);
                        break;
                    }
                    activityContext.startActivity(new Intent("android.telecom.action.CHANGE_PHONE_ACCOUNTS"));
                    break;
                }
                case "app_settings": {
                    PermissionsHandler.getInstance().openAppSettings();
                    break;
                }
                case "transfer": {
                    // Child 4 holds the transfer page.
                    viewFlipper.setDisplayedChild(4);
                    TextView title2 = rootview.findViewById(R.id.settings_wizard_title);
                    title2.setText(getString(R.string.settings_wizard_transfer_title, getString(R.string.app_name)));

                    RadioGroup radioGroup = rootview.findViewById(R.id.group);
                    MobileConfig.TransferBehaviour[] transferBehaviours = MobileConfig.TransferBehaviour.values();
                    if (MobileConfig.instance == null) {
                        MobileConfig.instance = new MobileConfig();
                    }
                    // The stored int is used as an index into TransferBehaviour.values(), so it
                    // must be a valid ordinal; the default is ASK's ordinal. For example, a stored
                    // 2 selects values()[2].
                    int selected = MobileConfig.instance.getInt(MobileConfig.Keys.UserSelectedTransfer, MobileConfig.TransferBehaviour.ASK.ordinal());
                    switch (transferBehaviours[selected]) {
                        case ASK:
                            radioGroup.check(R.id.ask);
                            break;
                        case ALWAYS_ATTENDED_TRANSFER:
                            radioGroup.check(R.id.attended);
                            break;
                        case ALWAYS_BLIND_TRANSFER:
                            radioGroup.check(R.id.blind);
                            break;
                    }

                    // Attached after check(), so setting the initial selection does not trigger
                    // the listener.
                    radioGroup.setOnCheckedChangeListener(new TransferBehaviourListener());
                    break;
                }
                case "ContactSync":
                    // Child 6 holds the contact sync page.
                    viewFlipper.setDisplayedChild(6);
                    final View currentViewContactSync = viewFlipper.getCurrentView();

                    TextView title1 = rootview.findViewById(R.id.settings_wizard_title);
                    title1.setText(R.string.sync);

                    boolean cardDavFavoritesEnabled = ContactsSyncUtil.Companion.isCardDavFavoritesEnabled();

                    // When CardDav favourites are on, both descriptions are hidden and the labels
                    // change. Each description is first removed from its ConstraintLayout Group,
                    // because a Group sets the visibility of every view it references and would
                    // show it again.
                    if (cardDavFavoritesEnabled) {
                        View tvDescFavs = currentViewContactSync.findViewById(R.id.tv_desc_favourites);
                        Group grpFavs = currentViewContactSync.findViewById(R.id.grp_favourites);
                        grpFavs.removeView(tvDescFavs);
                        tvDescFavs.setVisibility(View.GONE);
                        View tvDescCardDav = currentViewContactSync.findViewById(R.id.tv_desc_carddav);
                        Group grpCardDav = currentViewContactSync.findViewById(R.id.grp_carddav);
                        grpCardDav.removeView(tvDescCardDav);
                        tvDescCardDav.setVisibility(View.GONE);
                        TextView tvFavourites = currentViewContactSync.findViewById(R.id.tv_favourites);
                        tvFavourites.setText(R.string.favourites_only);
                        TextView tvCardDav = currentViewContactSync.findViewById(R.id.tv_carddav);
                        tvCardDav.setText(R.string.all_contacts);
                    }

                    contactsOffButton = currentViewContactSync.findViewById(R.id.rb_off);
                    contactsFavouritesButton = currentViewContactSync.findViewById(R.id.rb_favourite);
                    contactsAllButton = currentViewContactSync.findViewById(R.id.rb_carddav);

                    // The radios are set before their listeners are attached, so restoring the
                    // state fires no sync change.
                    updateContactSyncRadios(contactsOffButton, contactsFavouritesButton, contactsAllButton);

                    contactsOffButton.setOnCheckedChangeListener(new ContactSyncToggleListener(this));
                    contactsFavouritesButton.setOnCheckedChangeListener(new ContactFavouritesCheckedListener(this));
                    contactsAllButton.setOnCheckedChangeListener(new ContactCardDavCheckedListener(this));

                    currentViewContactSync.findViewById(R.id.off_clickable_view).setOnClickListener(new ContactsOffClickListener(this, 2));
                    currentViewContactSync.findViewById(R.id.favorites_clickable_view).setOnClickListener(new FavouritesClickListener(this, 4));
                    currentViewContactSync.findViewById(R.id.all_contacts_clickable_view).setOnClickListener(new AllContactsClickListener(this, 2));

                    if (MobileConfig.instance == null) {
                        MobileConfig.instance = new MobileConfig();
                    }
                    // With the CardDav feature off and no CardDav URL, the all-contacts option is
                    // hidden and its listener removed. A stored status that needs CardDav is reset
                    // to OFF, meaning ALL, or FAVORITES when favourites use CardDav.
                    boolean isCardDav = MobileConfig.instance.getBoolean(MobileConfig.Keys.FeatureCardDav, false);
                    if (!isCardDav) {
                        if (MobileConfig.instance == null) {
                            MobileConfig.instance = new MobileConfig();
                        }
                        String url = MobileConfig.instance.getString(MobileConfig.Keys.CardDavURL, null);
                        if (TextUtils.isEmpty(url)) {
                            currentViewContactSync.findViewById(R.id.grp_carddav).setVisibility(View.GONE);
                            contactsAllButton.setOnCheckedChangeListener(null);

                            if (ContactsSyncUtil.Companion.getSyncStatus() == MobileConfig.ContactsSyncStatus.CONTACT_SYNC_ALL ||
                               (ContactsSyncUtil.Companion.isCardDavFavoritesEnabled() && (ContactsSyncUtil.Companion.getSyncStatus() == MobileConfig.ContactsSyncStatus.CONTACT_SYNC_FAVORITES))) {
                                ContactsSyncUtil.Companion.setSyncStatus(MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF);
                                contactsOffButton.performClick();
                            }
                        }
                    }

                    // If sync is on but contact permissions are missing, the status is saved in
                    // contactsSyncStatus first. The retry dialog is used when a rationale is due,
                    // and the go-to-settings dialog otherwise.
                    if (!PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().contactsPermissions) && ContactsSyncUtil.Companion.getSyncStatus() != MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF) {
                        contactsSyncStatus = ContactsSyncUtil.Companion.getSyncStatus();
                        if (PermissionsHandler.getInstance().shouldShowContactsRationale((AppCompatActivity) requireActivity())) {
                            showContactsPermissionRetryDialog(requireContext(), false);
                        } else
                            showContactsPermissionDialog(requireContext());
                    }

                    break;
                default:
                    break;
            }
        }

        return rootview;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregistered here, the counterpart of the registration on the VoIP page.
        if (EvrizoApplication.Companion.getInstance().getEngineManager().engine != null)
            EvrizoApplication.Companion.getInstance().getEngineManager().engine.unregisterEngineListener(engineListener);
    }

    /**
     * While a "voip" argument is present, the connection-service switch is rebuilt from engine
     * manager state on each resume. This is a separate key from "setting_key".
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (getArguments() != null) {
            Object voip = getArguments().get("voip");
            if (voip != null)
                setupConnectionServiceSwitch(rootview.findViewById(R.id.connection_service_settings_layout));
        }
    }

    /**
     * While VoIP is enabled, it is turned off through resetVoipSwitch when voipPermissions are
     * missing, or when they are held but the app is not in the foreground.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (EvrizoApplication.Companion.getInstance().getEngineManager().isVoipEnabled()) {
            if (PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().voipPermissions)) {
                if (!AppEvents.instance.isAppInForeground()) {
                    resetVoipSwitch();
                }
            } else resetVoipSwitch();
        }

        // Runs once per set flag. With contact permissions now held, the saved status is clicked
        // again; otherwise the off radio is checked.
        if (pendingContactSync) {
            pendingContactSync = false;
            if (getArguments() != null) {
                Object contactSync = getArguments().get("ContactSync");
                if (contactSync != null) {
                    if (PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().contactsPermissions)) {
                        selectCurrentContactSyncOption();
                    } else contactsOffButton.setChecked(true);
                }
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Dismissing here keeps these dialogs from outliving the visible fragment.
        if (fullScreenDialog != null && fullScreenDialog.isShowing()) {
            fullScreenDialog.dismiss();
        }
        if (overlayDialog != null && overlayDialog.isShowing()) {
            overlayDialog.dismiss();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ToolbarBinder.bind(this, view.<MaterialToolbar>findViewById(R.id.toolbar));
    }

    /**
     * Makes no change when the engine is already logged in. When it is not, and connection-service
     * permissions are held, self-managed mode follows device support; a delayed settings update is
     * posted and connect is called. pendingSignIn is then set so a failure alert can be shown.
     */
    public final void startVoipLogin() {
        if (EvrizoApplication.Companion.getInstance().getEngineManager().engine != null
                && EvrizoApplication.Companion.getInstance().getEngineManager().engine.isLoggedIn()) {
            // already logged-in
            return;
        }

        if (EvrizoApplication.Companion.getInstance().getEngineManager().engine != null) {
            if (PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().connectionServicePermissions)) {
                boolean useSelfManaged = EvrizoApplication.Companion.getInstance().getEngineManager().isSelfManagedSupported();
                EvrizoApplication.Companion.getInstance().getEngineManager().engine.useSelfManagedConnectionService(useSelfManaged);
            }
            postEngineSettingUpdate(true);
        }
        // connect is called even when the engine is null.
        EvrizoApplication.Companion.getInstance().getEngineManager().connect(null);
        pendingSignIn = true;
    }

    /**
     * Turns VoIP off on the server with updateVoipSetting(true), the same argument the switch's
     * off path uses. Unchecking a checked switch with its listener attached also runs
     * SipCheckedChangeListener's off path.
     */
    public final void resetVoipSwitch() {
        EngineManager engineManager = EvrizoApplication.Companion.getInstance().getEngineManager();
        engineManager.updateVoipSetting(true).subscribe(new VoipResetObserver(engineManager));

        MaterialSwitch voipSwitch = rootview.findViewById(R.id.voip_switch);
        if (voipSwitch != null) {
            voipSwitch.setChecked(false);
        }

        // setVoipDisabled(false) stores VoipDisabled as true.
        setVoipDisabled(false);
    }

    /**
     * Only when FeatureVoip is on: enable set to true stores VoipDisabled as false, false stores
     * it as true, and the view model's voip state is set to true. The connection-service switch is
     * rebuilt in every case.
     */
    public final void setVoipDisabled(boolean enable) {
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        if (MobileConfig.instance.getBoolean(MobileConfig.Keys.FeatureVoip, false)) {
            if (enable) {
                if (MobileConfig.instance == null) {
                    MobileConfig.instance = new MobileConfig();
                }
                MobileConfig.instance.setBoolean(MobileConfig.Keys.VoipDisabled, false);
            } else {
                if (MobileConfig.instance == null) {
                    MobileConfig.instance = new MobileConfig();
                }
                MobileConfig.instance.setBoolean(MobileConfig.Keys.VoipDisabled, true);
            }
            viewModel.getVoipState().setValue(true);
        }

        setupConnectionServiceSwitch(rootview.findViewById(R.id.connection_service_settings_layout));
    }

    /**
     * Built on first use when an activity is attached, with permissionCallback as its result
     * handler. It returns null if it was never built and there is no activity.
     */
    public final PermissionLauncher getPermissionLauncher() {
        if (permissionLauncher == null && getActivity() != null)
            permissionLauncher = new PermissionLauncher(getActivity().getActivityResultRegistry(), (AppCompatActivity) getActivity(), permissionCallback, true);
        return permissionLauncher;
    }

    /**
     * The section is shown only while VoIP is enabled. On later calls the previous listener is
     * still attached when setChecked runs, so a changed value fires it before the new listener
     * replaces it.
     */
    public final void setupConnectionServiceSwitch(View connectionServiceSettings) {
        if (connectionServiceSettings != null) {
            boolean voipEnabled = EvrizoApplication.Companion.getInstance().getEngineManager().isVoipEnabled();
            if (voipEnabled) {
                connectionServiceSettings.setVisibility(View.VISIBLE);
                MaterialSwitch connectionSwitch = connectionServiceSettings.findViewById(R.id.connection_service_switch);

                boolean checked = EvrizoApplication.Companion.getInstance().getEngineManager().isSelfManagedConnectionEnabled();
                connectionSwitch.setChecked(checked);
                selfManagedConnectionListener = new SelfManagedConnectionListener();
                connectionSwitch.setOnCheckedChangeListener(selfManagedConnectionListener);

            } else {
                connectionServiceSettings.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clicks the radio that matches contactsSyncStatus so its listeners run as for a user tap.
     */
    public final void selectCurrentContactSyncOption() {
        switch (contactsSyncStatus) {
            case CONTACT_SYNC_OFF:
                contactsOffButton.performClick();
                break;
            case CONTACT_SYNC_FAVORITES:
                contactsFavouritesButton.performClick();
                break;
            case CONTACT_SYNC_ALL:
                contactsAllButton.performClick();
                break;
        }
    }

    /**
     * The requester is created once with the "voip_settings_without_cs" tag and reused. Nothing
     * happens without an activity.
     */
    public final void requestVoipPermissionsWithoutContactSync() {
        if (getActivity() != null) {
            if (voipWithoutCsPermissions == null)
                voipWithoutCsPermissions = new BluetoothPermissionRequester(getActivity().getActivityResultRegistry(), (AppCompatActivity) getActivity(), "voip_settings_without_cs");
            voipWithoutCsPermissions.requestBluetoothConnectPermission();
        }
    }

    /**
     * Handles the VoIP switch. On, it may enable VoIP on the server, then gets permissions and
     * logs in. Off, it may disable VoIP on the server, then logs out. Failures revert the switch.
     */
    public final class SipCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(final CompoundButton button, boolean enable) {
            LogUtils.logBoolean("SipOnCheckChangedListener : ", 3, "VoipSett", enable);
            // The VoipDisabled flag is written before any network call, so it reflects the switch
            // even while a request is in progress.
            setVoipDisabled(enable);
            if (enable) {
                boolean hasSipInstance;
                try {
                    // Any null along the engine, configuration or instance-id chain counts as
                    // having no SIP instance.
                    hasSipInstance = !TextUtils.isEmpty(EvrizoApplication.Companion.getInstance().getEngineManager().engine.getConfiguration().getSipInstanceId());
                } catch (NullPointerException ignored) {
                    hasSipInstance = false;
                }
                if (hasSipInstance) {
                    if (MobileConfig.instance == null) {
                        MobileConfig.instance = new MobileConfig();
                    }
                    // Only with a SIP instance and FeatureMobileVoipSettings does enabling go
                    // through the server first. Otherwise it moves straight to permissions and
                    // login.
                    if (MobileConfig.instance.getBoolean(MobileConfig.Keys.FeatureMobileVoipSettings, false)) {
                        EvrizoApplication.Companion.getInstance().getEngineManager().updateVoipSetting(false).subscribe(new Observer<VoipSettingDTO>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                Logger2.logDebug("VoipSett", "onSubscribe");
                            }

                            @Override
                            public void onNext(VoipSettingDTO s) {
                                Logger2.logDebug("VoipSett", "onNext");
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the switch is set back to off with its listener
                                // removed, so the revert does not re-run this handler. The flag is
                                // restored, the listener reattached, and an alert shown only if
                                // the fragment is still attached.
                                Logger2.logDebug("VoipSett", "onError : " + Log.getStackTraceString(e));
                                button.setOnCheckedChangeListener(null);
                                button.setChecked(false);
                                setVoipDisabled(false);
                                button.setOnCheckedChangeListener(SipCheckedChangeListener.this);
                                Fragment frag = SettingsDetailFragment.this;
                                if (frag.isAdded() && frag.getActivity() != null) {
                                    EvrizoAlertsManager alertsManager = EvrizoAlertsManager.getInstance();
                                    alertsManager.showAlert(1, frag.getString(R.string.login_failed));
                                }
                            }

                            @Override
                            public void onComplete() {
                                Logger2.logDebug("VoipSett", "onComplete");
                                // Login starts only with permissions held and the app in the
                                // foreground. Otherwise the permission request is launched
                                // directly.
                                if (PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().voipPermissions)) {
                                    if (AppEvents.instance.isAppInForeground()) {
                                        startVoipLogin();
                                    } else if (getPermissionLauncher() != null) {
                                        getPermissionLauncher().requestDirect();
                                    }
                                } else if (getPermissionLauncher() != null)
                                    getPermissionLauncher().requestDirect();
                            }
                        });
                        return;
                    }
                }

                // Path without a server update: log in if permissions are held, otherwise request
                // them.
                if (PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().voipPermissions))
                    startVoipLogin();
                else if (getPermissionLauncher() != null) {
                    getPermissionLauncher().requestDirect();
                }
            } else {
                if (MobileConfig.instance == null) {
                    MobileConfig.instance = new MobileConfig();
                }
                // When FeatureMobileVoipSettings is on, disabling goes through the server before
                // logout.
                if (MobileConfig.instance.getBoolean(MobileConfig.Keys.FeatureMobileVoipSettings, false)) {
                    EvrizoApplication.Companion.getInstance().getEngineManager().updateVoipSetting(true).subscribe(new Observer<VoipSettingDTO>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // nothing
                        }

                        @Override
                        public void onNext(VoipSettingDTO s) {
                            // nothing
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An HTTP 404 ClientError, or one with no response to read, counts as
                            // success and proceeds to logout. For example, a 500 instead puts the
                            // switch back on and stores VoipDisabled as false.
                            if (e instanceof ClientError) {
                                try {
                                    if (((ClientError) e).networkResponse.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                                        onComplete();
                                        return;
                                    }
                                } catch (NullPointerException ignored) {
                                    onComplete();
                                    return;
                                }
                            }
                            button.setOnCheckedChangeListener(null);
                            button.setChecked(true);
                            setVoipDisabled(true);
                            button.setOnCheckedChangeListener(SipCheckedChangeListener.this);
                        }

                        @Override
                        public void onComplete() {
                             // logout is called whenever an engine exists, whether or not it is
                             // logged in.
                             if ((EvrizoApplication.Companion.getInstance().getEngineManager().engine != null) && EvrizoApplication.Companion.getInstance().getEngineManager().engine.isLoggedIn())
                                EvrizoApplication.Companion.getInstance().getEngineManager().engine.logout();
                            else if (EvrizoApplication.Companion.getInstance().getEngineManager().engine != null)
                                EvrizoApplication.Companion.getInstance().getEngineManager().engine.logout();
                        }
                    });
                    return;
                }
                // Path without a server update: log out directly.
                if ((EvrizoApplication.Companion.getInstance().getEngineManager().engine != null) && EvrizoApplication.Companion.getInstance().getEngineManager().engine.isLoggedIn())
                    EvrizoApplication.Companion.getInstance().getEngineManager().engine.logout();
                else if (EvrizoApplication.Companion.getInstance().getEngineManager().engine != null)
                    EvrizoApplication.Companion.getInstance().getEngineManager().engine.logout();
            }
        }
    }

    /**
     * Handles the self-managed connection switch. It tells the engine, stores the preference and
     * signals the view model. Turning it on may request connection-service permissions; turning it
     * off requests the Bluetooth permission.
     */
    public final class SelfManagedConnectionListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton v, boolean on) {
            if (EvrizoApplication.Companion.getInstance().getEngineManager().engine != null) {
                // The engine is left unchanged during an active call, but the preference below is
                // still written, so the two can differ.
                if (!CallStateManager.getInstance().isActive()) {
                    Logger2.log(Log.DEBUG, "SettingsDetail", "useSelfManagedConnectionService CS : " + on);
                    EvrizoApplication.Companion.getInstance().getEngineManager().engine.useSelfManagedConnectionService(on);
                }
            }

            if (MobileConfig.instance == null) {
                MobileConfig.instance = new MobileConfig();
            }
            MobileConfig.instance.setBoolean(MobileConfig.Keys.SelfManagedConnectionService, on);
            viewModel.getVoipState().setValue(true);

            // On with permissions missing, the request result reaches connectionServiceCallback.
            // On with permissions held, the engine switches at once and a delayed update is
            // posted.
            if (on) {
                if (!PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().connectionServicePermissions)) {
                    if (PermissionsHandler.getInstance().shouldShowRationale((AppCompatActivity) getActivity()))
                        getContactsPermissionLauncher(SettingsDetailFragment.this).requestWithDialog(getActivity(), false);
                    else
                        getContactsPermissionLauncher(SettingsDetailFragment.this).requestDirect();
                } else if (EvrizoApplication.Companion.getInstance().getEngineManager().engine != null) {
                    EvrizoApplication.Companion.getInstance().getEngineManager().engine.useSelfManagedConnectionService(true);
                    postEngineSettingUpdate(true);
                }
            } else {
                // Turning off skips the Bluetooth request while the connection-service rationale
                // dialog is still showing.
                Dialog revokeDialog = getContactsPermissionLauncher(SettingsDetailFragment.this).rationaleDialog;
                if (revokeDialog != null && revokeDialog.isShowing())
                    return;
                requestVoipPermissionsWithoutContactSync();
            }
        }
    }
}
