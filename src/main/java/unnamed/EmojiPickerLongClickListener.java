/*
 * On a long press of an emoji cell, builds a variant picker view for the cell's emoji and wraps it
 * in a popup holder stored on the cell. The popup is then shown just above the pressed view,
 * centred horizontally. A press before the cell's emoji item is set ends in an exception. A failed
 * show is reported with a toast instead of crashing. The long click is consumed every time it gets
 * past the check.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evrizo.mobile.android.evrizo.R;

public final class EmojiPickerLongClickListener implements View.OnLongClickListener {
    public final EmojiCell owner;
    public final Context context;

    public EmojiPickerLongClickListener(EmojiCell owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final boolean onLongClick(View view) {
        Object emojiPickerViewThis = androidx.emoji2.emojipicker.b.i;
        EmojiCell emojiVariationLongClickListenerThis = this.owner;
        EmojiEntry emojiViewItem = emojiVariationLongClickListenerThis.emojiViewItem;
        // The cell must be bound to an emoji item before a long press; otherwise this path always
        // ends in an exception.
        if (emojiViewItem == null) {
            LateinitChecks.throwUninitialized("emojiViewItem");
            throw null;
        }

        Context context = this.context;

        androidx.emoji2.emojipicker.b emojiPickerView = new androidx.emoji2.emojipicker.b(
                context,
                view,
                emojiViewItem,
                new VariantClickListener(
                        emojiVariationLongClickListenerThis,
                        view
                )
        );

        EmojiPopupHolder popupWindowHolder = new EmojiPopupHolder(
                context, emojiPickerView, view
        );
        // Stored on the cell, replacing any earlier holder, so that code holding the cell can
        // reach the current popup.
        emojiVariationLongClickListenerThis.popupHolder = popupWindowHolder;

        int[] anchorLocation = new int[2];
        view.getLocationInWindow(anchorLocation);
        float anchorX = anchorLocation[0];
        // Centre the popup horizontally above the pressed view
        float popupX = anchorX + ((float) view.getWidth() / 2) - ((float) emojiPickerView.getPopupViewWidth() / 2);
        // The popup's bottom edge sits on the view's top edge: a view at window y 500 with a
        // 120-pixel popup gives y 380. Horizontally, a view at x 100 that is 40 wide, with a
        // 200-wide popup, gives 100 + 20 - 100 = 20.
        int popupY = anchorLocation[1] - emojiPickerView.getPopupViewHeight();
        Drawable background = context.getDrawable(
                R.drawable.popup_view_rounded_background
        );
        PopupWindow popupWindow = popupWindowHolder.popupWindow;
        popupWindow.setBackgroundDrawable(
                background
        );
        // Together with the background drawable set above, this lets a touch outside the popup
        // dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.VariantPopupAnimation);
        popupWindow.setElevation(
                (float) view.getContext().getResources().getDimensionPixelSize(
                        R.dimen.emoji_picker_popup_view_elevation
                )
        );

        try {
            // Gravity 0 makes the coordinates plain offsets in the window; x is rounded to the
            // nearest int.
            popupWindow.showAtLocation(view, 0, Rounding.roundToInt(popupX), popupY);
        } catch (WindowManager.BadTokenException e) {
            Toast.makeText(context, "Don't use EmojiPickerView inside a Popup", Toast.LENGTH_LONG).show();
        }

        return true;
    }
}
