/*
 * Handles a pick in the activity dropdown of PresenceEndTimeFragment by writing straight into the
 * fragment's fields and views. It records the chosen position and shows the item's name and icon.
 * When the picked item's id differs from the fragment's activityId, it clears that id and sets the
 * availability field from the item's availability flag.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.evrizo.mobile.android.evrizo.R;

public final class AvailabilityItemClickListener2 implements AdapterView.OnItemClickListener {
    public final PresenceEndTimeFragment view;
    public final ActivityDropdownAdapter adapter;

    public AvailabilityItemClickListener2(PresenceEndTimeFragment view, ActivityDropdownAdapter adapter) {
        this.view = view;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        PresenceEndTimeFragment fragment = this.view;
        // The index is stored even when the adapter returns no item for it.
        fragment.selectedActivityIndex = index;
        ActivityItem item = this.adapter.getItem(index);
        if (item != null) {
            // Passing false to setText keeps the dropdown from filtering on the new text.
            fragment.activityAutoComplete.setText(item.getName(), false);
            fragment.updateActivityIcon(item);
        }
        // Only a change of activity resets availability, so picking the same id again leaves the
        // user's availability choice alone.
        if (item != null && !TextUtils.equals(fragment.activityId, item.getId())) {
            fragment.activityId = null;
            // An unavailable activity selects index 1 of availability_options and an available one
            // selects index 0. The length checks keep a shorter array from throwing.
            if (!item.isAvailable()) {
                fragment.availabilityIndex = 1;
                String[] stringArray = fragment.getResources().getStringArray(R.array.availability_options);
                if (stringArray.length > 1) {
                    fragment.availabilityAutoComplete.setText(stringArray[1], false);
                }
            } else {
                fragment.availabilityIndex = 0;
                String[] stringArray2 = fragment.getResources().getStringArray(R.array.availability_options);
                if (stringArray2.length > 0) {
                    fragment.availabilityAutoComplete.setText(stringArray2[0], false);
                }
            }
        }
    }
}
