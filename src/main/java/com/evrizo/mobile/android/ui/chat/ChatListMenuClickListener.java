/*
 * Handles the chat list toolbar menu. One item opens a contact picker set up for starting a chat,
 * and another opens a dialog for creating a group chat. Both dialogs are shown through the chat
 * list fragment's parent fragment manager, and the group dialog reports back through a callback
 * built from that fragment.
 */
package com.evrizo.mobile.android.ui.chat;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.evrizo.mobile.android.evrizo.R;

import unnamed.ContactPickerFragment;
import unnamed.CreateEditGroupDialogFragment;

public final class ChatListMenuClickListener implements Toolbar.OnMenuItemClickListener {
    public final ChatListFragment chatListFragment;

    public ChatListMenuClickListener(ChatListFragment chatListFragment){
        this.chatListFragment = chatListFragment;
    }
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int  i = item.getItemId();
        ChatListFragment chatList = chatListFragment;
        // The is_for_chat flag reaches the picker as a fragment argument, and the dialog is shown
        // under the tag "ChatListFragment".
        if (i == R.id.new_room) {
            ContactPickerFragment contactPickerFragment = new ContactPickerFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_for_chat", true);
            contactPickerFragment.setArguments(bundle);
            FragmentManager fragmentManager = chatList.getParentFragmentManager();
            contactPickerFragment.show(fragmentManager.beginTransaction(), "ChatListFragment");
            return true;
        }
        if (i == R.id.new_group_chat) {
            CreateEditGroupDialogFragment createGroupFragment = new CreateEditGroupDialogFragment();
            // The callback is set before show, so the dialog already has it when a group is added.
            createGroupFragment.onGroupAdded = new ChatListFragment$onCreateGroup$1(chatList);
            FragmentManager fragmentManager = chatList.getParentFragmentManager();
            createGroupFragment.show(fragmentManager.beginTransaction(), "createGroupFragment");
            return true;
        }
        // Returning false lets other handlers process menu ids this listener does not know.
        return false;
    }
}
