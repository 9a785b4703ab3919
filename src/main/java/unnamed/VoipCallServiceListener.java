package unnamed;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallServiceListener;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

/**
 * Registered by the main activity when it was opened for a VoIP call: a further call brings the
 * call screen up, and the name passed with the intent is dropped when its call ends.
 */
public final class VoipCallServiceListener implements CallServiceListener {

    public final MainFragmentActivity activity;

    public VoipCallServiceListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallCreated(Call call) {
        activity.showInCallFragment(null);
    }

    @Override
    public void onCallTerminated(Call call) {
        if (!CallStateManager.hasActiveCall()) {
            activity.setPendingDisplayName(null);
        }
    }
}
