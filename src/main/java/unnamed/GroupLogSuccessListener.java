/*
 * Handles the reply for the calls assigned to the user. It ends the loading state, counts the
 * parsed log items and shows that count after the label.
 */
package unnamed;

import android.view.View;

import com.android.volley.Response;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.groups.GroupsLogParser;
import com.evrizo.mobile.android.ui.fragments.GroupCallLogFragment;

import org.json.JSONObject;

/** The calls assigned to the user arrived: the log's assigned-calls entry shows their number. */
public final class GroupLogSuccessListener implements Response.Listener<JSONObject> {
    private final GroupCallLogFragment fragment;

    public GroupLogSuccessListener(GroupCallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Replies can arrive after the fragment is detached; then nothing is touched, the loading
        // flag included.
        if (fragment.getActivity() == null || !fragment.isAdded()) {
            return;
        }
        fragment.loadingViewModel.setLoading(false);
        int count = new GroupsLogParser().parseLogItems(response).size();
        // With 3 parsed items the text is the label, two spaces, then "(3)".
        fragment.assignedCallsText.setText(fragment.getString(R.string.calls_assiged_to_me) + "  (" + count + ")");
        fragment.assignedCallsText.setVisibility(View.VISIBLE);
    }
}
