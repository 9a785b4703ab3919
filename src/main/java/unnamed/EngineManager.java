package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.evrizo.mobile.android.AppEvents;
import com.evrizo.mobile.android.AuthConfig;
import com.evrizo.mobile.android.rx.services.voip.model.VoipSettingDTO;
import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;

import org.json.JSONObject;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallServiceListener;
import com.evrizo.engine.sdk.CallStateListener;
import com.evrizo.engine.sdk.Engine;
import com.evrizo.engine.sdk.EngineFactory;
import com.evrizo.engine.sdk.NetworkService;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;

/**
 * Owns the telephony engine for the app: it is created with the manager, set up by initialize()
 * and signed in by start() while VoIP is on. Also keeps the minimized-call overlay and the
 * ongoing-call service of the current call, and brings each call the engine creates before the user.
 */
public final class EngineManager implements CallServiceListener, CallStateListener {

    public final EvrizoApplication application;

    public final Engine engine;

    /** The overlay of the minimized call, or null until getOrCreateCallOverlay() is first called. */
    public CallOverlay callOverlay;

    /** Told of calls as they appear and end; null when nobody listens. */
    public CallServiceListener listener;

    public EngineManager(EvrizoApplication application) {
        this.application = application;
        this.engine = EngineFactory.getInstance(application);
    }

    public Engine getEngine() {
        return engine;
    }

    /**
     * VoIP is on when the account has the VoIP feature and the user has not switched it off.
     */
    public static boolean isVoipEnabled() {
        MobileConfig config = MobileConfig.Companion.getInstance();
        return config.getBoolean(MobileConfig.Keys.FeatureVoip, false)
                && !config.getBoolean(MobileConfig.Keys.VoipDisabled, false);
    }

    /** Whether calls go through the platform's self-managed connection service. */
    public static boolean isConnectionServiceEnabled() {
        return MobileConfig.Companion.getInstance().getBoolean(MobileConfig.Keys.SelfManagedConnectionService, false);
    }

    /**
     * Ends every VoIP call and, when signOut is set, signs the engine out. The returned handle runs
     * its completion listeners once that is done.
     */
    public static Shutdown disableVoip(boolean signOut) {
        Engine engine = EvrizoApplication.Companion.getInstance().getEngineManager().engine;
        for (Call call : engine.getCallService().getCalls()) {
            call.hangup();
        }
        if (signOut && engine.isLoggedIn()) {
            engine.logout();
        }
        return new Shutdown();
    }

    public void initialize() {
        initialize(null);
    }

    /**
     * Applies the stored settings to the engine and starts tracking its calls; onReady, when given,
     * runs afterwards.
     */
    public void initialize(Runnable onReady) {
        engine.getAudioController().setVibrationForInboundCallsEnabled(
                MobileConfig.Companion.getInstance().getBoolean(MobileConfig.Keys.VoipVibration, true));
        CallStateManager.getInstance().register(engine.getCallService());
        engine.getCallService().registerCallServiceListener(this);
        engine.getCallService().registerCallStateListener(this);
        if (onReady != null) {
            onReady.run();
        }
    }

    /** Signs the engine in while VoIP is on. */
    public void start() {
        if (isVoipEnabled() && !engine.isLoggedIn()) {
            engine.login();
        }
    }

    /** Signs the engine in (the user has just switched VoIP on); onConnected, when given, runs once it is signed in. */
    public void connect(Runnable onConnected) {
        if (!engine.isLoggedIn()) {
            engine.login();
        }
        if (onConnected != null && engine.isLoggedIn()) {
            onConnected.run();
        }
    }

    /**
     * Tells the back end whether VoIP calls may reach this user's app; emits the setting the back end keeps, fails
     * with the request's error.
     */
    public Observable<VoipSettingDTO> updateVoipSetting(boolean disableIncomingVoip) {
        return Observable.create(emitter -> {
            String url = AuthConfig.getServerUrl() + "/api/user/voipsettings/"
                    + Uri.encode(MobileConfig.Companion.getInstance().getUserAddress()) + "?jsonver=2";
            String body = new JSONObject().put("disable-incoming-voip-call", disableIncomingVoip).toString();
            VolleyManager.Companion.getInstance(application).getRequestQueue().add(new ApiRequest(Request.Method.PUT, url, body,
                    reply -> {
                        emitter.onNext(new Gson().fromJson(reply, VoipSettingDTO.class));
                        emitter.onComplete();
                    }, emitter::tryOnError));
        });
    }

    /** A push means the server wants the engine reachable: it signs in while VoIP is on. */
    public void onPushReceived() {
        start();
    }

    /** Runs engine work on the main thread, where the engine and its listeners live. */
    public void execute(Runnable task) {
        EvrizoApplication.Companion.runOnMainThread(task);
    }

    /** Stores which networks VoIP may use; the engine reads it when it places or takes a call. */
    public void setNetworkPolicy(NetworkService.NetworkPolicy policy) {
        MobileConfig.Companion.getInstance().setInt(MobileConfig.Keys.NetworkPolicy, policy.getValue());
    }

    /** Self-managed calls need the platform's connection service, which not every device has. */
    public boolean isSelfManagedSupported() {
        return application.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONNECTION_SERVICE);
    }

    /** Calls go through the platform's self-managed connection service: switched on and available here. */
    public boolean isSelfManagedConnectionEnabled() {
        return isConnectionServiceEnabled() && isSelfManagedSupported();
    }

    public boolean isEngineReady() {
        return engine.isLoggedIn();
    }

    /** The name shown for a call: the one picked when it was placed, else the far end's. */
    public String getCallTitle(Call call) {
        String name = CallStateManager.getInstance().callerName;
        return !call.isIncoming() && !TextUtils.isEmpty(name) ? name : call.getRemotePartyDisplayName();
    }

    public void setListener(CallServiceListener listener) {
        if (this.listener != null) {
            engine.getCallService().unregisterCallServiceListener(this.listener);
        }
        this.listener = listener;
        if (listener != null) {
            engine.getCallService().registerCallServiceListener(listener);
        }
    }

    public CallOverlay getOrCreateCallOverlay() {
        if (callOverlay == null) {
            callOverlay = new CallOverlay(application);
        }
        return callOverlay;
    }

    /**
     * Keeps the call's notification up through the VoIP foreground service while the call lasts.
     */
    public void showOngoingCall(Call call) {
        if (call == null) {
            return;
        }
        Intent intent = new Intent("com.evrizo.mobile.android.voip.startforeground")
                .setClassName(application, "com.evrizo.mobile.android.voip.VoipForegroundService")
                .putExtra("callId", call.getUniqueId())
                .putExtra("callState", call.getCallState().name());
        ContextCompat.startForegroundService(application, intent);
    }

    /**
     * A new call becomes the overlay's call and gets the foreground service's notification; the call screen opens
     * through the main activity's call entry, except for an incoming call while the app is in the background, which
     * the notification brings up.
     */
    @Override
    public void onCallCreated(Call call) {
        getOrCreateCallOverlay().call = call;
        showOngoingCall(call);
        if (!call.isIncoming() || AppEvents.instance.isAppInForeground()) {
            application.startActivity(AppEvents.callScreenIntent(call.getUniqueId()));
        }
    }

    /**
     * While another call goes on, the notification and the bubble move to it (CallStateManager takes the notification
     * down after the last; the bubble goes with it).
     */
    @Override
    public void onCallTerminated(Call call) {
        Call active = CallStateManager.getActiveCall();
        if (callOverlay != null) {
            if (callOverlay.call != active) {
                callOverlay.call = active;
                callOverlay.displayName = null;
            }
            callOverlay.refresh();
        }
        showOngoingCall(active);
    }

    /** The call's notification follows its state (answer and decline while it rings, hang up after). */
    @Override
    public void onCallStateChanged(Call call, Call.CallStates state) {
        if (!CallStateManager.isTerminated(call) && state != Call.CallStates.Disconnecting && state != Call.CallStates.Disconnected) {
            showOngoingCall(call);
        }
    }

    /** Takes the ongoing-call notification down. */
    public void hideOngoingCall(Call call) {
        Intent intent = new Intent("com.evrizo.mobile.android.voip.stopforeground")
                .setClassName(application, "com.evrizo.mobile.android.voip.VoipForegroundService")
                .putExtra("callId", call != null ? call.getUniqueId() : null);
        ContextCompat.startForegroundService(application, intent);
    }

    /**
     * The result of disableVoip: the shutdown has already happened when it is returned, so each
     * listener runs as soon as it is added.
     */
    public static final class Shutdown {
        public Shutdown addCompletionListener(CompletionListener listener) {
            listener.onComplete();
            return this;
        }
    }

    public interface CompletionListener {
        void onComplete();
    }
}
