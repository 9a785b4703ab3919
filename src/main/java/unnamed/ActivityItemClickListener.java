package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

/** An activity picked in the contact's presence panel is sent as the contact's activity. */
public final class ActivityItemClickListener implements AdapterView.OnItemClickListener {
    public final DetailsFragmentRx fragment;
    public final ActivityDropdownAdapter adapter;

    public ActivityItemClickListener(DetailsFragmentRx fragment, ActivityDropdownAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityItem item = adapter.getItem(position);
        if (item == null || item.getId() == null || item.getId().equals(fragment.activityId)) return;
        fragment.activityDropdown.setText(item.getName());
        fragment.postPresenceUpdate(null, fragment.viewModel.getContactId(), item.getId(), null);
    }
}
