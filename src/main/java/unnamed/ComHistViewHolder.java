/*
 * Wraps a ComhistListItemBinding and reads its item only when a click or menu happens, so each
 * action acts on whichever LogEntry was bound last. The constructor builds the context menu. The
 * inner listener classes reach the holder's binding, fragment and launcher. play hands the entry
 * to the adapter's CallLogController and then marks the entry played.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.VoiceMailCallbackActivity;
import com.evrizo.mobile.android.ui.fragments.ComHistListFragment;

/**
 * One row of ComHistListFragment's list. Its action button calls back, plays a voicemail or
 * recording in the row's media bar (or, with voicemail download off, opens listening by callback)
 * and its context menu (the more button) offers call, chat, details and delete, handled by the
 * fragment's onContextItemSelected from the items' intent extras.
 */
public final class ComHistViewHolder extends RecyclerView.ViewHolder {
    public final ComhistListItemBinding binding;
    public final Context context;
    public final ComHistListFragment.LogItemListener callbacks;
    public final ComHistListAdapter adapter;
    public final ComHistListFragment fragment;
    public final ActivityResultLauncher<Intent> launcher;
    /**
     * Copied once from the fragment, so a later change to fragment.voicemailMode does not reach an
     * existing holder.
     */
    public final boolean voicemailMode;
    /**
     * An inner class instance, so reset can reach this holder's itemView.
     */
    public final SwipeLayout swipeLayout = new SwipeLayout();

    public ComHistViewHolder(ComhistListItemBinding binding, Context context, ComHistListFragment.LogItemListener callbacks,
            ComHistListAdapter adapter, ComHistListFragment fragment, ActivityResultLauncher<Intent> launcher) {
        super(binding.root);
        this.binding = binding;
        this.context = context;
        this.callbacks = callbacks;
        this.adapter = adapter;
        this.fragment = fragment;
        this.launcher = launcher;
        this.voicemailMode = fragment.voicemailMode;
        // Runs each time the menu opens. With no bound item it adds nothing, so no items are
        // shown.
        itemView.setOnCreateContextMenuListener((menu, view, menuInfo) -> {
            LogEntry item = binding.item;
            if (item == null) {
                return;
            }
            // Call needs a non-empty number and Chat a non-empty contact id. Details and Delete
            // are always added. For example, an entry with a number but no contact id gets Call,
            // Details and Delete. The ids 101, 102, 104 and 105 are what the fragment's menu
            // handler tells apart.
            if (item.number != null && !item.number.isEmpty()) {
                menu.add(0, 101, 0, R.string.call).setIntent(extras(item));
            }
            if (item.contactId != null && !item.contactId.isEmpty()) {
                menu.add(0, 102, 0, R.string.menu_chat).setIntent(extras(item));
            }
            menu.add(0, 104, 0, R.string.details).setIntent(extras(item));
            menu.add(0, 105, 0, R.string.delete_ok_button).setIntent(extras(item));
        });
    }

    /**
     * Builds a new Intent per menu item holding a snapshot of the entry. The type is stored by
     * enum name, or as null. The position is taken when the menu opens and is
     * RecyclerView.NO_POSITION (-1) if the row is no longer bound.
     */
    private Intent extras(LogEntry item) {
        Intent intent = new Intent();
        intent.putExtra("id", item.id);
        intent.putExtra("type", item.type != null ? item.type.name() : null);
        intent.putExtra("callItemId", item.callItemId);
        intent.putExtra("click2CallUri", item.click2CallUri);
        intent.putExtra("contactId", item.contactId);
        intent.putExtra("name", item.name);
        intent.putExtra("number", item.number);
        intent.putExtra("startTime", item.startTime);
        intent.putExtra("url", item.url);
        intent.putExtra("isSeen", item.seen);
        intent.putExtra("isPlayed", item.isPlayed);
        intent.putExtra("position", getBindingAdapterPosition());
        return intent;
    }

    /** Shows or hides the undo / delete bar of a row marked for deletion. */
    public void showDeleteOptions(boolean show) {
        // GONE rather than INVISIBLE, so the hidden undo bar takes no room in the row.
        itemView.findViewById(R.id.undo).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Only shows the bar and enables its seekbar; nothing here hides or disables them again.
     */
    public void showMediaBar() {
        itemView.findViewById(R.id.media_bar).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.seekbar).setEnabled(true);
    }

    /** Switches the loudspeaker for the row's playback; Bluetooth routes need the connect permission. */
    public void toggleSpeaker() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // AudioManager's speakerphone state belongs to the whole device, so this flips it for all
        // audio, not just this row. The icon is fetched after the flip, and the permission request
        // follows every toggle.
        audio.setSpeakerphoneOn(!audio.isSpeakerphoneOn());
        binding.mediaButton.setImageDrawable(CallLogController.getMediaBarIcon());
        fragment.requestPermission();
    }

    /**
     * Does nothing without a player or a url. binding.item must already be bound, since its url is
     * read directly.
     */
    private void play() {
        CallLogController controller = adapter.player;
        if (controller == null || binding.item.url == null) {
            return;
        }
        controller.play(binding.item, getBindingAdapterPosition(), binding.actionButton, itemView.findViewById(R.id.media_bar),
                binding.mediaButton);
        CommunicationHistoryHelper.markPlayed(binding.item.id);
    }

    /** Ends a swipe: the row shows its content again. */
    public final class SwipeLayout {
        /**
         * Slides the row back to x = 0 and hides the undo bar, leaving the row as it was before
         * the swipe.
         */
        public void reset() {
            itemView.setTranslationX(0);
            showDeleteOptions(false);
        }
    }

    public final class CallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            LogEntry item = binding.item;
            // requireActivity throws if the fragment is detached. The cast needs the hosting
            // activity to be an AppCompatActivity.
            EvrizoCallsManager.getInstance().dialNumber(item.number, (AppCompatActivity) fragment.requireActivity(), item.contactId, null, item.name);
        }
    }

    /**
     * With voicemail download on, plays the voicemail in the row; otherwise opens listening by
     * callback (VoiceMailCallbackActivity), after which the fragment syncs voicemails again.
     */
    public final class VoicemailClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            LogEntry item = binding.item;
            // Read on every click. An unset flag counts as false and takes the callback path.
            if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureDownloadVoiceMail, false)) {
                play();
                return;
            }
            // Without a callback URI there is nothing to call, so the click is dropped.
            if (item.click2CallUri == null || item.click2CallUri.isEmpty()) {
                return;
            }
            Intent intent = new Intent(context, VoiceMailCallbackActivity.class);
            intent.putExtra("contactId", item.contactId);
            intent.putExtra("number", item.number);
            intent.putExtra("callbackUrl", item.click2CallUri);
            intent.putExtra("displayname", item.name);
            // Starts through the fragment's launcher, so the result goes back to the fragment and
            // not to this holder.
            launcher.launch(intent);
        }
    }

    public final class RecordingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Recordings always play in the row, whatever the voicemail download flag says.
            play();
        }
    }

    public final class FaxClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Logger2.debug("iButton", "fax ");
        }
    }
}
