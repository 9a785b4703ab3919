/*
 * Compares an old and a new list of group members for RecyclerView's DiffUtil. Both lists are
 * public fields and may be null; a null list has size 0. Any position past a list's end reads as a
 * null member. Identity is decided by id, content by equals(), and the change payload is a Bundle
 * holding only the fields that differ.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrizo.mobile.android.groups.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public final class GroupMemberDiffCallback extends androidx.recyclerview.widget.DiffUtil.Callback {

    /**
     * May be null or shorter than the position asked for; every lookup below checks both.
     */
    public ArrayList oldItems;
    public ArrayList newItems;

    // Same contents when both members are equal
    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        GroupInfo.GroupMember o = null;
        List list = this.newItems;
        GroupInfo.GroupMember n = list != null && newItemPosition < list.size() ? (GroupInfo.GroupMember) list.get(newItemPosition) : null;
        List list2 = this.oldItems;
        if (list2 != null && oldItemPosition < list2.size()) {
            o = (GroupInfo.GroupMember) this.oldItems.get(oldItemPosition);
        }
        // A missing old member is never the same content, even when the new one is missing too.
        if (o == null || !o.equals(n)) {
            return false;
        }

        return true;
    }

    // Same item when both members have the same id
    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        GroupInfo.GroupMember n, o = null;
        List list = this.newItems;
        if (list != null && newItemPosition < list.size()) {
            n = (GroupInfo.GroupMember) this.newItems.get(newItemPosition);
        } else {
            n = null;
        }
        List list1 = this.oldItems;
        if (list1 != null && oldItemPosition < list1.size()) {
            o = (GroupInfo.GroupMember) this.oldItems.get(oldItemPosition);
        }

        // Both members must exist; two null ids count as equal under TextUtils.equals.
        return n != null && o != null && TextUtils.equals(n.getId(), o.getId());
    }

    // Payload with the changed fields, or null when nothing changed
    @Override
    public final Object getChangePayload(int oldItemPosition, int newItemPosition) {
        GroupInfo.GroupMember n, o = null;
        List list = this.newItems;
        if (list != null && newItemPosition < list.size()) {
            n = (GroupInfo.GroupMember) this.newItems.get(newItemPosition);
        } else {
            n = null;
        }
        List list1 = this.oldItems;
        if (list1 != null && oldItemPosition < list1.size()) {
            o = (GroupInfo.GroupMember) this.oldItems.get(oldItemPosition);
        }

        // Each key is added only when that field differs, holding the new value. If only the first
        // name changed from "Ann" to "Anna", the Bundle holds just firstName = "Anna".
        Bundle diff = new Bundle();
        if (n != null && o != null) {
            diff = new Bundle();
            if (!TextUtils.equals(o.getId(), n.getId())) {
                diff.putString("id", n.getId());
            }
            if (!TextUtils.equals(o.getFirstName(), n.getFirstName())) {
                diff.putString("firstName", n.getFirstName());
            }
            if (!TextUtils.equals(o.getLastName(), n.getLastName())) {
                diff.putString("lastName", n.getLastName());
            }
            if (o.getSkillSet() != n.getSkillSet()) {
                diff.putInt("skillSet", n.getSkillSet());
            }
            if (o.isLoggedIn() != n.isLoggedIn()) {
                diff.putBoolean("isLoggedIn", n.isLoggedIn());
            }
        }
        // An empty Bundle (nothing differed, or a member was missing) becomes null, which DiffUtil
        // reads as no partial payload.
        if (diff.size() == 0) {
            diff = null;
        }
        return diff;
    }

    // Size of the new list
    @Override
    public final int getNewListSize() {
        return newItems != null ? newItems.size() : 0;
    }

    // Size of the old list
    @Override
    public final int getOldListSize() {
        return oldItems != null ? oldItems.size() : 0;
    }
}
