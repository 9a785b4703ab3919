/*
 * Handles a failed request for the fragment's assigned calls by ending only the loading state.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrizo.mobile.android.ui.fragments.GroupCallLogFragment;

/** The assigned calls did not load: the entry keeps its last count. */
public final class GroupLogErrorListener implements Response.ErrorListener {
    private final GroupCallLogFragment fragment;

    public GroupLogErrorListener(GroupCallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error may arrive after the screen has gone, so a detached fragment is left alone.
        if (fragment.getActivity() != null && fragment.isAdded()) {
            fragment.loadingViewModel.setLoading(false);
        }
    }
}
