/*
 * Handles a pick in the activity dropdown by storing the picked position on the shortcut fragment
 * and showing the item's name and icon. When the picked item's id differs from the fragment's
 * activityId, it clears that id and sets the availability input to the first or second string of
 * the availability_options array, depending on whether the item is available.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.evrizo.mobile.android.evrizo.R;

public final class AvailabilityItemClickListener implements AdapterView.OnItemClickListener {
   public final ShortcutAddEditFragment fragment;
   public final ActivityDropdownAdapter adapter;

   public AvailabilityItemClickListener(ShortcutAddEditFragment fragment, ActivityDropdownAdapter adapter) {
      this.fragment = fragment;
      this.adapter = adapter;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      ShortcutAddEditFragment fragment = this.fragment;
      // The position is stored even when the adapter returns no item for it.
      fragment.activityIndex = position;
      ActivityItem item = this.adapter.getItem(position);
      if (item != null) {
         fragment.activityInput.setText(item.getName(), false);
         fragment.updateActivityIcon(item);
      }

      // TextUtils.equals treats two nulls as equal, so picking the item whose id is already held
      // leaves the availability choice as it is.
      if (item != null && !TextUtils.equals(fragment.activityId, item.getId())) {
         // Once the id is null, any later pick of a non-null item counts as different and resets
         // availability again.
         fragment.activityId = null;
         String[] options = fragment.getResources().getStringArray(R.array.availability_options);
         if (item.isAvailable()) {
            fragment.availabilityIndex = 0;
            // The length checks stop a short resource array from throwing, but the index is set
            // even when no text is shown.
            if (options.length > 0) {
               fragment.availabilityInput.setText(options[0], false);
               return;
            }
         } else {
            fragment.availabilityIndex = 1;
            if (options.length > 1) {
               fragment.availabilityInput.setText(options[1], false);
            }
         }
      }

   }
}
