package unnamed;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallStateListener;
import com.evrizo.mobile.android.CallTransferManager;

/**
 * The one engine registration CallTransferManager shares: each VoIP state change goes to its
 * observers.
 */
public final class CallStateListenerImpl implements CallStateListener {
    @Override
    public void onCallStateChanged(Call call, Call.CallStates state) {
        if (CallTransferManager.observers != null) {
            for (CallStateObserver observer : CallTransferManager.observers) {
                observer.onCallStateChanged();
            }
        }
    }
}
