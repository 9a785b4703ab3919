/*
 * Decides how an outgoing number is dialled and carries out that choice. dialNumber is the entry
 * point and tries each route in turn. Emergency numbers go straight to the native dialer.
 * Otherwise a VoIP call through the engine is tried, then either a callback screen or a native
 * call through startCall. When phone permissions are missing, startCall stores a pending operation
 * and number in the shared instance and requests permission; callOperationListener later carries
 * out that call, hang-up or transfer once permission is granted.
 */
package com.evrizo.mobile.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallOperationResultListener;
import com.evrizo.engine.sdk.Engine;
import com.evrizo.engine.sdk.NetworkService;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.ui.CallbackCallActivity;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import unnamed.IntentBuilder;
import unnamed.Logger2;
import unnamed.ClassCheck;
import unnamed.PhonePermissionRequester;
import unnamed.EngineManager;
import unnamed.CallStateManager;

/**
 * The instance is created on first use by getInstance. Its pending fields link a permission
 * request to its later result.
 */
public final class EvrizoCallsManager {

    public static EvrizoCallsManager getInstance() {
        if (instance == null) {
            instance = new EvrizoCallsManager();
        }

        return instance;
    }

    /**
     * Returns true only when the number is in the stored "EmergencyNumbers" set. With no
     * preferences loaded the answer is false. The set is read while holding the config's read
     * lock.
     */
    public static boolean isEmergencyNumber(String number) {

        // MobileConfig.instance is created on demand, so the lookup works even if nothing has set
        // it up yet.
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        MobileConfig config = MobileConfig.instance;
        Set<String> emergencyNumbers = null;

        final Lock readLock = config.lock.readLock();
        readLock.lock();
        try {
            if (config.prefs != null) {
                emergencyNumbers = config.prefs.getStringSet("EmergencyNumbers", Collections.<String>emptySet());
            }
        } finally {
            readLock.unlock();
        }

        return emergencyNumbers != null && emergencyNumbers.contains(number);
    }

    /**
     * Any call held by the engine's call service counts, whatever its state. No engine or no call
     * service gives false.
     */
    public static boolean hasActiveCall() {

        boolean hasActiveCall = false;

        Engine engine = EvrizoApplication.AppHelper.getInstance().getEngineManager().engine;

        if (engine != null && engine.getCallService() != null) {
            if (engine.getCallService().getCalls().size() > 0) {
                hasActiveCall = true;
            }
        }

        return hasActiveCall;
    }

    /**
     * Returns true when VoIP should carry the call: VoIP is enabled, the engine is logged in, and
     * current connectivity meets the stored network policy. The returned value is that decision,
     * not the outcome of placeCall, which runs only if the engine allows placing calls.
     */
    public static boolean placeVoipCall(String number, String sourceName, Context context) {
        boolean toMakeVoIPCall = false;

        Engine engine;
        EvrizoApplication.AppHelper.getInstance().getEngineManager();

        if (EngineManager.isVoipEnabled()) {
            Logger2.log(Log.DEBUG, "EvrizoCallsManager", "Voip enabled");
            engine = EvrizoApplication.AppHelper.getInstance().getEngineManager().engine;
            if (engine != null && engine.isLoggedIn()) {
                Logger2.log(Log.DEBUG, "EvrizoCallsManager", "Engine logged in");

                if (MobileConfig.instance == null) {
                    MobileConfig.instance = new MobileConfig();
                }
                // The policy defaults to WifiAndMobile when none is stored. Any policy other than
                // the two cases below leaves toMakeVoIPCall false. Example: WifiOnly with only
                // mobile data connected gives false.
                NetworkService.NetworkPolicy networkPolicy = NetworkService.NetworkPolicy.fromInt(
                        MobileConfig.instance.getInt(MobileConfig.Keys.NetworkPolicy,
                                NetworkService.NetworkPolicy.WifiAndMobile.getValue()));
                switch (networkPolicy) {
                    case WifiAndMobile:
                        if (CursorUtils.isWifiConnected(context) || CursorUtils.isMobileConnected(context)) {
                            toMakeVoIPCall = true;
                        }
                        break;
                    case WifiOnly:
                        if (CursorUtils.isWifiConnected(context)) {
                            toMakeVoIPCall = true;
                        }
                        break;
                }
            }
        }

        if (toMakeVoIPCall) {
            // The caller name is stored on CallStateManager before placeCall runs, even if the
            // engine then declines to place the call.
            CallStateManager.getInstance().callerName = sourceName;
            engine = EvrizoApplication.AppHelper.getInstance().getEngineManager().engine;
            // A size of at most 1 lets a new call start while one call already exists, but not
            // while two exist.
            if (engine.getCallService().isPlaceCallAllowed() && engine.getCallService().getCalls().size() <= 1) {
                engine.getCallService().placeCall(number, "", new CallOperationResultListener() {
                    @Override
                    public void callOperationSuccess(Call call) {
                        if ((call != null))
                            Logger2.log(Log.DEBUG, "EvrizoCallsManager", "callOperationSuccess " + call.getUniqueId());
                    }

                    @Override
                    public void callOperationFailure(CallOperationResultListener.FailureReasons failureReasons) {
                        Logger2.log(Log.DEBUG, "EvrizoCallsManager", "callOperationFailure " + failureReasons.name());
                    }
                });
            }
        }

        ClassCheck.logValue("Voip value ", Log.DEBUG, "EvrizoCallsManager", toMakeVoIPCall);
        return toMakeVoIPCall;
    }

    /**
     * Operations that can wait for the phone permission result. pendingOperation holds at most one
     * of them at a time.
     */
    public enum CALL_OPERATION {
        /**
         * If we need place call
         */
        INIT_CALL,

        /**
         * Hang up active call
         */
        HANGUP_CALL,

        TRANSFER_CALL
    }

    public static EvrizoCallsManager instance;

    /**
     * The number the pending operation acts on once permission arrives. dialNumber sets it, and
     * clears it when the callback screen is used.
     */
    public String pendingNumber = null;

    public CALL_OPERATION pendingOperation = null;

    public MobileConfig.TransferTypes transferType = null;

    public CallTransferManager.TransferListener transferCallback = null;

    public PhonePermissionRequester permissionHelper = null;

    /**
     * Creates the requester once, only for an AppCompatActivity, bound to that activity's result
     * registry and to callOperationListener. For any other activity it returns null until a
     * requester has been created.
     */
    public PhonePermissionRequester getPermissionHelper(Activity activity) {
        if (permissionHelper == null) {
            AppCompatActivity act = (activity instanceof AppCompatActivity) ? (AppCompatActivity) activity : null;
            if (act != null) {
                permissionHelper = new PhonePermissionRequester(act.getActivityResultRegistry(), act, callOperationListener, false, true);
            }
        }

        return permissionHelper;
    }

    /**
     * With phone permissions, broadcasts AUTO_POPUP_UI, then starts ACTION_CALL only if CALL_PHONE
     * is granted and some activity can handle the intent, and clears pendingOperation.
     */
    public void startCall(final Activity context, final String contact) {
        if (PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().phonePermissions)) {

            final Intent intentAutoPopup = IntentBuilder.forAction(context, "AUTO_POPUP_UI").intent;
            context.sendBroadcast(intentAutoPopup);
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.fromParts("tel", contact, null));
                if (callIntent.resolveActivity(EvrizoApplication.AppHelper.getInstance().getPackageManager()) != null)
                    context.startActivity(callIntent);
                pendingOperation = null;
            }
        } else {
            // Without permissions, only an AppCompatActivity gets a request. It marks the phone
            // permission as not granted in preferences, records INIT_CALL and asks for permission;
            // the call itself then happens in callOperationListener. Any other context gets
            // neither a call nor a request.
            if (context instanceof AppCompatActivity) {
                PermissionsHandler.getInstance().getPreferences().edit().putBoolean(PermissionsHandler.EvrizoPermissions.Phone.toString(), false).apply();
                pendingOperation = CALL_OPERATION.INIT_CALL;
                PhonePermissionRequester helper = getPermissionHelper(context);
                helper.request(context, false);
            }
        }
    }

    /**
     * Once the phone permissions are granted the engine may place its calls through the
     * self-managed connection service, when the user has it switched on.
     */
    public void registerPhoneAccount(Context context) {
        // The flag is read from EngineManager.isConnectionServiceEnabled on each call, so calling
        // this again applies a changed setting.
        EvrizoApplication.AppHelper.getInstance().getEngineManager().engine.useSelfManagedConnectionService(EngineManager.isConnectionServiceEnabled());
    }

    /**
     * Uses the contact's display name as the caller name, or null when there is no contact.
     */
    public void callContact(String number, FragmentActivity activity, String contactId, ContactDTO contact) {
        String sourceName = (contact != null ? contact.getDisplayName() : null);
        dialNumber(number, activity, contactId, contact, sourceName);
    }

    /**
     * An empty or null number returns at once. Otherwise the route order is: emergency handling,
     * VoIP, then the callback screen or a native call.
     */
    public void dialNumber(String number, Activity context, String contactId, ContactDTO contact, String sourceName) {

        if (TextUtils.isEmpty(number)) {
            return;
        }

        // Emergency numbers skip both VoIP and the callback setup. With phone permissions
        // ACTION_CALL starts the call directly; without them ACTION_DIAL opens the dialer for the
        // user to confirm.
        if (isEmergencyNumber(number)) {
            pendingNumber = number;
            // call as native call from android
            if (PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().phonePermissions)) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.fromParts("tel", number, null));
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(callIntent);
            } else {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.fromParts("tel", number, null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            return;
        }

        boolean toMakeVoIPCall = EvrizoCallsManager.placeVoipCall(number, sourceName, context);

        if (!toMakeVoIPCall) {
            Logger2.log(Log.DEBUG, "EvrizoCallsManager", "going to make call");

            if (MobileConfig.instance == null) {
                MobileConfig.instance = new MobileConfig();
            }
            MobileConfig config = MobileConfig.instance;
            // CallSetup defaults to "direct". Any other value uses the callback screen, but only
            // when a network is available; otherwise the number is dialled natively through
            // startCall.
            if (!config.getString(MobileConfig.Keys.CallSetup, "direct").equals("direct") && CursorUtils.isNetworkAvailable(EvrizoApplication.AppHelper.getInstance())) {
                pendingNumber = null;
                Intent callbackIntent = IntentBuilder.forClass(context, CallbackCallActivity.class).intent;
                callbackIntent.putExtra("number", number);
                callbackIntent.putExtra("contactId", contactId);
                // The contact is passed as content values, or as null when there is no contact.
                callbackIntent.putExtra("contactDTO", contact != null ? contact.toContentValues() : null);
                context.startActivity(callbackIntent);
            } else {
                pendingNumber = number;
                startCall(context, number);
            }
        }
    }

    /**
     * Runs when the permission request returns. A denied request, or a missing helper, returns
     * early and leaves pendingOperation set. Otherwise the pending operation is carried out and
     * then cleared.
     */
    public final PhonePermissionRequester.Callback<Boolean> callOperationListener = new PhonePermissionRequester.Callback<Boolean>() {
        @Override
        public void onActivityResult(Boolean granted) {
            PhonePermissionRequester helper = permissionHelper;
            if (!granted || helper == null)
                return;
            Context context = helper.getActivity();

            if (pendingOperation != null) {
                switch (pendingOperation) {
                    case INIT_CALL:
                        if (pendingNumber != null && context != null) {
                            final Intent intentAutoPopup = new Intent("AUTO_POPUP_UI");
                            intentAutoPopup.setPackage(context.getPackageName());
                            context.sendBroadcast(intentAutoPopup);
                            // Even after a grant, ACTION_CALL is started only if CALL_PHONE is
                            // held.
                            if (ContextCompat.checkSelfPermission(EvrizoApplication.AppHelper.getInstance(),
                                    Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.fromParts("tel", pendingNumber, null));
                                context.startActivity(callIntent);
                            }
                        }
                        break;

                    case HANGUP_CALL:
                        // Ends the native call through reflection, calling TelephonyManager's
                        // getITelephony and then endCall on the object it returns. Any failure is
                        // only logged.
                        try {
                            TelephonyManager tm = (TelephonyManager) EvrizoApplication.AppHelper.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                            Class tmClass = Class.forName(tm.getClass().getName());
                            Method m = tmClass.getDeclaredMethod("getITelephony");
                            m.setAccessible(true);
                            Object telephonyService = m.invoke(tm); // Get the internal ITelephony object

                            Class telephonyServiceClass = Class.forName(telephonyService.getClass().getName());
                            Method endCallMethod = telephonyServiceClass.getDeclaredMethod("endCall");
                            endCallMethod.invoke(telephonyService);

                        } catch (Exception ex) {
                            Logger2.error("CallTransferManager", "PhoneStateReceiver **" + ex);
                        }

                        // The transfer_cancel alert is removed whether or not ending the call
                        // succeeded.
                        EvrizoAlertsManager.getInstance().removeAlert("transfer_cancel");
                        break;

                    case TRANSFER_CALL:
                        // Needs both a number and a transfer type. It dials through CallDialer,
                        // then reports to transferCallback that a transfer started over DTMF.
                        if (!TextUtils.isEmpty(pendingNumber) && transferType != null) {
                            CallDialer.dial(context, pendingNumber, transferType);
                            transferCallback.onTransferStarted(CallTransferManager.Transport.DTMF, transferType, null);
                        }
                        break;
                }
            }

            // Cleared after any handled case, so a later grant does not replay the operation.
            pendingOperation = null;
        }
    };

}
