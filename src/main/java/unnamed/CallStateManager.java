package unnamed;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallService;
import com.evrizo.engine.sdk.CallServiceListener;
import com.evrizo.engine.sdk.CallStateListener;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.intents.Actions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Follows the engine's calls and knows which one is active: the newest call that is not on hold,
 * else any call still up. lastActiveCall keeps the call that was active before the current one.
 */
public final class CallStateManager implements CallStateListener, CallServiceListener {

    private static CallStateManager instance;

    public Call activeCall;

    public Call lastActiveCall;

    /** The name the user picked for the outgoing call being placed, shown until the call ends. */
    public String callerName;

    /** Ids of the calls going on now. */
    public final Set<String> callIds = new HashSet<>();

    /** Ids of calls the user has picked to transfer whose transfer has not started yet. */
    public final Set<String> pendingTransferIds = new HashSet<>();

    private CallService callService;

    public static CallStateManager getInstance() {
        if (instance == null) {
            instance = new CallStateManager();
        }
        return instance;
    }

    public static boolean hasActiveCall() {
        return getActiveCall() != null;
    }

    public static Call getActiveCall() {
        return getInstance().activeCall;
    }

    public static boolean isRinging(Call call) {
        return call != null && call.isIncoming() && call.getCallState() == Call.CallStates.Ringing;
    }

    /** The call the in-call screen works on. */
    public static boolean isCurrentCall(Call call) {
        return call != null && call == getActiveCall();
    }

    public static boolean hasConference() {
        for (Call call : getInstance().getCalls()) {
            if (call.isConference()) {
                return true;
            }
        }
        return false;
    }

    public static Call getHeldCall() {
        return getInstance().getCallInState(Call.CallStates.OnHold);
    }

    /** Two calls at once: one of them can be swapped for, merged with or transferred to the other. */
    public boolean isActive() {
        return callIds.size() > 1;
    }

    public boolean isInTransfer(Call call) {
        return isCallInStates(call, new Call.CallStates[]{Call.CallStates.BlindTransferring});
    }

    public boolean isTransferable(Call call) {
        return call != null && call.canTransfer() && call.getCallState() == Call.CallStates.OnHold;
    }

    public static boolean isTerminated(Call call) {
        return call == null || call.getCallState() == Call.CallStates.Terminated;
    }

    public static Call findCall(String callId) {
        CallService service = getInstance().callService;
        return service == null || callId == null ? null : service.getCall(callId);
    }

    public List<Call> getCalls() {
        return callService == null ? new ArrayList<Call>() : callService.getCalls();
    }

    public boolean isCallInStates(Call call, Call.CallStates[] states) {
        return call != null && Arrays.asList(states).contains(call.getCallState());
    }

    public Call getCallInState(Call.CallStates state) {
        for (Call call : getCalls()) {
            if (call.getCallState() == state) {
                return call;
            }
        }
        return null;
    }

    /** Starts following the calls of the given service; a second call with the same service does nothing. */
    public void register(CallService service) {
        if (callService == service) {
            return;
        }
        if (callService != null) {
            callService.unRegisterCallStateListener(this);
            callService.unregisterCallServiceListener(this);
        }
        callService = service;
        service.registerCallStateListener(this);
        service.registerCallServiceListener(this);
        update();
    }

    /** Carries out what the user chose on a call's notification. */
    public void onCallAction(Call call, Actions.CallAction action) {
        if (action == Actions.CallAction.ANSWERED) {
            call.answer();
        } else if (isRinging(call)) {
            call.decline();
        } else {
            call.hangup();
        }
    }

    @Override
    public void onCallStateChanged(Call call, Call.CallStates state) {
        update();
    }

    @Override
    public void onCallCreated(Call call) {
        update();
    }

    @Override
    public void onCallTerminated(Call call) {
        update();
        if (activeCall == null) {
            callerName = null;
            EvrizoApplication.Companion.getInstance().getEngineManager().hideOngoingCall(call);
        }
    }

    private void update() {
        Call active = null;
        callIds.clear();
        for (Call call : callService.getCalls()) {
            if (isTerminated(call)) {
                continue;
            }
            callIds.add(call.getUniqueId());
            if (active == null || call.getCallState() != Call.CallStates.OnHold) {
                active = call;
            }
        }
        pendingTransferIds.retainAll(callIds);
        if (active != activeCall) {
            if (activeCall != null) {
                lastActiveCall = activeCall;
            }
            activeCall = active;
        }
    }
}
