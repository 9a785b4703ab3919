/*
 * Holds display state for a VoIP call screen and derives UI values from a Call: hold and active
 * checks, status text, quality icon and display name. It extends BaseObservable so data binding
 * can observe it, and sendDtmf raises a property change after recording the digit. setCall writes
 * the call into the shared CallStateManager singleton, shows it as ongoing through the engine
 * manager, resolves partyName and pushes the call into the view model's live data. The active and
 * inactive checks also consult that singleton's callIds, so results depend on what other code has
 * registered there.
 */
package com.evrizo.mobile.android.ui.voip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.evrizo.R;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.BaseObservable;

import unnamed.CallStateManager;
import unnamed.CallViewModel;
import unnamed.EngineManager;

public final class CallController extends BaseObservable {
    /**
     * Set by setCall from the remote party; getDisplayName uses it only when there is no call and
     * customName is empty.
     */
    public String partyName = null;
    /**
     * When there is a call, this replaces the engine title only if that title is empty or equals
     * the remote display number. When there is no call, it is the first fallback.
     */
    public String customName = null;
    public boolean isLocalHold = false;
    public boolean isQualityVisible = true;
    /**
     * Holds the last digit passed to sendDtmf with a non-null call; it is the zero char until
     * then.
     */
    public char lastDtmfDigit = 0;
    public final CallViewModel viewModel;
    public final VoipDialogFragment listener;

    public CallController(CallViewModel viewModel, VoipDialogFragment listener) {
        this.viewModel = viewModel;
        this.listener = listener;
    }

    /**
     * Listed from best to worst; getQualityIcon maps each value to a signal drawable.
     */
    public enum CallQualityIndicator {
        Best,
        High,
        Medium,
        Low,
        Poor,
    }

    /**
     * OnHold and Holding both count, so a hold that is still being placed already returns true; a
     * null call returns false.
     */
    public  static boolean isCallOnHold(Call call) {
        if (call != null) {
            Call.CallStates state = call.getCallState();
            return state == Call.CallStates.OnHold || state == Call.CallStates.Holding;
        }
        return false;
    }

    public static Drawable getQualityIcon(Context context, CallQualityIndicator qualityIndicator) {
        // Poor and a null indicator both keep this icon because no case handles Poor. For example,
        // Medium gives signal3 and Low gives signal2.
        int imageResource = R.drawable.ic_voip_signal1; // Default icon

        if (qualityIndicator != null) {
            switch (qualityIndicator) {
                case Medium:
                    imageResource = R.drawable.ic_voip_signal3;
                    break;
                case Low:
                    imageResource = R.drawable.ic_voip_signal2;
                    break;
                case High:
                    imageResource = R.drawable.ic_voip_signal4;
                    break;
                case Best:
                    imageResource = R.drawable.ic_voip_signal5;
                    break;
            }
        }

        return AppCompatResources.getDrawable(context, imageResource);
    }

    public static String getStatusText(Call call, Context context) {
        // on_hold is the fallback, so a null call or any state without a case, such as Connected,
        // shows that text.
        String statusText = context.getString(R.string.on_hold);

        if (call != null) {
            switch (call.getCallState()) {
                case Calling:
                    statusText = context.getString(R.string.calling);
                    break;
                case Ringing:
                    statusText = context.getString(R.string.ringing);
                    break;
                case Holding:
                    statusText = context.getString(R.string.holding);
                    break;
                case OnHold:
                    statusText = context.getString(R.string.on_hold);
                    break;
                case Resuming:
                    statusText = context.getString(R.string.resuming);
                    break;
                case BlindTransferring:
                    statusText = context.getString(R.string.transferring);
                    break;
                // All three end states share the one disconnected label.
                case Disconnecting:
                case Disconnected:
                case Terminated:
                    statusText = context.getString(R.string.disconnected);
                    break;
                default:
                    break;
            }
        }

        return statusText;
    }

    /**
     * A call counts as active only if its unique id is in CallStateManager's callIds and it is
     * Calling, Connected or Connecting. For example, a Connected call whose id is not tracked
     * returns false.
     */
    public static boolean isCallActive(Call call) {
        if (call != null) {
            CallStateManager transferSession =  CallStateManager.getInstance();
            String callId = call.getUniqueId();

            if (transferSession.callIds.contains(callId)) {
                Call.CallStates state = call.getCallState();
                if (state == Call.CallStates.Calling
                        || state == Call.CallStates.Connected
                        || state == Call.CallStates.Connecting) {
                    return true;
                }
            }
        }

        return false;
    }

	/**
	 * First marks the call inactive for the hold, resume, ringing, calling, transfer and end
	 * states. It then clears that mark if the id is tracked and the state is Calling or Connected.
	 * For example, a tracked Calling call gives false, an untracked Calling call gives true, and
	 * Connected or Connecting gives false either way.
	 */
	public static boolean isCallInactive(Call event) {
        if (event != null) {
			boolean b = false;
			switch (event.getCallState()) {
				case OnHold:
				case Holding:
				case Resuming:
				case Terminated:
				case Disconnecting:
				case Disconnected:
				case Ringing:
				case Calling:
				case BlindTransferring:
					b = true;
				default:
					break;
			}
			final CallStateManager transferSession = CallStateManager.getInstance();
			final String callId = event.getUniqueId();
			if (transferSession.callIds.contains(callId)) {
				final Call.CallStates callState = event.getCallState();
				if (callState == Call.CallStates.Calling || callState == Call.CallStates.Connected) {
					b = false;
				}
			}
			return b;
        }
        return false;
    }

    /**
     * With a call, the engine title is returned unless customName applies. Without a call,
     * customName and then partyName are tried, and otherwise the empty string is returned.
     */
    public final String getDisplayName(Call event) {
        String displayName = "";

        if (event != null) {
            CallStateManager transferSession =  CallStateManager.getInstance();
            displayName = EvrizoApplication.Companion.getInstance().getEngineManager().getCallTitle(event);

            if (!TextUtils.isEmpty(customName)) {
                if (TextUtils.isEmpty(displayName)
                        || TextUtils.equals(displayName, event.getRemotePartyDisplayNumber())) {
                    displayName = customName;
                }
            }
        } else if (!TextUtils.isEmpty(customName)) {
            displayName = customName;
        } else if (!TextUtils.isEmpty(partyName)) {
            displayName = partyName;
        }

        return displayName;
    }

    /**
     * A disabled view is dimmed to half opacity, and enabling it restores full opacity.
     */
    public static void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (enabled) {
            view.setAlpha(1.0f);
        } else {
            view.setAlpha(0.5f);
        }
    }

    /**
     * A null call does nothing: no digit is stored, sent or notified.
     */
    public final void sendDtmf(Call event, char digit) {
        if (event != null) {
            lastDtmfDigit = digit;
            event.sendDTMF(digit);
            notifyPropertyChanged(23);
        }
    }

    /**
     * The call is stored in the singleton first, even when it is null. A null call clears the
     * active call but leaves partyName at its previous value.
     */
    public final void setCall(Call call) {
        CallStateManager transferSession = CallStateManager.getInstance();
        transferSession.activeCall = call;

        if (call != null) {
            EngineManager tracker = EvrizoApplication.Companion.getInstance().getEngineManager();
            Call currentCall = transferSession.activeCall;
            if (currentCall != null) {
                tracker.showOngoingCall(currentCall);
            }
        }

        if (call != null) {
            transferSession.getInstance();
            String remoteId = call.getRemotePartyId();
            // The remote id is lower-cased before it is compared with the fixed anonymous id. Any
            // casing of that id therefore shows the localized anonymous label instead of the
            // engine title.
            if (remoteId != null && TextUtils.equals(remoteId.toLowerCase(), "anonymous@anonymous.invalid")) {
                partyName = EvrizoApplication.Companion.getInstance().getString(R.string.anonymous);
            } else {
                partyName = EvrizoApplication.Companion.getInstance().getEngineManager().getCallTitle(call);
            }
        }

        // Without a view model, only the singleton and partyName are updated. With one, all four
        // fields receive the same call, including null.
        if (viewModel != null) {
            viewModel.callStateData.setValue(call);
            viewModel.callInfoData.setValue(call);
            viewModel.setCallValue(call);
            viewModel.callFlagsData.setValue(call);
        }
    }
}
