/*
 * Stores the picked position on the fragment and mirrors it as a boolean and an icon. Position 0
 * means available with a green icon; any other position means not available with a red one.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.evrizo.mobile.android.evrizo.R;

/** The end-time screen's availability choice: 0 available, 1 not; the activity's icon follows it. */
public final class AvailabilityItemClickListener3 implements AdapterView.OnItemClickListener {
    public final PresenceEndTimeFragment fragment;

    public AvailabilityItemClickListener3(PresenceEndTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.availabilityIndex = position;
        fragment.availability = position == 0;
        fragment.activityDropdown.setStartIcon(position == 0 ? R.drawable.ic_presence_green : R.drawable.ic_presence_red);
    }
}
