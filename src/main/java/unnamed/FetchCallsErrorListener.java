package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.fragments.GroupCallLogFragment;

/** A group call log page failed: says so (alert "groupLogFailed", cleared by the next success) and allows paging again. */
public final class FetchCallsErrorListener implements Response.ErrorListener {
    private final GroupCallLogFragment fragment;

    public FetchCallsErrorListener(GroupCallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.loadEnabled = true;
        if (fragment.getActivity() != null) {
            fragment.loadingViewModel.setLoading(false);
            EvrizoAlertsManager.getInstance().showWarning("groupLogFailed", fragment.getString(R.string.group_log_failed), true);
        }
    }
}
