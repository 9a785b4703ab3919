/*
 * Builds the app's settings screen from an XML preference resource and places the generated list
 * inside a custom layout that has a toolbar. On every resume the fragment joins the
 * UserConfigManager listener set and recomputes summaries and visibility from MobileConfig, and on
 * pause it leaves that set. onStart and onStop bracket a period of deferred MobileConfig writes:
 * start fills a snapshot of stored values and stop flushes, then clears it. Clicks either open
 * system settings screens or navigate to a details fragment with the clicked key. External link
 * ids come from a Volley request, and the results reach ExternalLinkHandler, which works on the
 * main looper.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.Request;

import com.google.android.material.appbar.MaterialToolbar;
import com.evrizo.engine.sdk.NetworkService;
import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.ChatsManager;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.UserConfigListener;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.contacts.ContactsSyncUtil;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.rx.services.externallinks.model.ExternalLink;
import com.evrizo.mobile.android.rx.services.externallinks.model.ExternalLinksIds;
import com.evrizo.mobile.android.evrizo.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import unnamed.AnalyticsClickListener;
import unnamed.ConfigUpdateRunnable;
import unnamed.DatePickerCallback;
import unnamed.EngineManager;
import unnamed.ErrorListener;
import unnamed.ExternalLinksRepository;
import unnamed.FragmentHelper;
import unnamed.GsonRequest;
import unnamed.LinkClickListener;
import unnamed.ResponseListener;
import unnamed.ToolbarHelper;
import unnamed.UiUtils;

public class SettingsFragment extends PreferenceFragmentCompat implements UserConfigListener {

    /**
     * Created with the fragment, so it already exists when updatePreferenceSummaries hands it to
     * the response and error listeners of the link request.
     */
    public final SettingsFragment.ExternalLinkHandler linkHandler = new SettingsFragment.ExternalLinkHandler(this);
    /**
     * Assigned in onCreatePreferences and null if the inflated XML has no "preferences" screen.
     * updatePreferenceSummaries skips its category block while this is null. updateExternalLinks
     * dereferences it directly, so it must be set before that method runs.
     */
    public PreferenceScreen preferenceScreen;

    @Override
    public final void onConfigChanged(UserConfigManager.ConfigChange changeType) {
        // The change type is not inspected. Every notification hands this fragment to a
        // ConfigUpdateRunnable that runs on the main thread, whatever thread delivered the change.
        EvrizoApplication.Companion.runOnMainThread(new ConfigUpdateRunnable(this, 8));
    }

    /**
     * Maps the stored dark mode choice to one of three summary strings. A missing DarkMode
     * preference, or an enum value outside the three cases, leaves the summary as it was.
     */
    public final void updateDarkModePreference() {
        MobileConfig.DarkModePreference darkModePreference = UiUtils.getDarkModePreference();
        Preference darkModePref = findPreference(MobileConfig.Keys.DarkMode.name());
        if (darkModePref != null) {
            int titleResId;
            switch (darkModePreference) {
                case LIGHT_MODE:
                    titleResId = R.string.dark_mode_switch_light;
                    darkModePref.setSummary(titleResId);
                    break;
                case DARK_MODE:
                    titleResId = R.string.dark_mode_switch_dark;
                    darkModePref.setSummary(titleResId);
                    break;
                case SYSTEM_DEFAULT:
                    titleResId = R.string.dark_mode_switch_system;
                    darkModePref.setSummary(titleResId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the preference and binds a LinkClickListener that holds the URL only when the URL is
     * non-empty. For a null or empty URL the preference is hidden, so a link with no configured
     * target is never displayed. A null preference makes both branches do nothing.
     */
    public final void bindLinkPreference(Preference preference, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (preference != null) {
                setPreferenceEnabled(preference, true);
                preference.setOnPreferenceClickListener(new LinkClickListener(this, url));
            }
        } else if (preference != null) {
            setPreferenceEnabled(preference, false);
        }
    }

    /**
     * Switches between two mutually exclusive layouts: the "links" category with three portal
     * entries, or the older "uc_analytics_category". The ids in links only matter for being
     * non-empty, because every URL is read from MobileConfig.
     */
    public final void updateExternalLinks(ExternalLinksIds links) {
        boolean isExternalLinksFeatureEnabled = MobileConfig.Companion.getInstance().getBoolean(MobileConfig.Keys.FeatureLinksAPI, false);
        Preference linksCategory = preferenceScreen.findPreference("links");
        Preference analyticsCategory = preferenceScreen.findPreference("uc_analytics_category");

        // The links layout needs all three: the FeatureLinksAPI flag, a non-null argument and at
        // least one id. For example, updatePreferenceSummaries passing null while the flag is on
        // still falls through to the analytics layout.
        if (isExternalLinksFeatureEnabled && links != null && !links.getLinkIds().isEmpty()) {
            if (analyticsCategory != null) {
                setPreferenceEnabled(analyticsCategory, false);
            }
            if (linksCategory != null) {
                setPreferenceEnabled(linksCategory, true);

                Preference smpLink = preferenceScreen.findPreference("smp_portal");
                String smpUrl = MobileConfig.Companion.getInstance().getString(MobileConfig.Keys.LINK_ADMIN_PORTAL, null);
                // Each portal entry is shown or hidden on its own by bindLinkPreference. With the
                // links category visible, an entry whose config string is null or empty still
                // disappears.
                bindLinkPreference(smpLink, smpUrl);

                Preference ucAnalyticsLink = preferenceScreen.findPreference("uc_analytics_portal");
                String ucAnalyticsUrl = MobileConfig.Companion.getInstance().getString(MobileConfig.Keys.LINK_UC_ANALYTICS, null);
                bindLinkPreference(ucAnalyticsLink, ucAnalyticsUrl);

                Preference recordingLink = preferenceScreen.findPreference("recording_portal");
                String recordingUrl = MobileConfig.Companion.getInstance().getString(MobileConfig.Keys.LINK_RECORDING_PORTAL, null);
                bindLinkPreference(recordingLink, recordingUrl);
            }
        } else {
            // Outside the links layout, the links category is hidden. The analytics category then
            // depends only on whether AnalyticsPortalUrl is set.
            if (linksCategory != null) {
                setPreferenceEnabled(linksCategory, false);
            }
            if (analyticsCategory != null) {
                String muUrl = MobileConfig.Companion.getInstance().getString(MobileConfig.Keys.AnalyticsPortalUrl, null);
                if (TextUtils.isEmpty(muUrl)) {
                    setPreferenceEnabled(analyticsCategory, false);
                } else {
                    setPreferenceEnabled(analyticsCategory, true);

                    Preference ucAnalytics = preferenceScreen.findPreference("uc_analytics");
                    if (ucAnalytics != null) {
                        // The click listener holds the current URL. The next refresh replaces it,
                        // so a changed AnalyticsPortalUrl is picked up on the next resume or
                        // config change.
                        ucAnalytics.setOnPreferenceClickListener(new AnalyticsClickListener(muUrl, this));
                    }
                }
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Unsubscribe from configuration changes through UserConfigManager.
        if (UserConfigManager.instance == null) {
            UserConfigManager.instance = new UserConfigManager();
        }
        // The singleton is created if missing, so onPause works even when nothing else touched
        // UserConfigManager first. Removing an absent listener from a Set is a no-op.
        UserConfigManager instance = UserConfigManager.instance;
        instance.getClass();
        Set<UserConfigListener> concurrentSet = instance.listeners;
        Intrinsics.checkNotNull(concurrentSet);
        // Matches the add in onResume, so config notifications stop reaching a fragment that is
        // not in the foreground.
        concurrentSet.remove(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Subscribe to configuration changes through UserConfigManager.
        if (UserConfigManager.instance == null) {
            UserConfigManager.instance = new UserConfigManager();
        }
        UserConfigManager instance = UserConfigManager.instance;
        instance.getClass();
        // listeners is a set, so resuming twice without a pause still registers this fragment
        // only once; onPause removes it, so config changes arrive only while resumed.
        instance.listeners.add(this);

        // Config changes made while paused were not delivered to this listener, so every resume
        // recomputes the whole screen instead of relying on onConfigChanged.
        updatePreferenceSummaries();

        // Open the VoIP settings once when the arguments ask for it.
        if (getArguments() != null && getArguments().getBoolean("open_voip_settings", false)) {
            // Removing the flag before clicking makes the jump one-shot. A later resume, for
            // example when returning from the details screen, does not reopen the VoIP settings.
            getArguments().remove("open_voip_settings");
            Preference voipPref = findPreference("voip");
            // The click runs only when the preference is visible, the flag setPreferenceEnabled
            // manages.
            if (voipPref != null && voipPref.isVisible()) {
                // performClick goes through onPreferenceTreeClick. The key "voip" matches neither
                // system-settings key, so it takes the navigation branch to the details fragment.
                voipPref.performClick();
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Start deferring writes to Mobile Config.
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        MobileConfig mobileConfig = MobileConfig.instance;
        mobileConfig.getClass();
        // The snapshot map is fetched before deferral starts and then refilled below, so it only
        // holds values from this start.
        HashMap<String, String> committedChanges = mobileConfig.getCommittedValues();
        // Deferral begins before the change listener is registered and the snapshot is taken.
        // Edits made on this screen then fall within the deferred period that onStop flushes.
        mobileConfig.setWritesDeferred(true);
        SharedPreferences sharedPreferences = mobileConfig.prefs;
        if (sharedPreferences != null) {
            // MobileConfig itself listens for SharedPreferences changes while the screen is
            // started. onStop unregisters the same object.
            sharedPreferences.registerOnSharedPreferenceChangeListener(mobileConfig);
        }
        // Clearing before the loop drops any entries left from an earlier start that did not reach
        // onStop's clear.
        committedChanges.clear();
        for (MobileConfig.Keys key : MobileConfig.Keys.getEntries()) {
            sharedPreferences.getClass();
            // Keys never written to the preferences are left out of the snapshot, so only stored
            // values are recorded.
            if (!sharedPreferences.contains(key.name())) {
                continue;
            }
            // Stored keys of this group are skipped.
            if (key == MobileConfig.Keys.Notification || key == MobileConfig.Keys.NotificationActSIM
                    || key == MobileConfig.Keys.NotificationIM || key == MobileConfig.Keys.NotificationPresence
                    || key == MobileConfig.Keys.NotificationLogEntries || key == MobileConfig.Keys.FeatureACD
                    || key == MobileConfig.Keys.FeatureLog || key == MobileConfig.Keys.FeatureTransfer
                    || key == MobileConfig.Keys.FeatureHTTPTransfer || key == MobileConfig.Keys.FeatureVoip
                    || key == MobileConfig.Keys.FeatureSchedulePresence || key == MobileConfig.Keys.FeatureConference
                    || key == MobileConfig.Keys.FeatureFederatedQueues
                    || key == MobileConfig.Keys.FeatureOutboundCallerId || key == MobileConfig.Keys.HasTimeZones
                    || key == MobileConfig.Keys.VoipVibration) {
                continue;
            }
            // The value is read as a string with a null default and stored under the enum name,
            // which is the same key the preferences file uses.
            String stringValue = mobileConfig.getString(key, null);
            committedChanges.put(key.name(), stringValue);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Stop deferring writes to Mobile Config.
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        MobileConfig mobileConfig = MobileConfig.instance;
        mobileConfig.getClass();
        // The steps undo onStart in reverse: flush while deferral is still on and the snapshot is
        // still filled, then end deferral, clear the snapshot and unregister the listener.
        mobileConfig.flush();
        mobileConfig.setWritesDeferred(false);
        mobileConfig.getCommittedValues().clear();
        SharedPreferences sharedPreferences = mobileConfig.prefs;
        if (sharedPreferences != null) {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(mobileConfig);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar lives in fragment_settings, which onCreateView inflated and returned, so
        // findViewById on this view finds it.
        ToolbarHelper.setupToolbar(this, (MaterialToolbar) view.findViewById(R.id.toolbar));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the window draw behind the system bars. getActivity() is non-null here because
        // onCreate runs while the fragment is attached.
        WindowCompat.setDecorFitsSystemWindows(getActivity().getWindow(), false);
        // Opening settings dismisses the alerts filed under "voip".
        EvrizoAlertsManager.getInstance().dismissAlerts("voip");
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String preferenceKey) {
        // A non-null key must name a nested PreferenceScreen of the XML.
        setPreferencesFromResource(R.xml.settings_preferences_with_voip, preferenceKey);

        // The cast requires "preferences", if present, to be a PreferenceScreen. If it is absent,
        // the field stays null and the category logic in updatePreferenceSummaries is skipped.
        this.preferenceScreen = (PreferenceScreen) findPreference("preferences");
        Preference darkModePreference = findPreference(MobileConfig.Keys.DarkMode.name());
        if (darkModePreference != null) {
            // The DarkMode entry gets a DatePickerCallback as its click listener instead of the
            // default tree-click navigation.
            darkModePreference.setOnPreferenceClickListener(new DatePickerCallback(this));
        }
    }

    /**
     * Reapplies every summary and visibility rule from current state in a fixed order: the VoIP
     * summary, dark mode, category visibility when preferenceScreen exists, contact sync, call
     * setup, transfer and logging. Each MobileConfig read creates the singleton if missing.
     * Visibility is only ever turned off by the notification, draw-over and presence rules, so a
     * hidden entry stays hidden until the screen is rebuilt.
     */
    public final void updatePreferenceSummaries() {
        Preference callSetupPref = findPreference("voip");
        if (callSetupPref != null) {
            // Stays empty if the policy matches none of the three cases, which would leave a
            // summary like "On - ".
            String voipNetworkTypeString = "";
            if (MobileConfig.instance == null) {
                MobileConfig.instance = new MobileConfig();
            }
            MobileConfig mobileConfig = MobileConfig.instance;
            mobileConfig.getClass();

            // With no stored policy, the default is None, so the summary names VoIP as disabled.
            int networkPolicyInt = mobileConfig.getInt(
                MobileConfig.Keys.NetworkPolicy,
                NetworkService.NetworkPolicy.None.getValue()
            );
            NetworkService.NetworkPolicy networkPolicy = NetworkService.NetworkPolicy.fromInt(networkPolicyInt);

            switch (networkPolicy) {
                case None:
                    voipNetworkTypeString = getString(R.string.disable_voip_settings);
                    break;
                case WifiAndMobile:
                    voipNetworkTypeString = getString(R.string.prefer_voip_on_3g_settings);
                    break;
                case WifiOnly:
                    voipNetworkTypeString = getString(R.string.prefer_voip_on_wifi_settings);
                    break;
            }
            EvrizoApplication.Companion.getInstance().getEngineManager();

            // For example, VoIP enabled with WifiOnly shows the "on" string, " - ", then the Wi-Fi
            // text. VoIP disabled shows only the "off" string and ignores the policy.
            callSetupPref.setSummary(EngineManager.isVoipEnabled()
                    ? getString(R.string.distribution_groups_switch_on) + " - " + voipNetworkTypeString
                    : getString(R.string.distribution_groups_switch_off));
        }

        updateDarkModePreference();

        if (preferenceScreen != null) {
            Preference voipCategory = preferenceScreen.findPreference("voip");
            if (voipCategory != null) {
                MobileConfig instance = MobileConfig.instance;
                if (instance == null) {
                    instance = new MobileConfig();
                    MobileConfig.instance = instance;
                }
                MobileConfig mobileConfig = instance;
                mobileConfig.getClass();
                // The VoIP entry is visible only when FeatureVoip is stored true. The default is
                // false, so a fresh install hides it.
                setPreferenceEnabled(voipCategory, mobileConfig.getBoolean(MobileConfig.Keys.FeatureVoip, false));
            }

            Preference transferCategory = preferenceScreen.findPreference("transfer");
            if (transferCategory != null) {
                setPreferenceEnabled(transferCategory, CallTransferManager.isEnabled());
            }

            MobileConfig instance2 = MobileConfig.instance;
            if (instance2 == null) {
                instance2 = new MobileConfig();
                MobileConfig.instance = instance2;
            }
            MobileConfig mobileConfig2 = instance2;
            mobileConfig2.getClass();
            // The network request is only queued when the links feature is on. Its outcome arrives
            // later through linkHandler, so it cannot affect the update just below.
            if (mobileConfig2.getBoolean(MobileConfig.Keys.FeatureLinksAPI, false)) {
                // Fetch the external link ids; results go to linkHandler.
                String urlString = ExternalLinksRepository.Provider.getInstance().toString();
                GsonRequest<ExternalLinksIds> request = new GsonRequest<>(
                    Request.Method.GET, urlString, ExternalLinksIds.class,
                    new ResponseListener(linkHandler),
                    new ErrorListener(linkHandler, 5));
                EvrizoApplication.Companion.getInstance().getVolleyManager().getRequestQueue().add(request);
            }

            MobileConfig instance3 = MobileConfig.instance;
            if (instance3 == null) {
                instance3 = new MobileConfig();
                MobileConfig.instance = instance3;
            }
            MobileConfig mobileConfig3 = instance3;
            mobileConfig3.getClass();
            if (mobileConfig3.getBoolean(MobileConfig.Keys.FeatureLinksAPI, false)) {
                // The screen is drawn at once from the repository's cached links. If the request
                // succeeds, the handler's 1000 message calls updateExternalLinks again with the
                // fetched ids.
                updateExternalLinks(ExternalLinksRepository.getLinks());
            } else {
                updateExternalLinks(null);
            }

            Preference contactSyncCategory = preferenceScreen.findPreference("sync_contact_settings");
            if (contactSyncCategory != null) {
                 MobileConfig instance4 = MobileConfig.instance;
                 if (instance4 == null) {
                    instance4 = new MobileConfig();
                    MobileConfig.instance = instance4;
                 }
                 MobileConfig mobileConfig4 = instance4;
                 mobileConfig4.getClass();
                 // Contact sync settings show when FeatureContactSync is true (the default) or,
                 // failing that, when FeatureCardDav is true. They are hidden only when both are
                 // false.
                 boolean isEnabled = mobileConfig4.getBoolean(MobileConfig.Keys.FeatureContactSync, true);
                 if (!isEnabled) {
                    MobileConfig instance5 = MobileConfig.instance;
                    if (instance5 == null) {
                        instance5 = new MobileConfig();
                        MobileConfig.instance = instance5;
                    }
                    MobileConfig mobileConfig5 = instance5;
                    mobileConfig5.getClass();
                    isEnabled = mobileConfig5.getBoolean(MobileConfig.Keys.FeatureCardDav, false);
                 }
                 setPreferenceEnabled(contactSyncCategory, isEnabled);
            }

            Preference presenceNotificationCategory = preferenceScreen.findPreference("NotificationPresence");
            MobileConfig instance6 = MobileConfig.instance;
            if (instance6 == null) {
                instance6 = new MobileConfig();
                MobileConfig.instance = instance6;
            }
            MobileConfig mobileConfig6 = instance6;
            mobileConfig6.getClass();
            // The presence notification entry is hidden only when FeaturePresenceActivity is
            // explicitly false. The default is true.
            if (!mobileConfig6.getBoolean(MobileConfig.Keys.FeaturePresenceActivity, true)) {
                if (presenceNotificationCategory != null) {
                    setPreferenceEnabled(presenceNotificationCategory, false);
                }
            }

            Preference chatNotificationCategory = preferenceScreen.findPreference("NotificationIM");
            ChatsManager chatsManager = ChatsManager.getInstance();
            chatsManager.getClass();
            if (!ChatsManager.isLegacyChatEnabled()) {
                if (chatNotificationCategory != null) {
                    setPreferenceEnabled(chatNotificationCategory, false);
                }
            }

            // The generic Notification entry is hidden only when both the chat and presence
            // entries exist and are already hidden. If either is missing from the XML, the generic
            // entry keeps its visibility.
            if (chatNotificationCategory != null && !chatNotificationCategory.isVisible() && presenceNotificationCategory != null && !presenceNotificationCategory.isVisible()) {
                Preference genericNotificationCategory = preferenceScreen.findPreference("Notification"); 
                if (genericNotificationCategory != null) {
                    setPreferenceEnabled(genericNotificationCategory, false);
                }
            }

            MobileConfig instance7 = MobileConfig.instance;
            if (instance7 == null) {
                instance7 = new MobileConfig();
                MobileConfig.instance = instance7;
            }
            MobileConfig mobileConfig7 = instance7;
            mobileConfig7.getClass();
            // The draw-over-apps entry is hidden when VoIP is off.
            if (!mobileConfig7.getBoolean(MobileConfig.Keys.FeatureVoip, false)) {
                Preference drawOverPref = preferenceScreen.findPreference("draw_over_settings"); 
                if (drawOverPref != null) {
                    setPreferenceEnabled(drawOverPref, false);
                }
            }
        }

        MobileConfig instance8 = MobileConfig.instance;
        if (instance8 == null) {
            instance8 = new MobileConfig();
            MobileConfig.instance = instance8;
        }
        MobileConfig mobileConfig8 = instance8;
        mobileConfig8.getClass();
        // Repeats the contact sync rule outside the preferenceScreen check, so the summary is set
        // even when that screen was not found.
        boolean isContactSyncEnabled = mobileConfig8.getBoolean(MobileConfig.Keys.FeatureContactSync, true);
        if (!isContactSyncEnabled) {
            mobileConfig8 = MobileConfig.instance;
            if (mobileConfig8 == null) {
                mobileConfig8 = new MobileConfig();
                MobileConfig.instance = mobileConfig8;
            }
            mobileConfig8.getClass();
            isContactSyncEnabled = mobileConfig8.getBoolean(MobileConfig.Keys.FeatureCardDav, false);
        }

        if (isContactSyncEnabled) {
            ContactsSyncUtil.Companion companion = ContactsSyncUtil.Companion;
            MobileConfig.ContactsSyncStatus contactSyncStatus = companion.getSyncStatus();
            Preference contactSyncPreference = findPreference(MobileConfig.Keys.ContactSync.name());
            if (contactSyncPreference != null) {
                int labelResId = 0; 
                switch (contactSyncStatus) {
                    case CONTACT_SYNC_OFF:
                        labelResId = R.string.distribution_groups_switch_off;
                        contactSyncPreference.setSummary(labelResId);
                        break;
                    case CONTACT_SYNC_FAVORITES:
                        // With CardDav favorites enabled the label is "favourites only"; otherwise
                        // it is the plain favorites label. The ALL case switches between its two
                        // labels the same way.
                        labelResId = companion.isCardDavFavoritesEnabled() ? R.string.favourites_only : R.string.favorites;
                        contactSyncPreference.setSummary(labelResId);
                        break;
                    case CONTACT_SYNC_ALL:
                        labelResId = companion.isCardDavFavoritesEnabled() ? R.string.all_contacts : R.string.users;
                        contactSyncPreference.setSummary(labelResId);
                        break;
                }
                
            }
        }

        Preference callSetupPreference = findPreference("callsetup");
        if (callSetupPreference != null) {
             MobileConfig instance9 = MobileConfig.instance;
             if (instance9 == null) {
                 instance9 = new MobileConfig();
                 MobileConfig.instance = instance9;
             }
             MobileConfig mobileConfig9 = instance9;
             mobileConfig9.getClass();
             // Only the exact string "direct", which is also the default, shows the direct label.
             // Any other stored value shows the callback label.
             String callSetupString = mobileConfig9.getString(MobileConfig.Keys.CallSetup, "direct");

            if (callSetupString.equals("direct")) {
                int settingId = R.string.settings_call_setup_direct;
                callSetupPreference.setSummary(settingId);
            } else {
                int settingId = R.string.settings_call_setup_callback;
                callSetupPreference.setSummary(settingId);
            }
        }

        Preference transferBehaviorPreference = findPreference("transfer");
        if (transferBehaviorPreference != null) {
            MobileConfig.TransferBehaviour[] behaviours = MobileConfig.TransferBehaviour.values();
            MobileConfig instance11 = MobileConfig.instance;
            if (instance11 == null) {
                instance11 = new MobileConfig();
                MobileConfig.instance = instance11;
            }
            MobileConfig mobileConfig11 = instance11;
            mobileConfig11.getClass();
            // The stored int indexes TransferBehaviour.values(), defaulting to ASK's ordinal. A
            // stored number outside 0 to values().length − 1 throws
            // ArrayIndexOutOfBoundsException.
            MobileConfig.TransferBehaviour transferBehaviour = behaviours[mobileConfig11.getInt(MobileConfig.Keys.UserSelectedTransfer, MobileConfig.TransferBehaviour.ASK.ordinal())];
            int transferResId = 0;
            switch (transferBehaviour) {
                case ALWAYS_ATTENDED_TRANSFER:
                    transferResId = R.string.always_attendant_transfer;
                    transferBehaviorPreference.setSummary(transferResId);
                    break;
                case ALWAYS_BLIND_TRANSFER:
                    transferResId = R.string.always_blind_transfer;
                    transferBehaviorPreference.setSummary(transferResId);
                    break;
                case ASK:
                    transferResId = R.string.ask_for_each_call;
                    transferBehaviorPreference.setSummary(transferResId);
                    break;
            }
        }
        Preference loggingPreference = findPreference("logging");
        if (loggingPreference != null) {
            MobileConfig instance10 = MobileConfig.instance;
            if (instance10 == null) {
                instance10 = new MobileConfig();
                MobileConfig.instance = instance10;
            }
            MobileConfig mobileConfig10 = instance10;
            mobileConfig10.getClass();
            // Logging is reported as off unless EngineLoggingEnabled is stored true.
            if (mobileConfig10.getBoolean(MobileConfig.Keys.EngineLoggingEnabled, false)) {
                int resId = R.string.distribution_groups_switch_on;
                loggingPreference.setSummary(resId);
            } else {
                int resId = R.string.distribution_groups_switch_off;
                loggingPreference.setSummary(resId);
            }
        }
    }

    // Shows or hides the preference; the attached adapter refreshes the list.
    public static void setPreferenceEnabled(Preference preference, boolean enabled) {
        // Visibility, not the enabled state, changes here. The isVisible checks in onResume and in
        // the notification rule read this same flag.
        preference.setVisible(enabled);
    }

    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        // Keys are compared with TextUtils.equals, which accepts null keys without throwing.
        String preferenceKey = preference.getKey();
        String appSettingsKey = "app_settings";
        if (TextUtils.equals(preferenceKey, appSettingsKey)) {
            PermissionsHandler.getInstance().getClass();
            // The app-settings and draw-over keys open system screens and never navigate inside
            // the app.
            PermissionsHandler.openAppSettings();
        } else {
            String drawOverSettingsKey = "draw_over_settings";
            if (TextUtils.equals(preferenceKey, drawOverSettingsKey)) {
                PermissionsHandler.getInstance().getClass();
                PermissionsHandler.openDrawOverSettings();
            } else {
                // For any other key, a null key throws NullPointerException here, before
                // navigation.
                preferenceKey.getClass();
                NavController navController = NavHostFragment.findNavController(this);
                // prepareNavigation runs on each navigation click, even when the destination check
                // below then skips navigating.
                FragmentHelper.prepareNavigation(this);
                // Navigates only while the current destination is this settings screen. A repeat
                // click after the controller has already moved to the details screen is ignored.
                if (navController.getCurrentDestination() != null && navController.getCurrentDestination().getId() == R.id.settingsFragment) {
                    NavOptions navOptions = FragmentHelper.defaultOptions();
                    Bundle bundle = new Bundle();
                    // The details fragment receives the clicked preference's key under
                    // "setting_key" and decides what to show from it.
                    bundle.putString("setting_key", preferenceKey);
                    navController.navigate(R.id.action_settings_to_settingsDetailsFragment, bundle, navOptions);
                }
            }
        }
        // Returning true for every key marks the click as handled, so the preference framework
        // does no further default processing such as opening a fragment set in the XML.
        return true;
    }

    /**
     * Only onConfigChanged reacts to UserConfigManager. Status and load callbacks are deliberately
     * no-ops.
     */
    @Override
    public final void onStatusChanged(int i) {
    }

    @Override
    public final void onLoaded() {
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The custom layout is inflated first, and the list view the superclass builds is nested
        // into its settings_content container. The returned view therefore holds both the toolbar
        // and the list.
        View view = layoutInflater.inflate(R.layout.fragment_settings, viewGroup, false);
        View superView = super.onCreateView(layoutInflater, viewGroup, bundle);
        ViewGroup container = view.findViewById(R.id.settings_content);
        container.addView(superView);
        float padding = getResources().getDimension(R.dimen.fragment_layout_padding);
        // getListView is valid only after super.onCreateView has created the RecyclerView.
        RecyclerView recyclerView = getListView();
        // Clipping is off and padding is horizontal only, so the list keeps side margins while
        // rows can still draw into the padded edges.
        recyclerView.setClipToPadding(false); 
        recyclerView.setPadding((int) padding, 0, (int) padding, 0);
        recyclerView.setVerticalScrollBarEnabled(false);
        setDivider(null);
        setDividerHeight(0);
        // With no item animator, the visibility changes made by setPreferenceEnabled on every
        // refresh apply without animation.
        recyclerView.setItemAnimator(null);
        return view;
    }

    // Handles external link results and link clicks on the main thread.
    public final class ExternalLinkHandler extends Handler {
        /**
         * A weak reference lets the fragment be collected even if messages are still queued.
         * handleMessage stops as soon as the reference is cleared.
         */
        public final WeakReference<SettingsFragment> fragmentRef;

        public ExternalLinkHandler(SettingsFragment fragment) {
            // Bound to the main looper, so every message is handled on the UI thread no matter
            // which thread sent it.
            super(Looper.getMainLooper());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message message) {
            if (fragmentRef.get() == null) return;

            switch (message.what) {
                // A null ExternalLinksIds payload is accepted and sends updateExternalLinks into
                // its analytics branch.
                case 1000:
                    updateExternalLinks((ExternalLinksIds) message.obj);
                    break;
                case 1001:
                    // 1001 carries an ExternalLink, and its URL opens through a generic VIEW
                    // intent. A null link is ignored.
                    ExternalLink link = (ExternalLink) message.obj;
                    if (link != null) {
                        Uri uri = Uri.parse(link.getUrl());
                        if (uri != null) {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(uri);
                            SettingsFragment.this.startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }

}
