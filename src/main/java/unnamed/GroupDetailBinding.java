/*
 * Data binding for a group detail screen that shows the bound member's display name in its text
 * view. Setting the member marks a dirty bit and triggers a rebind. executeBindings reads and
 * clears the dirty bits under the instance lock, then writes the text only if bit 1 or bit 2 was
 * set.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.evrizo.mobile.android.groups.model.GroupMember;
import com.evrizo.mobile.android.evrizo.R;

public final class GroupDetailBinding extends AgentSelectDialogBinding {
    public long dirtyFlags;
    /**
     * Static map from layout view ids to binding indices, filled once when the class loads.
     */
    public final static SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.id_appbar, 2);
        viewIdMap.put(R.id.toolbar, 3);
        viewIdMap.put(R.id.recycler_view, 4);
        viewIdMap.put(R.id.view, 5);
    }

    public GroupDetailBinding(final BindingComponent bindingComponent, final View root, final RecyclerView group, final TextView textView, final MaterialToolbar
            materialToolbar) {
        super(bindingComponent, root, group, textView, materialToolbar);
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final GroupMember group = this.group;
        String s = null;
        long n2 = flags & 0x3L;

        // A null member still passes the flag check with s left null, so setText receives null.
        if (n2 != 0L && group != null) {
            s = group.getDisplayName();
        }

        if (n2 != 0L) {
            BindingAdapters.setText(textView, s);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0L) {
                return false;
            }
            return true;
        }
    }

    @Override
    public final void requestRebind() {
        synchronized (this) {
            // Assigns rather than ORs, so any pending bit is replaced. The value 2 still falls
            // inside the 0x3 mask that executeBindings checks.
            dirtyFlags = 2L;
        }
        rebind();
    }

    @Override
    public final boolean onFieldChange(final int n, final int n2, final Object o) {
        return false;
    }

    @Override
    public final void setGroup(final GroupMember group) {
        this.group = group;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        this.notifyFieldChanged(28);
        rebind();
    }
}
