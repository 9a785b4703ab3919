/*
 * Forwards caller-ID manager events to the held CallerIdsScreen: a failed set raises an alert, and
 * any update makes the screen reload.
 */
package unnamed;

import com.evrizo.mobile.android.CallerId;
import com.evrizo.mobile.android.CallerIdsManager;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.evrizo.R;

import java.util.ArrayList;

    public final class CallerIdListener implements CallerIdsManager.CallerIdsListener {
        public final CallerIdsScreen callback;

        public CallerIdListener(CallerIdsScreen callback) {
            this.callback = callback;
        }

        @Override
        public final void onCallerIdSetFailed() {
            EvrizoAlertsManager.getInstance();
            EvrizoAlertsManager.showAlert(R.string.could_not_set_caller_id, 0);
        }

        @Override
        public final void onCallerIdsUpdated(ArrayList<CallerId> arrayList) {
            // The list passed in is ignored; the screen reloads its caller IDs itself.
            callback.loadCallerIds();
        }
    }
