/*
 * Binds a group member's full name into a text view using data binding's dirty-flag cycle. Setting
 * the member or invalidating sets bits in dirtyFlags and requests a rebind. executeBindings takes
 * and clears those bits under the lock, then writes the text only if either bit was set.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrizo.mobile.android.groups.GroupInfo;
import com.evrizo.mobile.android.evrizo.R;

public final class GroupInfoBinding extends AgentSelectItemBinding {
    // Pending-change bits: 1 = member set, 2 = everything invalidated.
    public long dirtyFlags = -1L;
    public final TextView nameView;

    public GroupInfoBinding(BindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Two bound views are expected: index 0 is the root frame and index 1 is the name text.
        Object[] objArr = BindingBase.mapBindings(bindingComponent, view, 2, null, null);
        ((FrameLayout) objArr[0]).setTag(null);
        this.nameView = (TextView) objArr[1];
        this.nameView.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // Marks everything dirty so the first bind writes the name even before a member is set.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirty;
        String text;
        // The flags are reset to zero under the lock, so changes made while binding runs are kept
        // for the next pass.
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        GroupInfo.GroupMember groupMember = this.member;
        long changed = dirty & 3L;
        if (changed != 0) {
            String lastName;
            if (groupMember != null) {
                text = groupMember.getFirstName();
                lastName = groupMember.getLastName();
            } else {
                text = null;
                lastName = null;
            }
            // Example: for first name Ana and last name Lee, "Ana " with its trailing space is
            // joined with "Lee".
            text = TextJoiner.concat(text + " ", lastName);
        } else {
            text = null;
        }
        if (changed != 0) {
            BindingAdapters.setText(this.nameView, text);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 2 is the invalidate-all bit; the mask 3 in executeBindings covers both it and the
            // member bit 1.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, int i2, Object object) {
        // No observable fields are bound, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public final void setMember(GroupInfo.GroupMember member) {
        this.member = member;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(5);
        requestRebind();
    }
}
