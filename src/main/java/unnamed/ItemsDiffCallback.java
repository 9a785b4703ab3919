/*
 * DiffUtil callback over two LogEntry lists. Rows are matched by id, and content is compared on
 * read state, played state, name and contact id.
 */
package unnamed;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/** The changes between the call-log rows shown and a new load: rows match by item id. */
public final class ItemsDiffCallback extends DiffUtil.Callback {
    public final List<LogEntry> oldItems;
    public final List<LogEntry> newItems;

    public ItemsDiffCallback(List<LogEntry> oldItems, List<LogEntry> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        // TextUtils.equals treats two null ids as equal, so entries without ids count as the same
        // item.
        return TextUtils.equals(oldItems.get(oldPosition).id, newItems.get(newPosition).id);
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        LogEntry a = oldItems.get(oldPosition);
        LogEntry b = newItems.get(newPosition);
        // A change in any field not compared here leaves the row unchanged, so it is not rebound.
        return a.seen == b.seen && a.isPlayed == b.isPlayed && TextUtils.equals(a.name, b.name)
                && TextUtils.equals(a.contactId, b.contactId);
    }
}
