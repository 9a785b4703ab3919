/*
 * Gives the undo view in a history row press feedback: it dims to half opacity on touch down and
 * returns to full opacity on up or cancel. It always returns false, so the touch is not consumed
 * and click handling on the view still runs.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.evrizo.R;

public final class UndoTouchListener implements View.OnTouchListener {
    public final ComHistViewHolder viewHolder;

    public UndoTouchListener(final ComHistViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(final View v, final MotionEvent event) {
        int action = event.getAction();
        final RecyclerView.ViewHolder viewHolder = this.viewHolder;
        // Action codes 0, 1 and 3 are MotionEvent's DOWN, UP and CANCEL; moves and other actions
        // leave the alpha as it is.
        if (action != 0) {
            if (action != 1) {
                if (action != 3) {
                    return false;
                }
            }
            // Restoring on cancel as well as up keeps the view from staying dimmed when a gesture
            // is interrupted, for example by the list scrolling.
            viewHolder.itemView.findViewById(R.id.undo).setAlpha(1.0f);
            return false;
        }
        viewHolder.itemView.findViewById(R.id.undo).setAlpha(0.5f);
        return false;
    }
}
