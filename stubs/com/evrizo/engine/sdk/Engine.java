// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): sign-in state, listeners,
// the call, conference, presence shortcut and activity diversion mapping services. Signing in needs the
// activation credentials in the configuration; only the conference, shortcut and mapping services go over the network (to the
// back end).
package com.evrizo.engine.sdk;

import android.content.Context;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.evrizo.engine.sdk.conference.ConferenceService;
import com.evrizo.engine.sdk.telecom.impl.SelfManagedTelecomConnectionServiceImpl;

import com.evrizo.engine.logger.LoggerListener;
import com.evrizo.engine.logger.LoggingSeverity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Engine {
    private final EngineConfiguration configuration;
    private final CallService callService = new CallService(this);
    private final AudioController audioController = new AudioController();
    private final ConferenceService conferenceService;
    private final com.evrizo.engine.DiversionMappingService diversionMappingService;
    private com.evrizo.engine.sdk.shortcut.ShortcutService shortcutService;
    private final List<EngineListener> listeners = new CopyOnWriteArrayList<>();
    private final List<LoggerListener> loggerListeners = new CopyOnWriteArrayList<>();
    private boolean loggedIn;
    private boolean loggingSuspended;

    private final Context context;

    Engine(Context context) {
        this.context = context;
        configuration = new EngineConfiguration(context.getSharedPreferences("EngineSettings", Context.MODE_PRIVATE));
        conferenceService = new ConferenceService(configuration.prefs);
        diversionMappingService = new com.evrizo.engine.DiversionMappingService(configuration.prefs);
    }

    public CallService getCallService() {
        return callService;
    }

    public ConferenceService getConferenceService() {
        return conferenceService;
    }

    /** The presence shortcut service (the SDK's wrapper of the engine's), made on first use. */
    public synchronized com.evrizo.engine.sdk.shortcut.ShortcutService getShortcutService() {
        if (shortcutService == null) {
            shortcutService = (com.evrizo.engine.sdk.shortcut.ShortcutService) com.evrizo.engine.enginesdkJNI.newShortcutService(configuration.prefs);
        }
        return shortcutService;
    }

    public com.evrizo.engine.DiversionMappingService getDiversionMappingService() {
        return diversionMappingService;
    }

    public AudioController getAudioController() {
        return audioController;
    }

    public EngineConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** True while the engine signs in again by itself, i.e. from a sign-in until a sign-out. */
    public boolean isAutoSignIn() {
        return configuration.prefs.getBoolean("autoSignIn", false);
    }

    public void registerEngineListener(EngineListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterEngineListener(EngineListener listener) {
        listeners.remove(listener);
    }

    public void registerEngineLoggerListener(LoggerListener listener) {
        if (listener != null && !loggerListeners.contains(listener)) loggerListeners.add(listener);
    }

    /** Stops passing log lines to the logger listeners until the next sign-in. */
    public void suspendLogging() {
        loggingSuspended = true;
    }

    public void setApiAccessStrategy(String baseUrl, String ticket, String domain, String userId) {
        configuration.prefs.edit()
                .putString("activation/baseUrl", baseUrl)
                .putString("activation/ticket", ticket)
                .putString("activation/domain", domain)
                .putString("activation/userId", userId)
                .apply();
    }

    /**
     * With the self-managed connection service the engine's calls go through Telecom: its phone account is registered
     * (or taken away again).
     */
    public void useSelfManagedConnectionService(boolean use) {
        configuration.prefs.edit().putBoolean("telecom/selfManaged", use).apply();
        TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (telecom == null) return;
        PhoneAccountHandle handle = SelfManagedTelecomConnectionServiceImpl.phoneAccountHandle(context);
        if (use) {
            telecom.registerPhoneAccount(PhoneAccount.builder(handle, context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED).build());
        } else {
            telecom.unregisterPhoneAccount(handle);
        }
    }

    public void setPushToken(String token) {
        configuration.prefs.edit().putString("push/token", token).apply();
        log(LoggingSeverity.Info, "Engine", "push token updated");
    }

    /** Signs in with the configured credentials; fails with AuthenticationFailed when there are none. */
    public void login() {
        if (loggedIn) return;
        loggingSuspended = false;
        for (EngineListener l : listeners) l.onSigningIn();
        if (!configuration.hasCredentials()) {
            log(LoggingSeverity.Warning, "Engine", "sign-in failed: no credentials");
            for (EngineListener l : listeners) l.onSigningInFailed(EngineListener.SigningInFailureCode.AuthenticationFailed);
            return;
        }
        if (configuration.getSipInstanceId().isEmpty()) {
            configuration.prefs.edit().putString("server/instance", UUID.randomUUID().toString()).apply();
        }
        configuration.prefs.edit().putBoolean("autoSignIn", true).apply();
        loggedIn = true;
        log(LoggingSeverity.Info, "Engine", "signed in");
        for (EngineListener l : listeners) l.onSignedIn();
    }

    /** Ends every call, then signs out; auto sign-in stays off until the next login(). */
    public void logout() {
        EngineListener.SigningOutReason reason = EngineListener.SigningOutReason.UserRequested;
        for (EngineListener l : listeners) l.onSigningOut(reason);
        for (Call c : callService.getCalls()) c.hangup();
        configuration.prefs.edit().putBoolean("autoSignIn", false).apply();
        loggedIn = false;
        log(LoggingSeverity.Info, "Engine", "signed out");
        for (EngineListener l : listeners) l.onSignedOut(reason);
    }

    void log(LoggingSeverity severity, String source, String message) {
        if (loggingSuspended) return;
        for (LoggerListener l : loggerListeners) l.onLogMessage(severity, source, "0", 0, message);
    }
}
