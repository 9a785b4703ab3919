/*
 * Volley error callback for a group call log change, where the two flags record what the request
 * tried to change. Nothing is shown once the fragment has no activity.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.fragments.GroupCallLogDetailFragment;

/** A failed change of a group log item (GroupCallLogDetailFragment.updateCallLog): says which part failed. */
public final class UpdateCallLogErrorListener implements Response.ErrorListener {
    private final GroupCallLogDetailFragment fragment;
    private final boolean noteChanged;
    private final boolean stateChanged;

    public UpdateCallLogErrorListener(GroupCallLogDetailFragment fragment, boolean noteChanged, boolean stateChanged) {
        this.fragment = fragment;
        this.noteChanged = noteChanged;
        this.stateChanged = stateChanged;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A detached fragment has no activity to show an alert over, so the error is dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        // The note check comes first: with both flags true only failed_to_set_note is shown, and
        // with both false nothing is shown.
        if (noteChanged) {
            EvrizoAlertsManager.getInstance().showMessage(R.string.failed_to_set_note, 0);
        } else if (stateChanged) {
            EvrizoAlertsManager.getInstance().showMessage(R.string.failed_to_set_agent, 0);
        }
    }
}
