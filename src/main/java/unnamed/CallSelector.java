package unnamed;

import androidx.databinding.BaseObservable;

import com.evrizo.engine.sdk.Call;

/**
 * Which of the two calls on the in-call screen the user has picked. Picking works while two calls are there and no
 * call is being handed on; each pick is announced to the listeners as property 6.
 */
public final class CallSelector extends BaseObservable {

    private static String selectedCallId;

    public final VoipInCallBinding binding;

    /** Set while a pick is expected to close the keypad. */
    public boolean suppressSelect;

    public CallSelector(VoipInCallBinding binding) {
        this.binding = binding;
        selectedCallId = null;
    }

    public static boolean isSelectionEnabled() {
        return CallStateManager.getInstance().isActive();
    }

    public static boolean isSelectionLocked() {
        return CallStateManager.getInstance().getCallInState(Call.CallStates.BlindTransferring) != null;
    }

    public static String getSelectedCallId() {
        return selectedCallId;
    }

    public void select(Call call) {
        selectedCallId = call != null ? call.getUniqueId() : null;
        notifyPropertyChanged(6);
    }
}
