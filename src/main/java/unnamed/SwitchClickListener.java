/*
 * On a click, flips the emoji popup between its two variants, rebuilds its rows and announces the
 * switch for accessibility.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.evrizo.mobile.android.evrizo.R;

public final class SwitchClickListener implements View.OnClickListener {
   public final BidirectionalEmojiPopup popup;
   public final AppCompatImageView switcherView;

   public SwitchClickListener(BidirectionalEmojiPopup popup, AppCompatImageView switcherView) {
      this.popup = popup;
      this.switcherView = switcherView;
   }

   @Override
   public final void onClick(View view) {
      BidirectionalEmojiPopup popup = this.popup;
      popup.toggled ^= true;
      // The order is flag, then template, then rows, so the rows added below follow the new state.
      popup.updateTemplate();
      // Every child except the first is removed. With 5 rows, 4 views are removed from index 1.
      popup.container.removeViews(1, popup.getRowCount() - 1);
      popup.addRows();
      String description = popup.context.getString(R.string.emoji_bidirectional_switcher_clicked_desc);
      this.switcherView.announceForAccessibility(description);
   }
}
