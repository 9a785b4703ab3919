/*
 * Lets DiffUtil compare two snapshots of the meetings list. areItemsTheSame decides which old and
 * new rows are the same item, and areContentsTheSame then decides whether such a row needs
 * rebinding.
 */
package unnamed;

import androidx.recyclerview.widget.DiffUtil;

import com.evrizo.mobile.android.ui.adapter.EventView;

import java.util.List;

/** The meetings list's change from the old rows to the new ones (EventView.equals decides). */
public final class EventDiffCallback extends DiffUtil.Callback {
    public final List<EventView> oldList;
    public final List<EventView> newList;

    public EventDiffCallback(List<EventView> oldList, List<EventView> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        // A null new list counts as empty, so DiffUtil reports every old row as removed.
        return newList == null ? 0 : newList.size();
    }

    /** Headers are the same item by title, meetings by event id. */
    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        EventView oldItem = oldList.get(oldPosition);
        EventView newItem = newList.get(newPosition);
        // A header never matches a meeting, even at the same positions.
        if (oldItem.isEvent() != newItem.isEvent()) {
            return false;
        }
        // TextUtils.equals treats two null header titles as equal.
        return oldItem.isEvent() ? oldItem.getEventId().equals(newItem.getEventId())
                : android.text.TextUtils.equals(oldItem.getTitle(), newItem.getTitle());
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        // A matched row is rebound only when equals finds any difference between its old and new
        // views.
        return oldList.get(oldPosition).equals(newList.get(newPosition));
    }
}
