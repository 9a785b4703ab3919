package unnamed;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallStateListener;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

/**
 * Registered by the main activity when it was opened for a VoIP call: once the last call has
 * ended, the screen no longer needs to stay on over the lock screen.
 */
public final class VoipCallStateListener implements CallStateListener {

    public final MainFragmentActivity activity;

    public VoipCallStateListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(Call call, Call.CallStates state) {
        if (state == Call.CallStates.Terminated && !CallStateManager.hasActiveCall()) {
            activity.clearUnlockingDevice();
        }
    }
}
