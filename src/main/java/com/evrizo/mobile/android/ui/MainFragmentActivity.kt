/*
 * Hosts the main screen: a navigation host with a Compose bottom bar, plus the call UI for the
 * app's VoIP engine. handleIntent is the central router, called at the end of onCreate and again
 * from onNewIntent, for configuration deep links, tel-style numbers, notification types, shared
 * vCards or images, and the inbox path. The lifecycle callbacks split the work: onCreate builds
 * views, view models and config defaults; onStart asks for permissions; onResume sends
 * unconfigured installs to onboarding and syncs the engine listener; onPostResume runs the startup
 * checks and registers the token receiver; onDestroy removes what was registered. Some state links
 * the methods: handleIntent sets pendingCallNumber for the engine listener to dial,
 * pendingDisplayName for the call overlay, and unlockingDevice with wakeLock for
 * clearUnlockingDevice to undo.
 */
package com.evrizo.mobile.android.ui

import android.Manifest
import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import com.evrizo.engine.sdk.Call
import com.evrizo.engine.sdk.EngineListener
import com.evrizo.engine.sdk.Transfer
import com.evrizo.mobile.android.AppUtils
import com.evrizo.mobile.android.ChatsManager
import com.evrizo.mobile.android.ContactsManager
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.NotificationsHelper
import com.evrizo.mobile.android.OnStopHandler
import com.evrizo.mobile.android.PersonalPresenceManager
import com.evrizo.mobile.android.ServerConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.EvrizoCallsManager
import com.evrizo.mobile.android.TransferManager
import com.evrizo.mobile.android.UserConfigManager
import com.evrizo.mobile.android.alerts.DstnySnackbar
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager
import com.evrizo.mobile.android.contacts.ContactsSyncUtil
import com.evrizo.mobile.android.contacts.LocalContact
import com.evrizo.mobile.android.contacts.core.AllContactsSyncManager
import com.evrizo.mobile.android.intents.Actions.CallAction
import com.evrizo.mobile.android.permissions.PermissionsHandler
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider
import com.evrizo.mobile.android.providers.ContactsProvider
import com.evrizo.mobile.android.receiver.JwtTokenReceiver
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.contacts.ContactsFilter
import com.evrizo.mobile.android.ui.fragments.AddEditPrivateContact
import com.evrizo.mobile.android.ui.fragments.ProfileViewFragment
import com.evrizo.mobile.android.ui.navigation.view.BottomNavMenuBar
import com.evrizo.mobile.android.ui.navigation.model.MenuSurface
import com.evrizo.mobile.android.ui.viewmodels.MainFragmentActivityViewModel
import com.evrizo.mobile.android.ui.voip.VoipDialogFragment
import unnamed.BaseCallFragment
import dagger.hilt.android.AndroidEntryPoint
import ezvcard.util.org.apache.commons.codec.binary.Base64
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import unnamed.AlertStateObserver
import unnamed.AppCoroutineScope
import unnamed.AppLog
import unnamed.CallMinimizedObserver
import unnamed.CallStateManager
import unnamed.ConfigManagerHelper
import unnamed.ConnectionStateListener
import unnamed.ContactFilterPrefs
import unnamed.DiversionViewModel
import unnamed.EngineManager
import unnamed.ContactsSyncPreferenceStore
import unnamed.DelayedResumeRunnable
import unnamed.DestinationChangedListener
import unnamed.EmergencyNoticeListener
import unnamed.IntentActionRunnable
import unnamed.MenuNavigationListener
import unnamed.MenuNavigationRunnable
import unnamed.MenuRegistry
import unnamed.NavigationInterceptor
import unnamed.NewConfigurationCallback
import unnamed.NotificationBadges
import unnamed.OnboardingStateInitializer
import unnamed.OpenTabRunnable
import unnamed.PermissionsDialogListener
import unnamed.PhonePermissionRequester
import unnamed.PhotoUpdateDisabledListener
import unnamed.PresenceNavOptions
import unnamed.StartupResultCallback
import unnamed.UiUtils
import unnamed.VoipCallServiceListener
import unnamed.VoipCallStateListener
import unnamed.VoipSettingsAlertListener
import unnamed.VoipShutdownListener
import unnamed.WhatsNewNotifier
import unnamed.WindowInsetsListener

@AndroidEntryPoint
class MainFragmentActivity :
    Hilt_MainFragmentActivity(),
    MenuNavigationListener,
    ConnectionStateListener,
    BaseCallFragment.CallMinimizeListener {
    /**
     * Partial wake lock. handleIntent creates it once per activity instance for an incoming VoIP
     * call and acquires it with a 10-second timeout; clearUnlockingDevice releases it if it is
     * still held.
     */
    var wakeLock: PowerManager.WakeLock? = null
    /**
     * Non-null exactly while a listener is registered with the engine. registerEngineListener sets
     * and clears it to match the VoIP-enabled state, and onDestroy unregisters it.
     */
    var engineListener: EngineListener? = null
    /**
     * Cached by onResume only while it is null, so it keeps the first primary navigation fragment
     * it finds and is not refreshed on later resumes.
     */
    var navChildFragment: Fragment? = null
    /**
     * Created in onCreate before handleIntent runs. The config branch of handleIntent and
     * onDestroy dereference it with !!, so those paths depend on onCreate having run first.
     */
    var permissionDialogHelper: ConfigManagerHelper? = null
    /**
     * Set in onCreate from isVoipCallIntent. runStartupChecks uses it to skip onboarding, and
     * clearUnlockingDevice uses it to decide whether to finish over a locked keyguard.
     */
    var isStartedForVoip = false
    /**
     * Registered with the engine's call service at most once, from the VoIP branch of
     * handleIntent, and unregistered in onDestroy.
     */
    var callStateListener: VoipCallStateListener? = null
    var callServiceListener: VoipCallServiceListener? = null
    /**
     * True only after handleIntent has added the keyguard and screen window flags.
     * clearUnlockingDevice acts only while it is true, so repeated clears do nothing.
     */
    var unlockingDevice = false
    var phonePermissionHelper: PhonePermissionRequester? = null
    /**
     * Holds the dialog from PermissionsHandler.showPermissionsDialog so that onStop and
     * dismissVoipSettingsAlert can close it.
     */
    var permissionDialog: AlertDialog? = null
    /**
     * A number taken from a tel-style intent while VoIP is on and the network is up. The engine
     * listener consumes it: onSignedIn dials it and onSigningInFailed starts an ordinary call.
     * Both then reset it to null.
     */
    var pendingCallNumber: String? = null
    /**
     * Overwritten only when a VoIP intent carries a non-empty DISPLAY_NAME, so an older name stays
     * until a new one arrives. showMinimizedCallOverlay copies it into the overlay.
     */
    var pendingDisplayName: String? = null

    /**
     * The three injected services are passed into ConfigManagerHelper in onCreate. onCreate starts
     * the contact sync through the helper's reference, and onResume launches the VoIP manager
     * start on appCoroutineScope.
     */
    @Inject
    lateinit var allContactsSyncManager: AllContactsSyncManager

    @Inject
    lateinit var contactsSyncPreferenceStore: ContactsSyncPreferenceStore

    @Inject
    lateinit var appCoroutineScope: AppCoroutineScope

    // Named apart on the JVM from the public getMainViewModel() below.
    @get:JvmName("mainViewModelDelegate")
    private val mainViewModel: MainFragmentActivityViewModel by viewModels()
    /**
     * Holds the connection, loading and minimized-call state. onCreate observes the last two, and
     * the connection callbacks write isConnected.
     */
    @get:JvmName("connectionViewModelDelegate")
    private val connectionViewModel: DiversionViewModel by viewModels()

    /**
     * Id of the selected bottom tab; the Compose bar in onCreate collects it.
     * navigateToDestination, onSlidingMenuItemSelected and hideNavigationHost write it, and it is
     * saved and restored under selected_bottom_tab_id so a configuration change keeps the tab.
     */
    val selectedTabFlow = MutableStateFlow(R.id.contacts_nav_graph)

    /**
     * Built on first access, which happens after super.onCreate when onCreate checks
     * shouldShowWhatsNew. It supplies the config, prefs, context and app version that the
     * onboarding and What's New logic read.
     */
    private val whatsNewState: WhatsNewNotifier by lazy(OnboardingStateInitializer(this, 5))

    /**
     * Registered again on every onPostResume and unregistered only in onDestroy. The unregister
     * there catches the IllegalArgumentException thrown when it was never registered.
     */
    private val jwtTokenReceiver = JwtTokenReceiver()

    /**
     * registerForActivityResult must run before the activity reaches STARTED, and a property
     * initializer runs at construction, which meets that rule. Every onboarding, What's New and
     * not-configured launch below goes through this launcher, so StartupResultCallback receives
     * their results.
     */
    private val intentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), StartupResultCallback(this, 3))

    /**
     * Reverses the unlock done in handleIntent: it clears the four window flags, releases the wake
     * lock and resets the flag. If the keyguard is still locked, the activity was started for a
     * VoIP call and no call is active anymore, the activity finishes so it does not stay on top of
     * the lock screen.
     */
    fun clearUnlockingDevice() {
        if (unlockingDevice) {
            AppLog.log(Log.DEBUG, "MainFragmentLogs", "clear unlocking device")
            window?.clearFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            )
            // The lock can already be released by its 10-second timeout, and release() on a lock
            // that is not held throws, hence the isHeld check.
            if (wakeLock != null && wakeLock!!.isHeld) {
                wakeLock!!.release()
            }
            unlockingDevice = false
            val kgm = getSystemService(KEYGUARD_SERVICE) as KeyguardManager?
            if (kgm != null) {
                AppLog.log(
                    Log.DEBUG,
                    "MainFragmentLogs",
                    "isStartedForVoIPCall : " + isStartedForVoip + " , isKeyguardLocked : " + kgm.isKeyguardLocked(),
                )
                // Both conditions must hold. An activity opened normally, or one whose keyguard is
                // already unlocked, stays open when the call ends.
                if (kgm.isKeyguardLocked() && isStartedForVoip) {
                    CallStateManager.getInstance()
                    if (!CallStateManager.hasActiveCall()) {
                        finish()
                    }
                }
            }
        }
    }

    fun getMainViewModel(): MainFragmentActivityViewModel = mainViewModel

    /**
     * Returns the primary navigation fragment of the navigation host, or null if there is none.
     */
    fun findNavChildFragment(): Fragment? {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment
        return navHostFragment?.childFragmentManager?.primaryNavigationFragment
    }

    /**
     * Pops back to the graph's start destination without removing it or saving state, then marks
     * the contacts tab as selected. Without a nav host nothing happens.
     */
    fun hideNavigationHost() {
        with(getNavHost()) {
            if (this != null) {
                this.popBackStack(this.graph.startDestinationId, false, false)
                selectedTabFlow.value = R.id.contacts_nav_graph
            }
        }
    }

    /**
     * Handles deep links, tel URIs, notification intents and shared content.
     */
    fun handleIntent(intent: Intent) {
        // The steps run in order: data URIs (config links, activation links, tel-style numbers),
        // then the What's New extra (early return), the VoIP, mid-call and transfer actions
        // (transfer returns), the ntype switch, shared content, and finally the inbox path of the
        // activity's current intent.
        AppLog.log(Log.DEBUG, "MainFragmentLogs", "handleIntent : " + AppUtils.toLog(intent))
        // Holds the EXTRA_STREAM URI of a shared vCard; it stays null for every other intent.
        var stream: Uri? = null
        if (intent.data != null) {
            // A data string containing dummyuri skips the scheme handling only; the tel-style
            // branch further down still runs for it.
            if (!intent.data.toString().contains("dummyuri")) {
                val uriPath = intent.data.toString()
                // Only URIs that start with the app's own scheme are treated as configuration or
                // activation links.
                if (uriPath.contains("evrizo://") && uriPath.startsWith("evrizo://")) {
                    val encodedConfigString = uriPath.split("://".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // A payload that Base64.isBase64 accepts is decoded as a server configuration;
                    // any other payload goes to the activation handling in the else branch.
                    if (encodedConfigString.size > 1 && Base64.isBase64(encodedConfigString[1])) {
                        var decodedConfigString: String? = null
                        // If decoding fails, the error is logged and decodedConfigString stays
                        // null. newConfig is then null and no configuration is applied.
                        try {
                            decodedConfigString =
                                String(Base64.decodeBase64(encodedConfigString[1]), StandardCharsets.UTF_8)
                        } catch (e: Exception) {
                            AppLog.info("MainFragmentLogs", "Exception while handleEvrizoScheme : " + Log.getStackTraceString(e))
                        }

                        if (!uriPath.contains("dummyuri")) {
                            if (MobileConfig.instance == null) {
                                MobileConfig.instance = MobileConfig()
                            }
                            val newConfig: ServerConfig?
                            if (!decodedConfigString.isNullOrEmpty()) {
                                // The decoded text is read as name=value pairs joined by &. Pieces
                                // without = are dropped, limit = 2 keeps later = signs in the
                                // value (ticket=a=b gives ticket to a=b), and for a repeated name
                                // associate keeps the last value.
                                val parts = decodedConfigString.split("&")
                                    .filter { it.contains("=") }
                                    .associate { part ->
                                        val (name, value) = part.split("=", limit = 2)
                                        name to value
                                    }
                                val config = ServerConfig()
                                val hostname = parts["hostname"]
                                // A hostname that is not a valid http(s) URL is logged and not
                                // copied into config. A link without a hostname also leaves it
                                // unset.
                                if (hostname != null) {
                                    if (AppUtils.isValidHttpUrl(hostname)) {
                                        config.hostname = hostname
                                    } else {
                                        AppLog.warn("Config", "Rejecting evrizo:// scheme config: hostname is not a valid http(s) URL")
                                    }
                                }
                                // Ticket and ticket-bound-to-device are copied unchecked and are
                                // null when the link omits them.
                                config.ticket = parts["ticket"]
                                config.ticketBoundToDevice = parts["ticket-bound-to-device"]
                                newConfig = config
                            } else {
                                newConfig = null
                            }
                            if (MobileConfig.instance == null) {
                                MobileConfig.instance = MobileConfig()
                            }
                            val mobileConfig = MobileConfig.instance
                            // The stored configuration is rebuilt from only the saved ticket and
                            // server address, each read with an empty-string default; its
                            // ticketBoundToDevice is never filled from storage.
                            val oldConfig = ServerConfig()
                            oldConfig.ticket = mobileConfig.getString(MobileConfig.Keys.Ticket, "")
                            oldConfig.hostname = mobileConfig.getString(MobileConfig.Keys.ServerAddress, "")
                            // Whether anything is applied depends on ServerConfig equality. A null
                            // newConfig also counts as different, but the null check below stops
                            // it.
                            if (newConfig != oldConfig) {
                                // In this branch newConfig already differs from oldConfig, so the
                                // equality term adds nothing. The value is true as soon as
                                // oldConfig has a non-empty ticket, bound flag or hostname, which
                                // means a configuration was stored before.
                                val hasPreviousConfig = !(
                                    TextUtils.isEmpty(oldConfig.ticket) && TextUtils.isEmpty(
                                        oldConfig.ticketBoundToDevice,
                                    ) && TextUtils.isEmpty(oldConfig.hostname) || newConfig == oldConfig
                                    )
                                // Computed with the same emptiness test as hasPreviousConfig; both
                                // values go into NewConfigurationCallback, and hasPreviousConfig
                                // also goes into applyNewConfiguration.
                                val away =
                                    !(
                                        TextUtils.isEmpty(oldConfig.ticket) && TextUtils.isEmpty(
                                            oldConfig.ticketBoundToDevice,
                                        ) && TextUtils.isEmpty(oldConfig.hostname)
                                        )
                                if (newConfig != null) {
                                    val helper = permissionDialogHelper!!
                                    val deleteAndLogoutCallback = NewConfigurationCallback(
                                        this,
                                        hasPreviousConfig,
                                        away,
                                    )
                                    val hostname = newConfig.hostname
                                    val ticket = newConfig.ticket
                                    // The configuration is applied only when hostname and ticket
                                    // are both non-empty and the hostname is a valid http(s) URL;
                                    // otherwise a warning is logged and the link is ignored.
                                    if (!TextUtils.isEmpty(hostname) && !TextUtils.isEmpty(ticket) &&
                                        AppUtils.isValidHttpUrl(hostname)
                                    ) {
                                        // The apply runs asynchronously on the helper's coroutine
                                        // scope, so handleIntent carries on before the new
                                        // configuration takes effect. The callback goes along for
                                        // the helper to use.
                                        helper.scope.launch {
                                            helper.applyNewConfiguration(
                                                hostname,
                                                ticket,
                                                hasPreviousConfig,
                                                newConfig,
                                                deleteAndLogoutCallback,
                                            )
                                        }
                                    } else {
                                        AppLog.warn(
                                            helper.tag,
                                            "handleNewConfiguration: missing or invalid hostname/ticket, ignoring",
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        val parsedUriPath = Uri.parse(uriPath)
                        // getBooleanQueryParameter falls back to the useActivation resource when
                        // the parameter is missing. With that resource set to true, every
                        // non-Base64 link of the scheme enters this branch; a path containing
                        // ://useActivation enters it in any case.
                        if (parsedUriPath.getBooleanQueryParameter(
                                "useActivation",
                                resources.getBoolean(R.bool.useActivation),
                            ) || parsedUriPath.toString().contains(
                                "://useActivation",
                            )
                        ) {
                            if (encodedConfigString.size > 1 && encodedConfigString[1].startsWith("false")) {
                                val i = Intent(this, NotConfiguredActivity::class.java)
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                                startActivity(i)
                                finish()
                                return
                            }
                            // Otherwise the getting-started screen opens with a host extra, taken
                            // from activationHost when it is non-empty and null otherwise.
                            // NO_HISTORY keeps the screen off the back stack. With no return after
                            // finish(), the activationHost check and the rest of handleIntent
                            // still run.
                            val i = Intent(this, GettingStartedActivity::class.java)
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                            val activationHost = if (!TextUtils.isEmpty(
                                    parsedUriPath.getQueryParameter("activationHost"),
                                )
                            ) {
                                parsedUriPath.getQueryParameter("activationHost")
                            } else {
                                null
                            }
                            i.putExtra("host", activationHost)
                            startActivity(i)
                            finish()
                        }
                        // For a ://activationHost link, the not-configured screen opens only when
                        // there is text after activationHost=. The activity finishes in both
                        // cases.
                        if (uriPath.contains("://activationHost")) {
                            val encodedHost = uriPath.split("activationHost=".toRegex())
                                .dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                            if (encodedHost.size > 1) {
                                val i = Intent(this, NotConfiguredActivity::class.java)
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                                startActivity(i)
                            }
                            finish()
                        }
                    }
                }
            }

            // Place a call for a tel-style URI that was not relaunched from history
            if (("" == intent.scheme) && (intent.dataString != null) &&
                (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0
            ) {
                // Element 1 of the split is the text between the first and second colon: x:+3212
                // gives +3212, and x:12:34 gives 12. With no colon at all, indexing [1] throws.
                var callToNumber =
                    intent.dataString!!.split(":".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()[1]
                try {
                    // Only numbers that contain non-ASCII characters go through URLDecoder. Its
                    // UnsupportedEncodingException is caught and logged, and no call is placed
                    // then.
                    if (!AppUtils.isASCII(callToNumber)) {
                        callToNumber = URLDecoder.decode(callToNumber, StandardCharsets.UTF_8.toString())
                    }
                    AppLog.log(Log.DEBUG, "MainFragmentLogs", "tel Uri placing call : " + callToNumber)
                    EvrizoApplication.getInstance().getVoipManager()
                    // With VoIP on and a network available, the number waits in pendingCallNumber
                    // for the engine listener, which dials it after sign-in or falls back to an
                    // ordinary call on failure. Otherwise the calls manager starts the call at
                    // once.
                    if (EngineManager.isVoipEnabled() && AppUtils.isNetworkAvailable(EvrizoApplication.getInstance())) {
                        pendingCallNumber = callToNumber
                    } else {
                        EvrizoCallsManager.getInstance().startCall(this, callToNumber)
                    }
                } catch (e: UnsupportedEncodingException) {
                    AppLog.log(Log.DEBUG, "MainFragmentLogs", Log.getStackTraceString(e))
                }
            }
        }

        // A What's New notification intent cancels its notification, opens the screen and removes
        // the extra from the activity's own intent, so a later look at that intent does not open
        // the screen again. The early return skips all other handling.
        if (intent.getBooleanExtra("open_whats_new_7", false)) {
            val context = whatsNewState.context
            if (context != null) {
                NotificationManagerCompat.from(context).cancel(null, 123878)
            }
            launchWhatsNewScreen()
            this.intent.removeExtra("open_whats_new_7")
            return
        }

        // Defaults to -1 when the extra is missing; that value falls to the else case of the
        // switch below.
        val notificationType = intent.getIntExtra("ntype", -1)
        if (("com.evrizo.mobile.android.voipcall" == intent.action) || (notificationType == 10)) {
            if (EvrizoApplication.getInstance().getVoipManager().engine != null) {
                AppLog.log(Log.DEBUG, "MainFragmentLogs", "handleIntentForVoipCall from handleIntent")
                val engine = EvrizoApplication.getInstance().getVoipManager().engine
                if (engine != null && engine.callService != null) {
                    val callId = intent.getStringExtra("callId")
                    val displayName = intent.getStringExtra("DISPLAY_NAME")
                    // A missing or empty name keeps the previous pendingDisplayName rather than
                    // clearing it.
                    if (!displayName.isNullOrEmpty()) {
                        pendingDisplayName = displayName
                    }
                    val call = engine.callService.getCall(callId)
                    if (call != null) {
                        AppLog.log(Log.DEBUG, "MainFragmentLogs", "handleIntentForVoipCall : " + call.callState)
                        CallStateManager.getInstance()
                        // A call that is unknown to the engine or already terminated is ignored,
                        // so nothing wakes the screen for it.
                        if (!CallStateManager.isTerminated(call)) {
                            // The device is unlocked only once while unlockingDevice is true. The
                            // window flags dismiss the keyguard, show over it and turn the screen
                            // on; the wake lock keeps the CPU awake.
                            if (!unlockingDevice) {
                                AppLog.log(Log.DEBUG, "MainFragmentLogs", "unlocking device")

                                if (window != null) {
                                    val flags =
                                        (
                                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                                                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                            )
                                    window.addFlags(flags)
                                    // When window is null the flag stays false, so
                                    // clearUnlockingDevice will not release the wake lock; its
                                    // 10-second timeout ends it instead.
                                    unlockingDevice = true
                                }

                                val pm = this.getSystemService(POWER_SERVICE) as PowerManager?
                                if (pm != null) {
                                    if (wakeLock == null) {
                                        wakeLock = pm.newWakeLock(
                                            PowerManager.PARTIAL_WAKE_LOCK,
                                            "evrizo:unlockDeviceWakeLock",
                                        )
                                    }
                                    if (wakeLock != null) {
                                        if (!wakeLock!!.isHeld) {
                                            // The 10000 ms timeout makes the lock release itself
                                            // even if clearUnlockingDevice never runs. A lock that
                                            // is already held is not acquired a second time.
                                            wakeLock!!.acquire(10000L)
                                        }
                                        AppLog.log(
                                            Log.DEBUG,
                                            "MainFragmentLogs",
                                            "screenWakeLock acquired : " + wakeLock!!.isHeld,
                                        )
                                    }
                                }
                            }
                            // The null checks register each call listener only once, however many
                            // VoIP intents arrive for this activity instance.
                            if (callStateListener == null) {
                                callStateListener = VoipCallStateListener(this)
                                EvrizoApplication.getInstance().getVoipManager().engine.callService.registerCallStateListener(
                                    callStateListener,
                                )
                            }
                            if (callServiceListener == null) {
                                callServiceListener = VoipCallServiceListener(this)
                                EvrizoApplication.getInstance().getVoipManager().engine.callService.registerCallServiceListener(
                                    callServiceListener,
                                )
                            }
                            CallStateManager.getInstance()
                            val isRinging = CallStateManager.isRinging(call)
                            val isMinimized = getConnectionViewModel().isCallMinimized.value == true
                            // A ringing call always gets the full in-call screen. A call that is
                            // not ringing while the call UI is minimized goes to the overlay path
                            // instead; for example, tapping the notification of a connected,
                            // minimized call shows the floating overlay.
                            if (!isRinging && isMinimized) {
                                requestOverlayPermission()
                            } else {
                                showInCallFragment(displayName)
                            }
                        }
                    }
                }
            }
        } else if ("com.evrizo.mobile.android.midcall" == intent.action) {
            CallStateManager.getInstance()
            // A mid-call intent reopens the in-call screen only while CallStateManager reports an
            // active call.
            if (CallStateManager.hasActiveCall()) {
                showInCallFragment(null)
            }
        } else if ("transfer" == intent.action) {
            // A transfer intent only switches to the contacts tab; the return skips the
            // notification, shared-content and inbox handling.
            navigateToDestination(R.id.contacts_nav_graph)
            return
        }

        // Notification types open a tab and cancel the notification with the same id. Type 10,
        // handled above as a VoIP call, reaches the else case here.
        when (notificationType) {
            1 -> {
                EvrizoApplication.runOnMainThread(IntentActionRunnable(3, intent, this))
            }

            3 -> {
                navigateToDestination(R.id.menu_tab_fragment)
                NotificationsHelper.cancel(3)
            }

            13 -> {
                if (intent.hasExtra("roomId")) {
                    AppLog.log(Log.DEBUG, "noti", "Going to open the chat")
                    // A chat notification passes its extras as navigation arguments through menu
                    // action 11, and only when a roomId is present.
                    onSlidingMenuItemSelected(11, intent.extras)
                }
            }

            6 -> {
                navigateToDestination(R.id.acd_groups_nav_graph)
                NotificationsHelper.cancel(6)
            }

            7 -> {
                navigateToDestination(R.id.call_log_nav_graph)
                // After switching tabs, the tab's stack is popped to the graph's start destination
                // so it opens at its root screen.
                popToNavGraph(R.id.call_log_nav_graph)
                NotificationsHelper.cancel(7)
            }

            8 -> {
                navigateToDestination(R.id.voicemail_nav_graph)
                popToNavGraph(R.id.voicemail_nav_graph)
                NotificationsHelper.cancel(8)
            }

            else -> {
                // An opentab extra switches tabs through OpenTabRunnable, posted to the UI thread.
                if (intent.hasExtra("opentab")) {
                    runOnUiThread(OpenTabRunnable(this, 5))
                } else {
                    super.onNewIntent(intent)
                }
            }
        }

        // Receive shared vCard or image
        if ((Intent.ACTION_SEND == intent.action)) {
            if (TextUtils.equals(intent.type, "text/x-vcard")) {
                // Android 13 and later use the typed getParcelable; older versions use the
                // deprecated untyped one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val extras = intent.extras
                    if (extras != null) {
                        stream = extras.getParcelable(Intent.EXTRA_STREAM, Uri::class.java)
                    }
                } else {
                    val extras = intent.extras
                    if (extras != null) {
                        @Suppress("DEPRECATION")
                        stream = extras.getParcelable<Uri>(Intent.EXTRA_STREAM)
                    }
                }
                // Shared without a stream, there is no card to read.
                if (stream == null) return
                var vCard = stream.toString()
                // For a file: or content: URI the whole string is kept; for any other form the
                // third path segment is used, and a URI with fewer than three segments makes that
                // lookup throw.
                if (!vCard.startsWith("file:") && !vCard.startsWith("content:")) {
                    vCard = stream!!.pathSegments[2]
                }
                // LocalContact receives both the chosen string and the original URI, and the
                // editor's arguments come from its source and sourceUri.
                val contact = LocalContact(applicationContext, vCard, stream)

                val fragment = AddEditPrivateContact()
                val bundle = Bundle()
                bundle.putString("lookup", contact.source)
                contact.sourceUri?.let { bundle.putString("lookupUri", it.toString()) }
                fragment.arguments = bundle
                // The fragment has just been created, so isAdded is false and the dialog is always
                // shown.
                if (!fragment.isAdded) {
                    val fm = supportFragmentManager
                    fragment.show(fm.beginTransaction(), "addeditprivatecontactfragment")
                }
            } else {
                // Shared content that is not a vCard must carry a MIME type, because !! throws on
                // null. Only types containing image are handled.
                val type = intent.type!!
                if (type.contains("image")) {
                    if (MobileConfig.instance == null) {
                        MobileConfig.instance = MobileConfig()
                    }
                    val mobileConfig = MobileConfig.instance
                    // With the photo-update feature off in the config, an error dialog appears
                    // whose OK button is handled by PhotoUpdateDisabledListener.
                    if (!mobileConfig.getBoolean(MobileConfig.Keys.FeatureUpdateUserPhoto, false)) {
                        val errorMessage = getString(R.string.error_403)
                        val builder = AlertDialog.Builder(this)
                        builder.setMessage(errorMessage)
                        builder.setCancelable(false)
                        builder.setPositiveButton(getString(R.string.button_ok), PhotoUpdateDisabledListener(this, 0))
                        builder.create().show()
                    }
                    val extras = intent.extras!!
                    if (extras.containsKey(Intent.EXTRA_STREAM)) {
                        val imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
                        } else {
                            @Suppress("DEPRECATION")
                            intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                        }
                        // With camera permission the profile view opens with the shared image.
                        // Without it, the permission is requested with request code 3; the
                        // rationale case only writes a log line.
                        if (PermissionsHandler.hasPermissions(
                                PermissionsHandler.getInstance().cameraPermissions,
                            )
                        ) {
                            val fragment = ProfileViewFragment()
                            val bundle = Bundle()
                            bundle.putParcelable("imageUri", imageUri)
                            fragment.arguments = bundle
                            if (!fragment.isAdded) {
                                val fm = supportFragmentManager
                                fragment.show(fm.beginTransaction(), "profileviewfragment")
                            }
                        } else {
                            val handler = PermissionsHandler.getInstance()
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                                AppLog.log(
                                    Log.INFO,
                                    "PermissionsHandler",
                                    "Displaying Camera permission rationale to provide additional context.",
                                )
                            }
                            ActivityCompat.requestPermissions(this, handler.cameraPermissions, 3)
                        }
                    }
                }
            }
        }

        // This reads the activity's current intent, not the parameter. onNewIntent calls setIntent
        // first, so both are the same on that path. An /admin/inbox path opens the voicemail tab.
        val uri = this.intent.data
        if ((uri != null) && uri.isHierarchical && (uri.path != null) && uri.path == "/admin/inbox") {
            navigateToDestination(R.id.voicemail_nav_graph)
            NotificationsHelper.cancel(8)
        }
    }

    /**
     * Keeps the engine registration in step with the VoIP setting. It registers one listener when
     * VoIP is enabled and none is registered, and unregisters it when VoIP is disabled. onResume
     * and dismissVoipSettingsAlert call it.
     */
    fun registerEngineListener() {
        EvrizoApplication.getInstance().getVoipManager()
        val voipEnabled = EngineManager.isVoipEnabled()
        val currentListener = engineListener
        if (voipEnabled) {
            if (currentListener == null) {
                engineListener =
                    object : EngineListener {
                        override fun onSigningIn() {
                        }

                        // After sign-in, a number parked by handleIntent is dialled through VoIP
                        // and cleared, and the voip_settings_disabled alert, which
                        // dismissVoipSettingsAlert added, is removed.
                        override fun onSignedIn() {
                            if (pendingCallNumber != null) {
                                EvrizoCallsManager.getInstance().dialNumber(
                                    pendingCallNumber,
                                    this@MainFragmentActivity,
                                    null,
                                    null,
                                    null,
                                )
                                pendingCallNumber = null
                            }
                            EvrizoAlertsManager.getInstance().removeAlert("voip_settings_disabled")
                        }

                        override fun onSigningInFailed(code: EngineListener.SigningInFailureCode) {
                            // If sign-in fails, a parked number is still called, through startCall
                            // instead of VoIP, so the user's call is not lost.
                            if (pendingCallNumber != null) {
                                EvrizoCallsManager.getInstance().startCall(
                                    this@MainFragmentActivity,
                                    pendingCallNumber,
                                )
                                pendingCallNumber = null
                            }
                        }

                        override fun onSigningOut(reason: EngineListener.SigningOutReason) {
                        }

                        override fun onSignedOut(reason: EngineListener.SigningOutReason) {
                        }
                    }
                EvrizoApplication.getInstance().getVoipManager().engine.registerEngineListener(engineListener)
                return
            }
        } else if (currentListener != null) {
            EvrizoApplication.getInstance().getVoipManager().engine.unregisterEngineListener(engineListener)
            engineListener = null
        }
    }

    /**
     * The minimized flag is cleared first so the observer registered in onCreate sees the
     * full-screen state. executePendingTransactions makes a just-committed inCall fragment visible
     * to findFragmentByTag, which stops a second copy from being added.
     */
    fun showInCallFragment(displayName: String?) {
        getConnectionViewModel().isCallMinimized.value = false

        val fragmentManager = supportFragmentManager
        fragmentManager.executePendingTransactions()

        if (supportFragmentManager.findFragmentByTag("inCall") == null) {
            // One shared VoipDialogFragment instance is reused across calls; its arguments are
            // replaced with the current display name before it is added.
            if (VoipDialogFragment.instance == null) {
                VoipDialogFragment.instance = VoipDialogFragment()
            }

            val bundle = Bundle().apply { putString("arg_display_name", displayName) }
            VoipDialogFragment.instance.arguments = bundle

            val fragment: Fragment = VoipDialogFragment.instance
            if (!fragment.isAdded) {
                // Container id 0 adds the fragment without a parent view. commitAllowingStateLoss
                // lets this run after the state is saved, for example when a call intent arrives
                // while the activity is stopped.
                supportFragmentManager.beginTransaction()
                    .add(0, fragment, "inCall")
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * Synchronized on the activity. It returns true only when an onboarding or What's New screen
     * was launched, and false when started for a VoIP call, when no user name is set, or when
     * nothing was launched. onPostResume ignores the result.
     */
    @Synchronized
    fun runStartupChecks(): Boolean {
        val shouldShowPermissionsOnboarding = whatsNewState.hasBeenShown()
        var isCalledPermissionDialog = true
        // During a VoIP start no onboarding screens are launched and the version bookkeeping below
        // is skipped too.
        if (isStartedForVoip || isVoipCallIntent()) {
            return false
        }
        // A configured user who has not passed the onboarding check goes to the permissions
        // onboarding screen through intentLauncher.
        if (whatsNewState.config.hasValue(MobileConfig.Keys.UserName) &&
            !whatsNewState.hasBeenShown()
        ) {
            val i = Intent(this, PermissionsOnboardingActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intentLauncher.launch(i)
        } else {
            if (MobileConfig.instance == null) {
                MobileConfig.instance = MobileConfig()
            }
            val mobileConfig = MobileConfig.instance
            if (mobileConfig.hasValue(MobileConfig.Keys.UserName)) {
                if (!launchWhatsNewScreen()) {
                    // The emergency-calls notice appears only when What's New was not launched,
                    // the onboarding check passes, the emergencyMessageShown pref key is absent
                    // and phone permissions are missing. EmergencyNoticeListener handles its OK
                    // button.
                    if (shouldShowPermissionsOnboarding &&
                        !whatsNewState.prefs.contains("emergencyMessageShown") &&
                        !PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().phonePermissions)
                    ) {
                        val builder = AlertDialog.Builder(this)
                        builder.setTitle(R.string.no_emergency_calls_popup_title)
                        builder.setMessage(R.string.no_emergency_calls_popup)
                        builder.setPositiveButton(R.string.button_ok, EmergencyNoticeListener(this, 0))
                        builder.show()
                    }
                    isCalledPermissionDialog = false
                }
            } else {
                isCalledPermissionDialog = false
            }
        }

        if (whatsNewState.config.hasValue(MobileConfig.Keys.UserName) ||
            whatsNewState.hasBeenShown()
        ) {
            val preferences = whatsNewState.prefs
            // The whats_new_7_previous_version key is removed whenever it is found, once a user
            // name is set or the onboarding check passes.
            if (preferences.contains("whats_new_7_previous_version")) {
                val editor = preferences.edit()
                editor.remove("whats_new_7_previous_version")
                editor.apply()
            }
            // The stored app version is rewritten only when it differs from the current one. A
            // missing value reads as null, which never equals the current version, so the first
            // run stores it.
            if (!whatsNewState.config.getString(MobileConfig.Keys.AppVersion, null)
                    .equals(whatsNewState.appVersion.invoke())
            ) {
                val config = whatsNewState.config
                config.stageString(MobileConfig.Keys.AppVersion, whatsNewState.appVersion.invoke())
                config.flush()
            }
        }

        return isCalledPermissionDialog
    }

    /**
     * Launches the What's New activity if the user has not seen it yet,
     * marking it as seen and prefilling the favorites filter.
     * Returns true if launched.
     */
    fun launchWhatsNewScreen(): Boolean {
        // The notification is cancelled even when the screen does not open. commit() writes
        // synchronously and returns whether the write succeeded, so a failed write also leaves
        // markedSeen false and nothing is launched.
        val context = whatsNewState.context
        if (context != null) {
            NotificationManagerCompat.from(context).cancel(null, 123878)
        }
        val markedSeen = if (!whatsNewState.shouldShowWhatsNew()) {
            false
        } else {
            val editor = whatsNewState.prefs.edit()
            editor.putBoolean("whats_new_7_seen", true)
            editor.commit()
        }
        if (!markedSeen) {
            return false
        }
        // The contacts filter is set to favorites before the screen opens, the same preference
        // onCreate sets while What's New is pending.
        EvrizoApplication.getInstance()
            .getSharedPreferences("contacts_filter_prefs", Context.MODE_PRIVATE)
            .edit()
            .putString(ContactFilterPrefs.key(), ContactsFilter.FAVORITES.name)
            .apply()

        val intent = Intent(this, UpgradeWhatsNewActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intentLauncher.launch(intent)
        return true
    }

    /**
     * Reads the activity's current intent. The voipcall action counts only when its callId is
     * known to CallStateManager.findCall; ntype 10 counts whatever the action. For example, a
     * voipcall action with an unknown callId and no ntype gives false.
     */
    fun isVoipCallIntent(): Boolean {
        val intent = intent
        AppLog.log(Log.DEBUG, "MainFragmentLogs", "isVoIPCall intent : " + AppUtils.toLog(intent))
        if (intent != null) {
            var isVoIPCall = false
            if (intent.action != null && "com.evrizo.mobile.android.voipcall" == intent.action) {
                val callId = intent.getStringExtra("callId")
                if (!TextUtils.isEmpty(callId)) {
                    CallStateManager.getInstance()
                    isVoIPCall = CallStateManager.findCall(callId) != null
                }
            }
            if (isVoIPCall) {
                return isVoIPCall
            }
            if (intent.getIntExtra("ntype", -1) == 10) {
                return true
            }
        }
        return false
    }

    /**
     * Marks the connection as lost, stops the loading indicator, and shows the WARNING_NETWORK
     * alert, which onConnected removes.
     */
    override fun onDisconnected() {
        getConnectionViewModel().isConnected.value = false
        getConnectionViewModel().setLoading(false)
        invalidateOptionsMenu()
        EvrizoAlertsManager.getInstance().showWarning(
            "WARNING_NETWORK",
            resources.getString(R.string.notification_no_network),
            false,
        )

        ContactsManager.getInstance()
        // The null selection updates every row of the contacts provider, resetting presence and
        // activity columns and setting image sync to UPDATING.
        val values = ContentValues()
        values.put("incall", false)
        values.put("idle", false)
        values.put("avail", "-1")
        values.put("role", "null")
        values.put("act_exp", "never")
        values.put("act_id", "null")
        values.put("note", "")
        values.put("imgSync", ContactsProvider.SyncState.UPDATING.name)

        EvrizoApplication.getInstance().contentResolver.update(
            ContactsProvider.CONTENT_URI,
            values,
            null,
            null,
        )

        // The caps updates run in order. A row whose caps contain SMS becomes exactly SMS, losing
        // its other caps, and a row containing MESSAGE is then cleared. So SMS,MESSAGE ends as
        // SMS, while MESSAGE alone ends empty.
        val textCaps = ContentValues()
        textCaps.put("caps", "SMS")
        EvrizoApplication.getInstance().contentResolver.update(
            ContactsProvider.CONTENT_URI,
            textCaps,
            "caps like '%SMS%'",
            null,
        )

        // put replaces the caps value in the same ContentValues, so only the selection changes
        // between the two updates.
        textCaps.put("caps", "")
        EvrizoApplication.getInstance().contentResolver.update(
            ContactsProvider.CONTENT_URI,
            textCaps,
            "caps like '%MESSAGE%'",
            null,
        )
        try {
            EvrizoApplication.getInstance().contentResolver.notifyChange(
                ContactsProvider.CONTENT_URI,
                null,
            )
        } catch (ex: NullPointerException) {
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // Overlay permission request
        if (requestCode == 10101) {
            PermissionsHandler.getInstance()
            if (Settings.canDrawOverlays(EvrizoApplication.getInstance())) {
                showMinimizedCallOverlay()
            }
        }
    }

    /**
     * onStart calls this when VoIP permissions are missing. It closes the permissions dialog,
     * stores VoipDisabled as true, shuts VoIP down in the engine, re-syncs the engine listener,
     * and posts an info alert whose button leads to the settings.
     */
    fun dismissVoipSettingsAlert() {
        val dialog = permissionDialog
        if (dialog != null && dialog.isShowing) {
            permissionDialog!!.dismiss()
        }

        if (MobileConfig.instance == null) {
            MobileConfig.instance = MobileConfig()
        }
        MobileConfig.instance.setBoolean(MobileConfig.Keys.VoipDisabled, true)
        val voipManager = EvrizoApplication.getInstance().getVoipManager()
        // The shutdown is asynchronous; VoipShutdownListener runs when the engine reports
        // completion.
        EngineManager.disableVoip(true).addCompletionListener(VoipShutdownListener(voipManager))

        registerEngineListener()

        val alertsManager = EvrizoAlertsManager.getInstance()
        val welcomeString = resources.getString(R.string.check_voip_settings)
        val btnString = resources.getString(R.string.menu_settings)

        val actionListener = VoipSettingsAlertListener(this, 1)
        val actionListeners = alertsManager.actionListeners
        // The old action listener is removed before the alert is added, and the new one is stored
        // under the same voip_settings_disabled id. onSignedIn removes that alert id when VoIP
        // signs in again.
        actionListeners.remove("voip_settings_disabled")
        alertsManager.addAlert(
            EvrizoAlertsManager.Alert(
                EvrizoAlertsManager.ALERT_TYPE.TYPE_INFO_ACTION,
                welcomeString,
                "voip_settings_disabled",
                0,
                false,
                btnString,
                -1,
            ),
        )
        actionListeners["voip_settings_disabled"] = actionListener
    }

    /**
     * Works in two parts. The first rebuilds the floating overlay window when the VoIP feature is
     * on, the engine has calls, the overlay already holds a call and overlay permission is
     * granted. The second attaches the active or last active call to the overlay and shows the
     * ongoing call.
     */
    fun showMinimizedCallOverlay() {
        val voipManager = EvrizoApplication.getInstance().getVoipManager()
        val engine = voipManager.engine
        if (MobileConfig.instance == null) {
            MobileConfig.instance = MobileConfig()
        }
        val mobileConfig = MobileConfig.instance
        if (mobileConfig.getBoolean(MobileConfig.Keys.FeatureVoip, false) && EngineManager.isVoipEnabled() &&
            engine != null && engine.callService != null && !engine.callService.calls.isEmpty()
        ) {
            val overlay = voipManager.getOrCreateCallOverlay()
            // The view is built only when the overlay already holds a call. The call is assigned
            // in the second half of this method, so a fresh overlay gets its view on a later run.
            if (overlay.call != null) {
                val context = overlay.context
                PermissionsHandler.getInstance()
                if (Settings.canDrawOverlays(EvrizoApplication.getInstance())) {
                    // The existing overlay is removed before a new view is inflated and added, so
                    // repeated runs do not stack windows.
                    overlay.remove()
                    val windowManager = context.getSystemService(WINDOW_SERVICE) as WindowManager?
                    overlay.overlayView = LayoutInflater.from(context).inflate(R.layout.minimized_call_view, null)
                    overlay.overlayView.setOnClickListener(overlay)
                    overlay.overlayView.setOnTouchListener(overlay)
                    overlay.durationView = overlay.overlayView.findViewById<View>(R.id.call_duration) as Chronometer
                    overlay.callerNameView = overlay.overlayView.findViewById<View>(R.id.caller_name) as TextView
                    val callStateIcon = overlay.overlayView.findViewById<View>(R.id.call_state_icon) as TextView
                    overlay.photoView = overlay.overlayView.findViewById<View>(R.id.photo) as ImageView
                    // TYPE_APPLICATION_OVERLAY needs the draw-over-apps permission checked above.
                    // NOT_FOCUSABLE with NOT_TOUCH_MODAL lets touches outside the small window
                    // reach the app underneath.
                    val params = WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT,
                    )
                    params.gravity = Gravity.TOP or Gravity.START
                    val positionX = overlay.positionX
                    // A positionX of -1 means no stored position, so the saved x and y are reused
                    // only after the overlay has had a position.
                    if (positionX != -1) {
                        params.x = positionX
                        params.y = overlay.positionY
                    } else {
                        params.x = 0
                        // Place the overlay at a third of the usable screen height
                        val screenWindowManager = context.getSystemService(WINDOW_SERVICE) as WindowManager
                        val screenHeight: Int
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            val currentWindowMetrics = screenWindowManager.currentWindowMetrics
                            val insets = currentWindowMetrics.windowInsets
                                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
                            // The usable height is the window bounds minus the system bar insets:
                            // 2400 minus 100 top and 140 bottom gives 2160, so y becomes 720.
                            screenHeight = currentWindowMetrics.bounds.height() - insets.top - insets.bottom
                        } else {
                            val metrics = DisplayMetrics()
                            @Suppress("DEPRECATION")
                            screenWindowManager.defaultDisplay.getMetrics(metrics)
                            // Before Android 11 the raw display height is used, without
                            // subtracting the bars.
                            screenHeight = metrics.heightPixels
                        }
                        params.y = screenHeight / 3
                    }
                    // Adding with += works like a bitwise or here because none of these bits are
                    // in the base flags; adding a bit that was already set would produce a
                    // different value.
                    params.flags += WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    windowManager?.addView(overlay.overlayView, params)
                    // A second, zero-size window at the top-left corner with the same flags is
                    // added and kept on the overlay as anchorView.
                    overlay.anchorView = View(context)
                    val anchorParams = WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT,
                    )
                    anchorParams.gravity = Gravity.TOP or Gravity.START
                    anchorParams.x = 0
                    anchorParams.y = 0
                    anchorParams.width = 0
                    anchorParams.height = 0
                    anchorParams.flags += WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    windowManager?.addView(overlay.anchorView, anchorParams)
                    overlay.refresh()
                }
            }
        }

        CallStateManager.getInstance()
        // Falls back to the last active call when none is active now, so the overlay can still
        // show the call that was just minimized unless it has terminated.
        var minimisedCall = CallStateManager.getActiveCall()
        if (minimisedCall == null) {
            minimisedCall = CallStateManager.getInstance().lastActiveCall
        }

        if (minimisedCall != null) {
            CallStateManager.getInstance()
            if (!CallStateManager.isTerminated(minimisedCall)) {
                AppLog.log(
                    Log.DEBUG,
                    "MainFragmentLogs",
                    "Active Call Name : " + minimisedCall.uniqueId,
                )
                val currentVoipManager = EvrizoApplication.getInstance().getVoipManager()
                val displayName = pendingDisplayName
                val overlay = currentVoipManager.getOrCreateCallOverlay()
                if (currentVoipManager.engine != null) {
                    overlay.call = minimisedCall
                    if (overlay.overlayView != null) {
                        overlay.refresh()
                    }
                    // The name comes from pendingDisplayName, which only VoIP intents set, so it
                    // can still belong to an earlier call.
                    overlay.displayName = displayName
                    if (overlay.call != null && overlay.overlayView != null) {
                        overlay.refresh()
                    }
                    currentVoipManager.showOngoingCall(overlay.call)
                }
            }
        }
    }

    /**
     * With overlay permission granted, the overlay is shown at once. Otherwise, while a call is
     * active, the IsOverlayPermissionAskedForCallMinimised flag is set through setPermissionFlag,
     * but only if the stored preference shows it was not set yet.
     */
    fun requestOverlayPermission() {
        PermissionsHandler.getInstance()
        if (Settings.canDrawOverlays(EvrizoApplication.getInstance())) {
            showMinimizedCallOverlay()
            return
        }
        CallStateManager.getInstance()
        if (CallStateManager.hasActiveCall()) {
            val handler = PermissionsHandler.getInstance()
            val permission = PermissionsHandler.EvrizoPermissions.IsOverlayPermissionAskedForCallMinimised
            if (!handler.getPreferences().getBoolean(permission.toString(), false)) {
                PermissionsHandler.getInstance().setPermissionFlag(this, permission, true)
            }
        }
    }

    /**
     * Change active navigation tab. Used for launching the given destination.
     */
    fun navigateToDestination(destinationId: Int) {
        // The tab is selected before the nav host check, so the bottom bar shows the choice even
        // when no nav host exists yet.
        selectedTabFlow.value = destinationId
        val navHostController = getNavHost() ?: return

        // Run pending fragment transactions of the navigation host first
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment
        // Pending child transactions run first so the NavController sees a settled back stack
        // before it navigates.
        navHostFragment?.childFragmentManager?.executePendingTransactions()

        val startDestination = navHostController.graph.findStartDestination().id
        // These options keep a separate stack per tab: leaving pops to the start destination while
        // saving the tab's state, and coming back restores it. launchSingleTop stops a second copy
        // of the same destination.
        val newOptions = navOptions {
            this.restoreState = true
            this.launchSingleTop = true
            this.popUpTo(startDestination) {
                this.saveState = true
                this.inclusive = false
            }
        }

        // runCatching swallows navigation failures, such as an id the graph does not know, and the
        // badges, menu and bottom bar are refreshed anyway.
        runCatching {
            navHostController.navigate(destinationId, null, newOptions)
        }

        mainViewModel.refreshBadges()
        mainViewModel.refreshMenu()
        mainViewModel.refreshBottomBar(false)
    }

    /**
     * Pops the back stack to the given destination, or to the start destination if it is a graph,
     * unless the current fragment intercepts navigation.
     */
    fun popToNavGraph(destination: Int) {
        // A current fragment that implements NavigationInterceptor can veto the pop by returning
        // true from interceptNavigation.
        val currentFragment = findNavChildFragment() as? NavigationInterceptor
        if (currentFragment == null || !currentFragment.interceptNavigation()) {
            val navHostController = getNavHost()
            if (navHostController != null) {
                var finalDestination = destination
                val node = navHostController.graph.findNode(destination)
                // For a nested graph id the pop targets that graph's start destination, so
                // popToNavGraph(call_log_nav_graph) leaves the call log tab's first screen on top.
                if (node is NavGraph) {
                    finalDestination = node.findStartDestination().id
                }
                navHostController.popBackStack(finalDestination, false, false)
            }
        }
    }

    /**
     * Undoes onDisconnected: marks the connection as up and removes WARNING_NETWORK, then
     * refreshes contacts and presence.
     */
    override fun onConnected() {
        getConnectionViewModel().isConnected.value = true
        invalidateOptionsMenu()
        EvrizoAlertsManager.getInstance().removeAlert("WARNING_NETWORK")
        AppLog.log(Log.DEBUG, "MainFragmentLogs", "onConnected sync : ")
        ContactsManager.getInstance().sync()
        PersonalPresenceManager.getInstance().requestPresence()
        val helper = permissionDialogHelper
        // The helper can be null only before onCreate has built it. Legacy chats are synced only
        // with a network available and the legacy chat feature on.
        if (helper != null && AppUtils.isNetworkAvailable(applicationContext)) {
            ChatsManager.getInstance()
            if (ChatsManager.isLegacyChatEnabled()) {
                ChatsManager.getInstance().syncChats(helper.chatSyncListener)
            }
        }
    }

    /**
     * A nested class without inner holds no reference to the activity, so the system can create it
     * as a manifest receiver. For ntype 11 it adds a listener with empty callbacks for the
     * transfer named by transferId.
     */
    class HTTPTransferReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context?,
            intent: Intent,
        ) {
            val excType = intent.getIntExtra("ntype", -1)
            if (excType == 11) {
                val txId = intent.getStringExtra("transferId")
                TransferManager.getInstance()
                val listener =
                    object : TransferManager.TransferListener {
                        override fun onStarted() {}

                        override fun onTerminated(
                            transfer: Transfer,
                            success: Boolean,
                            errorCode: String,
                            errorReason: String,
                        ) {
                        }

                        override fun onUpdated(
                            transfer: Transfer,
                            progress: Transfer.Progress,
                        ) {
                        }
                    }
                TransferManager.addTransferListener(txId, listener)
            }
        }
    }

    /**
     * A nested class that handles call notification buttons. It acts only for ntype 10, a
     * voipActionType of 0 or more, a non-empty callId, and a call the engine's call service can
     * find.
     */
    class VoipNotificationsActionReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context?,
            intent: Intent,
        ) {
            val excType = intent.getIntExtra("ntype", -1)
            AppLog.log(Log.DEBUG, "MainFragmentLogs", "VoipNotificationsActionReceiver : $excType")
            if (excType == 10) {
                val voipActionType = intent.getIntExtra("voipActionType", -1)
                AppLog.log(
                    Log.DEBUG,
                    "MainFragmentLogs",
                    "VoipNotificationsActionReceiver voipActionType : $voipActionType",
                )
                if (voipActionType > -1) {
                    val callId = intent.getStringExtra("callId")

                    if (!TextUtils.isEmpty(callId) &&
                        EvrizoApplication.getInstance().getVoipManager().engine != null &&
                        EvrizoApplication.getInstance().getVoipManager().engine.callService != null
                    ) {
                        val callToHandle =
                            EvrizoApplication.getInstance().getVoipManager().engine.callService.getCall(callId)
                        if (callToHandle != null) {
                            when (voipActionType) {
                                // Action 100 answers. A pending call is handed to CallStateManager
                                // as ANSWERED instead of being answered directly.
                                100 -> {
                                    if (callToHandle.isPending) {
                                        CallStateManager.getInstance().onCallAction(
                                            callToHandle,
                                            CallAction.ANSWERED,
                                        )
                                        return
                                    }
                                    callToHandle.answer()
                                }

                                // Actions 101 and 102 decline a ringing incoming call, reporting
                                // HANGUP first if it is pending, and hang up any other call. For
                                // example, 101 on an outgoing call calls hangup.
                                101, 102 -> {
                                    if (callToHandle.isIncoming) {
                                        CallStateManager.getInstance()
                                        if (CallStateManager.isRinging(callToHandle)) {
                                            if (callToHandle.isPending) {
                                                CallStateManager.getInstance().onCallAction(
                                                    callToHandle,
                                                    CallAction.HANGUP,
                                                )
                                            }
                                            callToHandle.decline()
                                            return
                                        }
                                    }
                                    callToHandle.hangup()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null while the container holds no fragment; callers treat null as no navigation
     * available.
     */
    fun getNavHost(): NavController? {
        val navHostFragment =
            supportFragmentManager
                .findFragmentById(R.id.nav_host_fragment) as NavHostFragment?
        return navHostFragment?.navController
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Night mode and theme are set before super.onCreate so the first inflation already uses
        // them.
        AppCompatDelegate.setDefaultNightMode(UiUtils.getDarkModeCode())
        setTheme(R.style.MyMaterialTheme)
        super.onCreate(savedInstanceState)

        // Switch to the favorites filter while What's New is still pending
        if (whatsNewState.shouldShowWhatsNew()) {
            EvrizoApplication.getInstance()
                .getSharedPreferences("contacts_filter_prefs", Context.MODE_PRIVATE)
                .edit()
                .putString(ContactFilterPrefs.key(), ContactsFilter.FAVORITES.name)
                .apply()
        }

        setContentView(R.layout.fragment_activity_main)
        val application = application
        // The alerts receiver and lifecycle callbacks are registered on the Application and
        // guarded by static flags, so they exist once per process, not once per activity.
        // RECEIVER_NOT_EXPORTED limits the receiver to the app's own broadcasts.
        if (!DstnySnackbar.receiverRegistered) {
            ContextCompat.registerReceiver(
                application,
                DstnySnackbar.alertsReceiver,
                IntentFilter("com.evrizo.android.alertsmanager"),
                ContextCompat.RECEIVER_NOT_EXPORTED,
            )
            DstnySnackbar.receiverRegistered = true
        }
        if (!DstnySnackbar.lifecycleCallbacksRegistered) {
            application.registerActivityLifecycleCallbacks(DstnySnackbar.lifecycleCallbacks)
            DstnySnackbar.lifecycleCallbacksRegistered = true
        }

        // Restore selected tab on configuration change
        savedInstanceState?.getInt("selected_bottom_tab_id", R.id.contacts_nav_graph)?.let {
            // On recreation the saved tab id replaces the default contacts tab.
            selectedTabFlow.value = it
        }

        val rootView = findViewById<View>(R.id.rootView)
        setInsets(rootView!!)

        // Both observers are tied to this activity's lifecycle, so they stop when it is destroyed.
        getConnectionViewModel().loadingState.observe(this, AlertStateObserver(this, 3))
        getConnectionViewModel().isCallMinimized.observe(this, CallMinimizedObserver(this, 2))

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment
        navHostFragment?.navController?.addOnDestinationChangedListener(DestinationChangedListener(this))

        // Recomposes whenever selectedTabFlow changes; a tap goes through navigateToDestination
        // like any other tab switch.
        findViewById<ComposeView>(R.id.bottom_nav_compose)!!.setContent {
            BottomNavMenuBar(
                activeDestination = selectedTabFlow.collectAsState().value,
                onTabSelected = { navigateToDestination(it) },
            )
        }

        // Must be created before handleIntent at the end of onCreate, because handleIntent's
        // configuration branch dereferences it.
        permissionDialogHelper =
            ConfigManagerHelper(
                this,
                mainViewModel.directoryRepository,
                getConnectionViewModel(),
                allContactsSyncManager,
                contactsSyncPreferenceStore,
                appCoroutineScope,
            )

        if (MobileConfig.instance == null) MobileConfig.instance = MobileConfig()
        val mobileConfig = MobileConfig.instance
        // The WebView's user agent is captured once and stored; the temporary WebView is destroyed
        // right away.
        if (!mobileConfig.contains(MobileConfig.Keys.UserAgent)) {
            val webView = WebView(this)
            val userAgentString = webView.settings.userAgentString
            mobileConfig.stageString(MobileConfig.Keys.UserAgent, userAgentString)
            webView.destroy()
        }
        // CallSetup defaults to direct only when it is unset, while the next three values are
        // overwritten on every start. flush persists what was staged.
        if (!mobileConfig.contains(MobileConfig.Keys.CallSetup)) {
            mobileConfig.stageString(MobileConfig.Keys.CallSetup, "direct")
        }
        mobileConfig.stageString(MobileConfig.Keys.ImEnabled, "true")
        mobileConfig.stageString(MobileConfig.Keys.TimeoutUpdateFromServer, "5000")
        mobileConfig.stageString(MobileConfig.Keys.RequestRetries, "2")
        mobileConfig.flush()

        if (MobileConfig.instance == null) MobileConfig.instance = MobileConfig()
        val config = MobileConfig.instance
        // On a configured install, each start refreshes the user configuration and starts the
        // all-contacts sync.
        if (config.isConfigured()) {
            val helper = permissionDialogHelper!!
            if (MobileConfig.instance == null) MobileConfig.instance = MobileConfig()
            if (MobileConfig.instance.isConfigured()) {
                AppLog.log(Log.DEBUG, helper.tag, "updateMobileConfig triggered")
                if (UserConfigManager.instance == null) {
                    UserConfigManager.instance = UserConfigManager()
                }
                UserConfigManager.instance.updateConfig()
                // The user's contacts are loaded into the local store (the All list), as for a new configuration.
                helper.allContactsSyncManager.startSync()
            }
        }

        // Only on a fresh launch with a user name and a network, the null selection deletes every
        // communication history row.
        if (savedInstanceState == null) {
            if (MobileConfig.instance == null) MobileConfig.instance = MobileConfig()
            if (MobileConfig.instance.hasValue(MobileConfig.Keys.UserName) && AppUtils.isNetworkAvailable(this)) {
                contentResolver.delete(
                    CommunicationHistoryProvider.CONTENT_URI,
                    null,
                    null,
                )
            }
        }

        // Seeds the connection flag from the current network state before the connection listener
        // starts reporting changes.
        getConnectionViewModel().isConnected.value = AppUtils.isNetworkAvailable(this)

        EvrizoApplication.getInstance().addConnectionStateListener(this)
        ContactsSyncUtil.requestSync()

        // Must be set before handleIntent, because clearUnlockingDevice and runStartupChecks read
        // it.
        isStartedForVoip = isVoipCallIntent()
        AppLog.log(
            Log.DEBUG,
            "MainFragmentLogs",
            "isStartedForVoIPCall : " + isStartedForVoip,
        )
        val intent = intent
        handleIntent(intent)
    }

    fun getConnectionViewModel(): DiversionViewModel = connectionViewModel

    override fun onDestroy() {
        // The device unlock is undone first, before the call listeners it was tied to are
        // unregistered.
        clearUnlockingDevice()
        NotificationsHelper.cancel(123890)

        // callServiceListener is unregistered only inside this block, that is only while
        // callStateListener is set; handleIntent registers both together.
        if (callStateListener != null) {
            val engine = EvrizoApplication.getInstance().getVoipManager().engine
            if (engine != null && engine.callService != null) {
                engine.callService.unRegisterCallStateListener(callStateListener)
                if (callServiceListener != null) {
                    engine.callService.unregisterCallServiceListener(callServiceListener)
                }
            }
        }

        // The helper from onCreate is required here. Its setUpListener, when set, is removed from
        // UserConfigManager so it does not outlive the activity.
        val helper = permissionDialogHelper!!
        if (helper.setUpListener != null) {
            if (UserConfigManager.instance == null) {
                UserConfigManager.instance = UserConfigManager()
            }
            UserConfigManager.instance.listeners.remove(helper.setUpListener)
        }
        EvrizoApplication.getInstance().removeConnectionStateListener(this)
        if (engineListener != null) {
            EvrizoApplication.getInstance().getVoipManager().engine.unregisterEngineListener(engineListener)
            engineListener = null
        }

        try {
            unregisterReceiver(jwtTokenReceiver)
        } catch (ignored: IllegalArgumentException) {
        }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        AppLog.log(Log.DEBUG, "MainFragmentLogs", "onStart")

        // Only whatsNewState is aliased here; its config, onboarding and What's New checks gate
        // all the prompts below.
        val shouldCallPermissionsDialog = whatsNewState

        // Don't request permissions if it's a voip call
        if (!isVoipCallIntent()) {
            if (shouldCallPermissionsDialog.config.isConfigured() &&
                shouldCallPermissionsDialog.hasBeenShown() &&
                !shouldCallPermissionsDialog.shouldShowWhatsNew()
            ) {
                // On Android 12 and later, with VoIP and the connection service enabled, VoIP
                // permissions granted and READ_PHONE_NUMBERS missing, the phone permissions are
                // checked before anything else.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    EvrizoApplication.getInstance().getVoipManager()
                    if (EngineManager.isVoipEnabled() &&
                        EngineManager.isConnectionServiceEnabled() &&
                        PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().voipPermissions) &&
                        ContextCompat.checkSelfPermission(
                            EvrizoApplication.getInstance(),
                            Manifest.permission.READ_PHONE_NUMBERS,
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        PermissionsHandler.getInstance()
                        val phonePermissions = arrayOf(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
                        val hasPermissions = PermissionsHandler.hasPermissions(phonePermissions)
                        AppLog.log(
                            Log.DEBUG,
                            "MainFragmentLogs",
                            "checkConnectionServicePermissions , hasPhonePermission : $hasPermissions",
                        )
                        // Missing CALL_PHONE or READ_PHONE_STATE: they are requested when
                        // PermissionsHandler allows it, and onStart returns either way, which
                        // skips the VoIP checks below on this start.
                        if (!hasPermissions) {
                            if (PermissionsHandler.getInstance().canRequestPhonePermissions(this)) {
                                if (phonePermissionHelper == null) {
                                    phonePermissionHelper = PhonePermissionRequester(
                                        activityResultRegistry,
                                        this,
                                        permissionCallback,
                                        true,
                                        true,
                                    )
                                }
                                phonePermissionHelper!!.request(this, false)
                                return
                            }
                            return
                        }
                        if (phonePermissionHelper == null) {
                            phonePermissionHelper = PhonePermissionRequester(
                                activityResultRegistry,
                                this,
                                permissionCallback,
                                true,
                                true,
                            )
                        }
                        // With the phone permissions already granted, onAlreadyGranted runs on a
                        // requester that is created once and reused.
                        phonePermissionHelper!!.onAlreadyGranted()
                    }
                }

                EvrizoApplication.getInstance().getVoipManager()
                if (EngineManager.isVoipEnabled()) {
                    // Missing VoIP permissions lead to dismissVoipSettingsAlert, which turns VoIP
                    // off and shows a settings alert instead of a prompt.
                    if (!PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().voipPermissions)) {
                        dismissVoipSettingsAlert()
                        return
                    }
                    PermissionsHandler.getInstance()
                    // The permissions dialog is shown only while the pref key from
                    // getPermissionsDialogKey is false and no other alert is showing.
                    val isCalledPermissionDialog =
                        shouldCallPermissionsDialog.prefs.getBoolean(PermissionsHandler.getPermissionsDialogKey(), false)
                    if (!isCalledPermissionDialog) {
                        if (!NotificationsHelper.isAlertShowing()) {
                            PermissionsHandler.getInstance()
                            permissionDialog =
                                PermissionsHandler.showPermissionsDialog(
                                    this,
                                    PermissionsDialogListener(this),
                                )
                        }
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AppLog.info("MainFragmentLogs", "NEWINTENT :$intent")
        // setIntent must come first because handleIntent and isVoipCallIntent read the activity's
        // intent, not just the parameter.
        setIntent(intent)
        AppLog.log(Log.DEBUG, "MainFragmentLogs", "handleIntent from onNewIntent")
        handleIntent(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onPostResume() {
        super.onPostResume()

        // This runs after the fragments have resumed, so any onboarding or What's New screen
        // launched here opens on top of a complete UI.
        runStartupChecks()

        val filter = IntentFilter("updated_jwt_token_broadcast")
        // Registered on every post-resume and not exported, so only the app's own token broadcasts
        // reach it.
        ContextCompat.registerReceiver(this, jwtTokenReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onStop() {
        super.onStop()
        AppLog.log(Log.DEBUG, "MainFragmentLogs", "onStop")
        // onStop dismisses a permissions dialog that is still showing, so it is not left attached
        // to a stopped window.
        OnStopHandler.getInstance().onActivityStopped()
        if (permissionDialog != null) {
            if (permissionDialog!!.isShowing) {
                permissionDialog!!.dismiss()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The floating overlay is removed whenever the activity pauses; onResume rebuilds it
        // through requestOverlayPermission when no in-call fragment is showing.
        val overlay = EvrizoApplication.getInstance().getVoipManager().callOverlay
        if (overlay != null) {
            overlay.remove()
        }
    }

    override fun onResume() {
        super.onResume()
        AppLog.log(Log.DEBUG, "MainFragmentLogs", "onResume")

        if (MobileConfig.instance == null) {
            MobileConfig.instance = MobileConfig()
        }
        // An unconfigured install that is not the task root just finishes, returning to whatever
        // is below it in the task.
        if (!MobileConfig.instance.isConfigured()) {
            if (!isTaskRoot()) {
                finish()
                return
            } else {
                // isPhone is true when the device reports no phone type or no SIM. A tablet
                // without a SIM therefore opens getting started with login_using_password, while a
                // SIM-equipped device with activation off gets the not-configured screen.
                val isPhone: Boolean =
                    (
                        EvrizoApplication.getInstance()
                            .getSystemService(
                                TELEPHONY_SERVICE,
                            ) as TelephonyManager
                        ).phoneType == TelephonyManager.PHONE_TYPE_NONE ||
                        (
                            EvrizoApplication.getInstance()
                                .getSystemService(
                                    TELEPHONY_SERVICE,
                                ) as TelephonyManager
                            ).simState == TelephonyManager
                            .SIM_STATE_ABSENT
                val activationPageEnabled =
                    this@MainFragmentActivity.resources.getBoolean(
                        R.bool.useActivation,
                    )
                if (!isPhone && !activationPageEnabled) {
                    val i =
                        Intent(
                            this@MainFragmentActivity,
                            NotConfiguredActivity::class.java,
                        )
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    intentLauncher.launch(i)
                } else {
                    val i =
                        Intent(
                            this@MainFragmentActivity,
                            GettingStartedActivity::class.java,
                        )
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    if (isPhone) {
                        i.putExtra("login_using_password", true)
                    }
                    intentLauncher.launch(i)
                }
                // The activity finishes after launching either screen and returns before the
                // configured-only setup below.
                finish()
                return
            }
        }

        if (UserConfigManager.instance == null) {
            UserConfigManager.instance = UserConfigManager()
        }

        // Clears any listener left on the VoIP manager each time the activity resumes.
        EvrizoApplication.getInstance().getVoipManager().setListener(null)

        if (navChildFragment == null) {
            navChildFragment = findNavChildFragment()
        }

        val voipManager = EvrizoApplication.getInstance().getVoipManager()
        if (MobileConfig.instance == null) MobileConfig.instance = MobileConfig()
        // Vibration for incoming calls defaults to on and is pushed to the audio controller on
        // every resume, so a changed setting applies on return.
        val vibrationEnabled =
            MobileConfig.instance.getBoolean(MobileConfig.Keys.VoipVibration, true)
        val engine = voipManager.engine
        if (engine != null && engine.audioController != null) {
            engine.audioController.setVibrationForInboundCallsEnabled(vibrationEnabled)
        }

        // Re-syncs the engine listener in case VoIP was turned on or off while the activity was
        // away.
        registerEngineListener()

        // Find the top-level destination below the root graph that contains the current destination
        val currentFragmentId: Int? =
            getNavHost()?.let { navHost ->
                var backStackEntry = navHost.currentDestination ?: return@let null
                val startDestination = navHost.graph.id
                // Walks up the parent chain until the parent is the root graph: a screen inside
                // call_log_nav_graph yields call_log_nav_graph, and a screen directly in the root
                // yields its own id.
                while (true) {
                    val parent = backStackEntry.parent
                    if (parent == null || parent.id == startDestination) {
                        break
                    }
                    backStackEntry = parent
                }
                backStackEntry.id
            }

        // Outside the call log tab, and also when there is no nav host so the id is null, the
        // VOICEMAIL badge is cleared and the badges refreshed.
        if (currentFragmentId != R.id.call_log_nav_graph) {
            NotificationBadges.clear("VOICEMAIL")
            NotificationBadges.refresh()
        }

        mainViewModel.refreshBadges()
        mainViewModel.refreshMenu()
        mainViewModel.refreshBottomBar(true)

        PersonalPresenceManager.getInstance().requestPresence()
        // The overlay is offered only when the full in-call fragment is not on screen.
        if (supportFragmentManager.findFragmentByTag("inCall") == null) {
            requestOverlayPermission()
        }
        EvrizoApplication.runOnMainThreadDelayed(DelayedResumeRunnable(this, 4), 1000)

        // The VoIP manager starts on the app-wide scope, so the start is not cancelled when this
        // activity is destroyed.
        appCoroutineScope.launch {
            EvrizoApplication.getInstance()
                .getVoipManager()
                .start()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Save selected tab for configuration changes
        outState.putInt("selected_bottom_tab_id", selectedTabFlow.value)
    }

    override fun onCallMinimized() {
        // Menu action 0 goes through the usual menu mapping; then the floating overlay is
        // requested for the call.
        onSlidingMenuItemSelected(0, null)
        requestOverlayPermission()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Passed to PhonePermissionRequester in onStart; once the phone permissions are granted it
     * registers the phone account through the calls manager.
     */
    private val permissionCallback =
        PermissionResultCallback()

    /**
     * A nested class, so it holds no reference to the activity; a denied request changes nothing.
     */
    class PermissionResultCallback internal constructor() :
        PhonePermissionRequester.Callback<Boolean>() {
        override fun onActivityResult(granted: Boolean) {
            if (granted) {
                EvrizoCallsManager.getInstance()
                    .registerPhoneAccount(EvrizoApplication.getInstance())
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        CallStateManager.getInstance()
        val activeCall = CallStateManager.getActiveCall()
        // While an active call is ringing, the volume keys silence the ringtone and the event is
        // consumed, so the volume level does not change. All other keys pass through.
        if (activeCall != null &&
            (event.keyCode == KeyEvent.KEYCODE_VOLUME_UP || event.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) &&
            activeCall.callState == Call.CallStates.Ringing
        ) {
            EvrizoApplication.getInstance().getVoipManager().engine.audioController.stopSound()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onSlidingMenuItemSelected(
        actionId: Int,
        extras: Bundle?,
    ) {
        // Nothing happens without a nav host, not even the presence refresh at the end.
        val yoNavHost = getNavHost() ?: return
        // Action 1000 opens the presence screen with its own options; a navigation failure is
        // swallowed and the method returns early.
        if (actionId == 1000) {
            runCatching {
                yoNavHost.navigate(R.id.presenceFragmentNew, null, PresenceNavOptions.create())
            }
            return
        }
        try {
            val destination = MainFragmentActivityViewModel.destinationIdFor(actionId)
            // destinationIdFor returns 0 for actions it does not map; such actions navigate
            // nowhere but still refresh presence.
            if (destination != 0) {
                if (mainViewModel.bottomNavIdSet.contains(destination)) {
                    // A bottom-tab destination with arguments navigates directly without
                    // restoreState, so the arguments reach a new entry instead of a restored back
                    // stack. Without arguments it uses navigateToDestination.
                    if (extras != null) {
                        // the destination is a bottom tab, so navigate to it with the arguments
                        selectedTabFlow.value = destination
                        val startDestination = yoNavHost.graph.findStartDestination().id
                        val newOptions = navOptions {
                            this.launchSingleTop = true
                            this.popUpTo(startDestination) {
                                this.saveState = true
                                this.inclusive = false
                            }
                        }
                        yoNavHost.navigate(destination, extras, newOptions)
                    } else {
                        navigateToDestination(destination)
                    }
                } else {
                    val menuAction = MenuRegistry.itemsById[actionId]
                    val surface = menuAction?.surface
                    val isMenuTabAction = surface != null &&
                        (surface == MenuSurface.MENU_TAB_ACTION || surface == MenuSurface.MENU_TAB_FUTURE_PRESENCE)

                    // Actions on the menu-tab surfaces switch to the menu tab first; the target
                    // opens in a runnable posted to the decor view, so it runs after the tab
                    // switch.
                    if (isMenuTabAction) {
                        // switch to the menu tab first, then open the destination once the view is laid out
                        navigateToDestination(R.id.menu_nav_graph)
                        val navHost = getNavHost()
                        if (navHost != null) {
                            window.decorView.post(MenuNavigationRunnable(this, navHost, destination, extras))
                        }
                    } else {
                        // Any other destination opens single-top on top of the current tab's
                        // stack.
                        yoNavHost.navigate(destination, extras, navOptions { this.launchSingleTop = true })
                    }
                }
            }
        } catch (ex: IllegalArgumentException) {
            // Navigation errors are logged and the presence refresh below still runs.
            AppLog.error("MainFragmentLogs", "Navigation failed in onSlidingMenuItemSelected", Log.getStackTraceString(ex))
        } catch (ex: IllegalStateException) {
            AppLog.error("MainFragmentLogs", "Navigation failed in onSlidingMenuItemSelected", Log.getStackTraceString(ex))
        }
        PersonalPresenceManager.getInstance().requestPresence()
    }

    override fun setInsets(view: View) {
        // Inset handling is attached to the root view; WindowInsetsListener applies it.
        val callBack = WindowInsetsListener(16)
        ViewCompat.setOnApplyWindowInsetsListener(view, callBack)
    }
}
