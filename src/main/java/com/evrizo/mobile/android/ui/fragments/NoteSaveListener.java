/*
 * A dialog click listener that stores the text of noteInput as the note of a group log item. Each
 * constructor sets exactly one of the two fragment fields and leaves the other null. onClick
 * checks the detail fragment first and otherwise uses the list fragment, passing the item's id and
 * that fragment's adapter.clickedPosition.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import com.evrizo.mobile.android.groups.GroupsLogItem;

/** OK in a group log item's note dialog: stores the typed note on the item. */
public final class NoteSaveListener implements DialogInterface.OnClickListener {
    private final GroupCallLogFragment fragment;
    private final GroupCallLogDetailFragment detailFragment;
    private final EditText noteInput;
    private final GroupsLogItem item;

    public NoteSaveListener(GroupCallLogFragment fragment, EditText noteInput, GroupsLogItem item) {
        this.fragment = fragment;
        this.detailFragment = null;
        this.noteInput = noteInput;
        this.item = item;
    }

    public NoteSaveListener(GroupCallLogDetailFragment fragment, EditText noteInput, GroupsLogItem item) {
        this.fragment = null;
        this.detailFragment = fragment;
        this.noteInput = noteInput;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both branches pass the same arguments in the same order. Only the target fragment
        // changes, and the source of the user guid, which is logHelper on the detail screen and
        // callLogManager on the list screen.
        if (detailFragment != null) {
            detailFragment.updateCallLog(noteInput.getText().toString(), null, detailFragment.logHelper.getUserGuid(), item.itemId,
                    true, false, false, detailFragment.adapter.clickedPosition);
            return;
        }
        fragment.updateGroupCall(noteInput.getText().toString(), null, fragment.callLogManager.getUserGuid(), item.itemId,
                true, false, false, fragment.adapter.clickedPosition);
    }
}
