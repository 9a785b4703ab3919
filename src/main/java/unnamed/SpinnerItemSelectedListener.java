/*
 * Turns activity spinner selections into presence updates. While firstLoad is set, the first
 * callback only clears the flag, so the spinner's initial selection does not trigger an update.
 * After that, updatePresence runs only when the newly selected item's id differs from the current
 * selectedActivity.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import com.evrizo.mobile.android.ui.fragments.PresenceFragmentController;

public final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
   public final PresenceFragmentController fragment;

   public SpinnerItemSelectedListener(PresenceFragmentController fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      PresenceFragmentController controller = this.fragment;
      if (controller.firstLoad) {
         controller.firstLoad = false;
      } else {
         ActivityItem selectedItem = (ActivityItem)controller.activitySpinner.getSelectedItem();
         // Both items must be non-null. TextUtils.equals treats two null ids as equal, so that
         // case sends no update either.
         if (selectedItem != null && controller.selectedActivity != null && !TextUtils.equals(selectedItem.getId(), controller.selectedActivity.getId())) {
            controller.updatePresence((AppCompatActivity)controller.currentFragment.getActivity(), selectedItem.getId(), false, false, false, null, selectedItem.isAvailable(), false);
         }
      }

   }

   @Override
   public final void onNothingSelected(AdapterView<?> parent) {
   }
}
