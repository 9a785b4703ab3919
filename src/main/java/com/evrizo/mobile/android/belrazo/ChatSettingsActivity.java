/*
 * Shows the chat from the "chatObj" extra as a single text view listing its participants, one per
 * line. refresh asks CollaborationManager to reload the rooms and then looks up this chat's id in
 * them. The add-participants dialog receives the same chat.
 */
package com.evrizo.mobile.android.belrazo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belrazo.sdk.chat.model.Chat;
import com.evrizo.mobile.android.ui.fragments.AddParticipantsToStreamFragment;

import java.util.List;

/**
 * Settings of the collaboration chat given in the "chatObj" extra: shows its participants and the dialog that adds
 * participants to it.
 */
public class ChatSettingsActivity extends AppCompatActivity {

    private Chat chat;
    private TextView participants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chat = getIntent().getParcelableExtra("chatObj");
        participants = new TextView(this);
        setContentView(participants);
        refresh();
        // Only on first creation; after recreation the fragment manager restores the dialog
        // itself, so showing it again would stack a second one.
        if (savedInstanceState == null) {
            AddParticipantsToStreamFragment fragment = new AddParticipantsToStreamFragment();
            Bundle args = new Bundle();
            args.putParcelable("chatObj", chat);
            fragment.setArguments(args);
            fragment.show(getSupportFragmentManager(), "add_participants");
        }
    }

    /** Reloads the user's rooms and shows the chat's participants. */
    public void refresh() {
        CollaborationManager manager = CollaborationManager.getInstance(this);
        // The callback runs whether the load succeeds or fails. On failure the rooms are not
        // cleared, so the last known participants stay shown.
        manager.refresh(() -> {
            List<String> list = manager.getRooms().get(chat.getId());
            // A chat id with no room entry shows an empty list.
            participants.setText(list == null ? "" : TextUtils.join("\n", list));
        });
    }

    /**
     * Does nothing when activity is null.
     */
    public static void showError(String message, Activity activity) {
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }
}
