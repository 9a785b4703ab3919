/*
 * Sends the role picked from a list as the contact's new role and shows the role progress bar
 * while the update runs.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

import java.util.List;

/** A role picked in the contact's presence panel is sent as the contact's role. */
public final class RoleItemClickListener implements AdapterView.OnItemClickListener {
    public final DetailsFragmentRx fragment;
    public final List<RoleItem> roles;

    public RoleItemClickListener(DetailsFragmentRx fragment, List<RoleItem> roles) {
        this.fragment = fragment;
        this.roles = roles;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An out-of-range position returns early instead of throwing.
        if (position < 0 || position >= roles.size()) return;
        String roleId = roles.get(position).getId();
        // A role without an id, or the role already held in the fragment's roleId, sends nothing.
        // So reselecting the current role shows no progress bar.
        if (roleId == null || roleId.equals(fragment.roleId)) return;
        fragment.roleProgressBar.setVisibility(View.VISIBLE);
        fragment.postPresenceUpdate(null, fragment.viewModel.getContactId(), null, roleId);
    }
}
