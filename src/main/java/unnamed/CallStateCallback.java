/*
 * The cellular state value is not passed on; each observer is only told that some call changed,
 * just as for VoIP changes.
 */
package unnamed;

import com.evrizo.mobile.android.CallStateMonitor;
import com.evrizo.mobile.android.CallTransferManager;

/**
 * Passes the cellular call-state changes CallTransferManager's monitor sees to its observers.
 */
public final class CallStateCallback implements CallStateMonitor.CallStateCallback {
    public final int variant;

    public CallStateCallback(int variant) {
        this.variant = variant;
    }

    @Override
    public void onCallStateChanged(int state) {
        // Until the observer list exists, changes are dropped.
        if (CallTransferManager.observers != null) {
            for (CallStateObserver observer : CallTransferManager.observers) {
                observer.onCallStateChanged();
            }
        }
    }
}
