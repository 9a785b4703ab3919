/*
 * Transfers an ongoing call to another number in one of three ways: a VoIP transfer through the
 * engine when it has an active call, an HTTP request to the backend, or a dial with a transfer
 * prefix (the DTMF transport). showTransferMenu and startTransfer choose blind or attended
 * transfer from the UserSelectedTransfer setting, or ask through a popup menu or dialog, and then
 * hand off to transfer(). The static transferInProgress flag is mirrored into transferActive and
 * pushed to two listener sets by notifyTransferListeners. The class also reference-counts call
 * state observers: the first addCallStateObserver registers an engine listener and a
 * CallStateMonitor, and removing the last observer tears both down.
 */
package com.evrizo.mobile.android;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.MutableLiveData;
import com.android.volley.Request;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.telecom.impl.SelfManagedTelecomConnectionServiceImpl;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.evrizo.R;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import unnamed.AttendedTransferClickListener;
import unnamed.BlindTransferClickListener;
import unnamed.CallStateCallback;
import unnamed.CallStateListenerImpl;
import unnamed.CallStateObserver;
import unnamed.ApiErrorListener;
import unnamed.ApiRequest;
import unnamed.JsonRequest;
import unnamed.CallTransferResponseListener;
import unnamed.Logger2;
import unnamed.CallStateManager;
import unnamed.EngineManager;
import unnamed.TransferAware;
import unnamed.TransferMenuItemClickListener;
import unnamed.VoipCancelClickListener;
import unnamed.VoipTransferClickListener;

public final class CallTransferManager {

    /**
     * Listener registered with the engine call service. It is created once by the first
     * addCallStateObserver and set back to null when the last observer is removed, so null means
     * nothing is registered.
     */
    public static CallStateListenerImpl engineListener;
    /**
     * May be null; notifyTransferListeners skips it in that case.
     */
    public static HashSet<TransferStateListener> transferListeners;
    /**
     * Set only while an HTTP transfer runs. It is raised in transfer() and cleared by
     * resetTransfer or by a failed URI build, and while it is true showTransferMenu and
     * startTransfer start nothing new.
     */
    public static boolean transferInProgress = false;

    /**
     * LiveData copy of transferInProgress for observers. It is written with postValue, so it may
     * lag behind the flag for a moment.
     */
    public static final MutableLiveData<Boolean> transferActive = new MutableLiveData<>(false);

    // Sends a GET request to the transfer endpoint
    public static final Runnable transferRequestTask = new Runnable() {
        @Override
        public void run() {
            TransferApi.getInstance();
            Uri baseUri = AuthConfig.getApiUri();
            Uri transferUri;
            // Without a configured API URI, nothing is sent and nothing is reported.
            if (baseUri == null) {
                return;
            } else {
                Uri.Builder builder = baseUri.buildUpon();
                builder.appendPath("transfer");
                transferUri = builder.build();
            }
            String url = transferUri.toString();
            ApiRequest request = new ApiRequest(Request.Method.GET, url, new CallTransferResponseListener(), new ApiErrorListener());
            EvrizoApplication.Companion.getInstance().getVolleyManager().getRequestQueue().add(request);
        }
    };

    /**
     * Observers added through addCallStateObserver. A CopyOnWriteArrayList lets an iteration keep
     * going over a snapshot while observers are added or removed.
     */
    public static CopyOnWriteArrayList<CallStateObserver> observers;
    public static CallStateMonitor callStateMonitor;
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each call appends the observer, even one that is already in the list, so an observer added
     * twice needs two removeCallStateObserver calls before the engine listener and monitor are
     * torn down.
     */
    public static void addCallStateObserver(CallStateObserver observer) {
        if (observers == null)
        {
            observers = new CopyOnWriteArrayList<>();
        }

        // The engine listener is registered once and shared by all observers, not once per
        // observer.
        if (engineListener == null)
        {
            engineListener = new CallStateListenerImpl();
            EvrizoApplication.Companion.getInstance().getEngineManager().engine.getCallService().registerCallStateListener(engineListener);
        }

        observers.add(observer);

        // The monitor is likewise created only while none exists. removeCallStateObserver nulls
        // it, so a later add builds a new one.
        if (callStateMonitor == null)
        {
            callStateMonitor = new CallStateMonitor();
            callStateMonitor.registerCallStateListener(new CallStateCallback(3));
        }
    }

    /**
     * Dialog shown last by showVoipBlindTransferDialog.
     */
    public static AlertDialog dialog;
    /**
     * Popup shown last by showTransferMenu. Its dismiss listener sets this back to null.
     */
    public static PopupMenu popupMenu;

    /**
     * Sends the current flag to every TransferAware listener and then to every
     * TransferStateListener. Listeners must not add or remove themselves during the callback,
     * because changing a HashSet while it is being iterated throws
     * ConcurrentModificationException.
     */
    public static void notifyTransferListeners()
    {
        for (TransferAware listener : transferModeListeners) {
            listener.onTransferModeChanged(transferInProgress);
        }
        if (transferListeners != null)
        {
            for (TransferStateListener listener : transferListeners)
            {
                // The callback is chosen from the flag alone. Two calls in a row while the flag is
                // false give each listener onTransferStopped twice.
                if (transferInProgress)
                {
                    listener.onTransferStarted();
                }
                else
                {
                    listener.onTransferStopped();
                }
            }
        }
    }

    /**
     * Screens that change while a transfer runs; told by notifyTransferListeners.
     */
    public static final HashSet<TransferAware> transferModeListeners = new HashSet<>();

    /**
     * Backed by a HashSet, so adding the same listener twice keeps one entry and a single remove
     * detaches it.
     */
    public static void addListener(TransferAware listener) {
        transferModeListeners.add(listener);
    }

    public static void removeListener(TransferAware listener) {
        transferModeListeners.remove(listener);
    }

    /**
     * Reads the flag directly, which is current even when transferActive has not yet delivered its
     * posted value.
     */
    public static boolean isTransferActive() {
        return transferInProgress;
    }

    /**
     * Mid-call transfer follows the gsmTransfer setting, which counts as on while unset.
     */
    public static boolean isEnabled() {
        // Only the exact string "true" enables it; "TRUE" or "1" count as off.
        return MobileConfig.getInstance().getString(MobileConfig.Keys.gsmTransfer, "true").equals("true");
    }

    /**
     * Ends the HTTP transfer state: running transfers end, the flag and its live value are cleared
     * and the listeners told.
     */
    public static void resetTransfer() {
        // The flag is cleared before listeners are notified, so each TransferStateListener
        // receives onTransferStopped.
        TransferManager.finished(true, "", "");
        transferInProgress = false;
        transferActive.postValue(false);
        notifyTransferListeners();
    }

    /**
     * Called from notifyTransferListeners with started or stopped, depending on transferInProgress
     * at that moment.
     */
    public interface TransferStateListener {
        void onTransferStarted();
        void onTransferStopped();
    }

    /**
     * On the DTMF path onTransferStarted gets a null transferId. On the HTTP path the listener
     * goes to a TransferFailureHandler.
     */
    public interface TransferListener {
        void onTransferStarted(Transport usedTransport, MobileConfig.TransferTypes transferType, String transferId);
        void onTransferFailed(Transport usedTransport, int error, String message);
    }

    /**
     * HTTP means a request to the backend transfer endpoint; DTMF means dialing through the
     * configured transfer prefix.
     */
    public enum Transport {
        HTTP,
        DTMF
    }

    /**
     * An empty number does nothing. With an active engine call the VoIP blind-transfer
     * confirmation is shown, whatever the setting and even when an HTTP transfer is in progress.
     */
    public static void showTransferMenu(final AppCompatActivity activity, String number, String name, View anchorView, TransferListener callback) {
        if (!TextUtils.isEmpty(number)) {
            if (CallStateManager.getInstance().activeCall != null) {
                showVoipBlindTransferDialog(number, name, activity);
                return;
            }

            if (!transferInProgress) {
                // The setting holds an enum ordinal; ASK's ordinal is the default. The stored
                // value must be a valid index into TransferBehaviour.values(), or this lookup
                // throws ArrayIndexOutOfBoundsException.
                MobileConfig.TransferBehaviour transferBehaviour = MobileConfig.TransferBehaviour.values()[MobileConfig.getInstance().getInt(MobileConfig.Keys.UserSelectedTransfer, MobileConfig.TransferBehaviour.ASK.ordinal())];
                switch (transferBehaviour) {
                    case ALWAYS_BLIND_TRANSFER:
                        transfer(activity, number, MobileConfig.TransferTypes.BLIND_TRANSFER, callback);
                        break;
                    case ALWAYS_ATTENDED_TRANSFER:
                        transfer(activity, number, MobileConfig.TransferTypes.ATTENDED_TRANSFER, callback);
                        break;
                    case ASK:
                        if (anchorView != null) {
                            // Only one popup stays open: any earlier one is dismissed before the
                            // new one is built.
                            if (popupMenu != null) {
                                popupMenu.dismiss();
                            }
                            PopupMenu pp = new PopupMenu(anchorView.getContext(), anchorView);
                            pp.inflate(R.menu.contact_transfer_popup_menu);
                            // Menu icons are tinted with the theme's textColorPrimary. The
                            // TypedArray is recycled as soon as the color is read.
                            final int[] attrs = {android.R.attr.textColorPrimary};
                            final TypedArray ta = anchorView.getContext().obtainStyledAttributes(attrs);
                            final ColorStateList tint = ta.getColorStateList(0);
                            ta.recycle();
                            // If the theme gives no such color, the icons keep their default tint.
                            if (tint != null) {
                                for (int i = 0; i < pp.getMenu().size(); ++i) {
                                    pp.getMenu().getItem(i).setIconTintList(tint);
                                }
                            }
                            pp.setForceShowIcon(true);
                            popupMenu = pp;
                            // Clears the static reference so a later call does not dismiss a popup
                            // that is already gone. The field is qualified because the lambda
                            // parameter shadows it.
                            pp.setOnDismissListener(popupMenu -> CallTransferManager.popupMenu = null);
                            pp.setOnMenuItemClickListener(new TransferMenuItemClickListener(activity, number, name, callback));
                            pp.show();
                        } else {
                            // With no anchor view, the blind/attended choice is asked in a dialog
                            // instead.
                            buildTransferDialog(activity, number, name, callback).show();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Returns true when a transfer prefix is set or HTTP transfer is on. An empty prefix alone
     * does not count as configured.
     */
    public static boolean isTransferConfigured() {
        String transferPrefix = MobileConfig.getInstance().getString(MobileConfig.Keys.TransferPrefix, "");
        return !TextUtils.isEmpty(transferPrefix) || MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureHTTPTransfer, false);
    }

  /**
   * Checks the VoIP sessions first. With several calls, the active call must be transferable, not
   * a conference, Connected or Resuming, and no call may be BlindTransferring. A single call may
   * also be in a hold state. If neither case holds, the GSM checks below decide.
   */
  public static boolean isTransferAvailable() {
      // VoIP session transfer
      List<Call> callSessionList = CallStateManager.getInstance().getCalls();
      if (!callSessionList.isEmpty()) {
          if (callSessionList.size() > 1) {
              Call currentCall = CallStateManager.getInstance().activeCall;
              if (currentCall != null
                      && currentCall.canTransfer()
                      && !currentCall.isConference()
                      && CallStateManager.getInstance().isCallInStates(currentCall, new Call.CallStates[]{Call.CallStates.Connected, Call.CallStates.Resuming})
                      && CallStateManager.getInstance().getCallInState(Call.CallStates.BlindTransferring) == null) {
                  return true;
              }
          } else {
              Call call = callSessionList.get(0);
              if (call != null && call.canTransfer() && !call.isConference() && CallStateManager.getInstance().isCallInStates(call, new Call.CallStates[]{Call.CallStates.Connected,
                      Call.CallStates.OnHold,
                      Call.CallStates.Holding,
                      Call.CallStates.Resuming,
                      Call.CallStates.RemoteHold})) {
                  return true;
              }
          }
      }

        Logger2.d(Log.DEBUG, "CallTransferManager", "canTransfer()");
        // A GSM transfer needs the phone off hook; the idle and ringing states return false.
        int callState = CallStateMonitor.CallStateReader.getCallState();
        if (callState == TelephonyManager.CALL_STATE_OFFHOOK)
        {
            // Treated as in a call unless the self-managed telecom service is on, TelecomManager
            // exists and READ_PHONE_STATE is granted, so that isInManagedCall can be asked.
            boolean inCall = true;
            Context context = EvrizoApplication.Companion.getInstance();
            Object telecomService = context.getSystemService(Context.TELECOM_SERVICE);
            TelecomManager telecomManager = telecomService instanceof TelecomManager ? (TelecomManager) telecomService : null;
            boolean selfManagedEnabled = SelfManagedTelecomConnectionServiceImpl.isEnabled(context);
            if (telecomManager != null && selfManagedEnabled) {
                if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                        == android.content.pm.PackageManager.PERMISSION_GRANTED)
                {
                    try
                    {
                        inCall = telecomManager.isInManagedCall();
                    } catch (Exception ex)
                    {
                        Logger2.e("CallTransferManager", "Exception in isInManagedCall: " + ex.getMessage());
                        // A failing query counts as in a call, so the transfer options stay
                        // available.
                        inCall = true;
                    }
                }
            }

            Logger2.d(Log.DEBUG, "CallTransferManager", "isInManagedCall -> " + inCall);

            if (inCall)
            {
                // HTTP transfer counts only with Wi-Fi or mobile data connected; otherwise a
                // non-empty prefix decides.
                if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureHTTPTransfer, false)
                        && (CursorUtils.isWifiConnected(context) || CursorUtils.isMobileDataConnected(context)))
                {
                    return true;
                }

                String transferPrefix = MobileConfig.getInstance().getString(MobileConfig.Keys.TransferPrefix, "");
                return !transferPrefix.isEmpty();
            }
        }

        return false;
    }

    /**
     * Like showTransferMenu but without the VoIP branch or popup: ASK always opens the dialog. An
     * empty number or a transfer already in progress makes it do nothing.
     */
    public static void startTransfer(final AppCompatActivity activity, String number, String name, TransferListener transferListener)
    {
        if (!TextUtils.isEmpty(number) && !transferInProgress) {
            MobileConfig.TransferBehaviour transferBehaviour = MobileConfig.TransferBehaviour.values()[MobileConfig.getInstance().getInt(MobileConfig.Keys.UserSelectedTransfer, MobileConfig.TransferBehaviour.ASK.ordinal())];
            switch (transferBehaviour) {
                case ALWAYS_BLIND_TRANSFER:
                    transfer(activity, number, MobileConfig.TransferTypes.BLIND_TRANSFER, transferListener);
                    break;
                case ALWAYS_ATTENDED_TRANSFER:
                    transfer(activity, number, MobileConfig.TransferTypes.ATTENDED_TRANSFER, transferListener);
                    break;
                case ASK:
                    buildTransferDialog(activity, number, name, transferListener).show();
                    break;
            }
        }
    }

    /**
     * Does nothing, and does not call the listener, unless the phone is off hook. If HTTP transfer
     * is on and a network is up, it sends the HTTP request; otherwise it dials with the prefix. If
     * the prefix is empty, nothing happens.
     */
    public static void transfer(final AppCompatActivity activity, final String number, final MobileConfig.TransferTypes transferType, TransferListener transferListener)
    {
        int callState = CallStateMonitor.CallStateReader.getCallState();
        if (callState == TelephonyManager.CALL_STATE_OFFHOOK)
        {
            if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureHTTPTransfer, false)
                    && (CursorUtils.isWifiConnected(activity) || CursorUtils.isMobileDataConnected(activity))) {

                // The in-progress state is raised and announced before the request is built, so
                // the UI shows the transfer while the request is still being sent.
                transferActive.postValue(true);
                transferInProgress = true;
                notifyTransferListeners();

                TransferApi.getInstance();
                TransferFailureHandler failureHandler = new TransferFailureHandler(transferType, activity, transferListener);
                Uri transferUri = null;
                Uri baseUri = AuthConfig.getApiUri();
                if (baseUri != null) {
                    Uri.Builder builder = baseUri.buildUpon();
                    builder.appendPath("transfer");
                    String typeName;
                    // Blind and attended use their own names. Any other type reads the
                    // FeatureTransfer ordinal: an unset value gives
                    // TransferTypes.values()[0].name().
                    switch (transferType) {
                        case ATTENDED_TRANSFER:
                        case BLIND_TRANSFER:
                            typeName = transferType.name();
                            break;
                        default:
                            typeName = MobileConfig.TransferTypes.values()[MobileConfig.getInstance().getInt(MobileConfig.Keys.FeatureTransfer, 0)].name();
                            break;
                    }
                    // The resulting URL is
                    // <apiUri>/transfer?transferType=<type>&destination=<number>.
                    builder.appendQueryParameter("transferType", typeName);
                    builder.appendQueryParameter("destination", number);
                    transferUri = builder.build();
                }
                // Without an API URI the raised state is rolled back and announced. The transfer
                // listener is not called.
                if (transferUri == null) {
                    transferInProgress = false;
                    transferActive.postValue(false);
                    notifyTransferListeners();
                    return;
                }
                String url = transferUri.toString();
                // The body is an empty JSON object.
                JsonRequest request = new JsonRequest(Request.Method.POST, url, new JSONObject(), new TransferIdListener(failureHandler), new TransferErrorListener(failureHandler));
                EvrizoApplication.Companion.getInstance().getVolleyManager().getRequestQueue().add(request);
            } else {
                String transferPrefix = MobileConfig.getInstance().getString(MobileConfig.Keys.TransferPrefix, "");
                if (!transferPrefix.isEmpty()) {
                    EvrizoCallsManager callsManager = EvrizoCallsManager.getInstance();
                    // With call permissions granted, the number is dialed at once and any stored
                    // pending transfer is cleared so it is not replayed.
                    if (PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().callPermissions)) {
                        CallDialer.dial(activity, number, transferType);
                        callsManager.transferType = null;
                        callsManager.pendingNumber = null;
                        transferListener.onTransferStarted(Transport.DTMF, transferType, null);
                        return;
                    }
                    // Remember the transfer and ask for the missing permissions first
                    callsManager.transferType = transferType;
                    callsManager.pendingNumber = number;
                    callsManager.transferCallback = transferListener;
                    callsManager.pendingOperation = EvrizoCallsManager.CALL_OPERATION.TRANSFER_CALL;
                    callsManager.getPermissionHelper(activity).request(activity, false);
                }
            }
        }
    }

    /**
     * The active call is read when the dialog is built, and that call is the one the positive
     * button transfers. The name is only logged. The dialog is kept in the static dialog field.
     */
    public static void showVoipBlindTransferDialog(final String number, final String name, Context context){
        Logger2.d(Log.DEBUG, "CallTransferManager", "showVoipBlindTransferDialog : " +number + " , " + name);

        Call currentCall = CallStateManager.getInstance().activeCall;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(R.string.transfer, new VoipTransferClickListener(context, currentCall, number));
        builder.setNegativeButton(android.R.string.cancel, new VoipCancelClickListener());
        builder.setMessage(R.string.transfer_confirmation_message);
        dialog = builder.show();
    }

    /**
     * Returns the builder without displaying it. Both callers call show() on the result.
     */
    public static AlertDialog.Builder buildTransferDialog(final AppCompatActivity activity, final String number, final String name, TransferListener callback)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.select_transfer_type);
        // The positive button starts a blind transfer and the negative button an attended one.
        // Both listeners get the same activity, number, name and callback.
        builder.setPositiveButton(R.string.transfer_type_blind, new BlindTransferClickListener(activity, number, name, callback));
        AttendedTransferClickListener attendedListener = new AttendedTransferClickListener(activity, number, name, callback);
        builder.setNegativeButton(R.string.transfer_type_attended, attendedListener);
        builder.setMessage(R.string.select_transfer_type_info);
        return builder;
    }

    /**
     * The engine listener is dropped only when the last observer goes. The monitor is torn down
     * at the same time, and addCallStateObserver recreates it on the next add.
     */
    public static void removeCallStateObserver(CallStateObserver listener) {
        if (observers != null) {
            observers.remove(listener);
            // With two observers, removing one leaves everything registered; removing the second
            // unregisters the engine listener and stops the monitor.
            if (observers.isEmpty()) {
                EvrizoApplication.Companion.getInstance().getEngineManager().engine.getCallService().unRegisterCallStateListener(engineListener);
                engineListener = null;

                if(callStateMonitor != null)
                {
                    callStateMonitor.unregisterCallStateListener();
                    callStateMonitor = null;
                }
            }
        }
    }
}
