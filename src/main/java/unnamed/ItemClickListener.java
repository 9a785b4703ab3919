/*
 * Stores the clicked position in the owner's availabilityIndex and resets activityId to null on
 * every click. This happens even when the position already selected is clicked again.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
   public final ShortcutAddEditFragment owner;

   public ItemClickListener(ShortcutAddEditFragment owner) {
      this.owner = owner;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      ShortcutAddEditFragment fragment = this.owner;
      fragment.availabilityIndex = position;
      fragment.activityId = null;
   }
}
