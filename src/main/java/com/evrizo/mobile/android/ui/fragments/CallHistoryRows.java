/*
 * Builds one row view per communication-history cursor entry inside a LinearLayout and handles
 * clicks on those rows. addLogRow reads the entry's itemType, inflates the matching layout,
 * attaches a RowHolder and a ComHistListFragment.CallLogItem as view tags, inserts the view, and
 * then calls bindRowDetails. bindRowDetails fills the number, phone-type label, duration and time,
 * and copies cursor columns into the CallLogItem. Call rows dial when clicked. Voicemail and
 * recording rows send button clicks to RowHolder.onClick, which starts or toggles playback through
 * one MediaBarController shared by every row. The label cache, the contacts list and the
 * pendingMediaPlayerReset flag are shared by all rows bound through one instance.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.VoiceMailCallbackActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import unnamed.ClickDispatcher2;
import unnamed.CommunicationHistoryHelper;
import unnamed.IntentBuilder;
import unnamed.Logger2;
import unnamed.MediaBarController;
import unnamed.CallActionHelper;
import unnamed.PhoneNumberEntry;
import unnamed.PlayerController;
import unnamed.RowClickListener;

public final class CallHistoryRows {

    public final LinearLayout container;
    public final AppCompatActivity activity;
    /**
     * The single player shared by all rows. Its currentUri tells RowHolder.onClick whether a click
     * targets the item already loaded or a new one.
     */
    public MediaBarController mediaPlayer;
    public final CallActionHelper actionHelper;

    public final PlayerController playerController;
    /**
     * Maps a raw cursor number to its resolved phone-type label, storing an empty string when none
     * was found. This class never clears it, so a number keeps the label computed the first time
     * it was seen.
     */
    public final HashMap<String, String> phoneLabelCache = new HashMap<>();
    /**
     * When true, the next voicemail or recording row bound by bindRowDetails resets an idle shared
     * control bar and then clears the flag.
     */
    public boolean pendingMediaPlayerReset = false;
    /**
     * Contact numbers searched for phone-type labels. The empty default makes the lookup find
     * nothing until a list is assigned.
     */
    public List<PhoneNumberEntry> contacts = Collections.emptyList();

    /**
     * Each instance creates its own MediaBarController and CallActionHelper from the activity. The
     * container supplies the Context used to inflate layouts and look up strings.
     */
    public CallHistoryRows(LinearLayout list,
                    AppCompatActivity activity,
                    PlayerController player) {
        this.container = list;
        this.activity = activity;
        this.playerController = player;
        this.mediaPlayer = new MediaBarController(activity);
        this.actionHelper = new CallActionHelper(activity);
    }

    /**
     * Static, so the owning instance is passed in explicitly. Listeners and the holder are created
     * with rows.new so they read that instance's activity, player and container.
     */
    public static void addLogRow(CallHistoryRows rows, Cursor cursor) {
        final LinearLayout list = rows.container;
        int typeIndex;
        // A missing itemType column, or a value matching none of the LOG_TYPES names, counts as
        // incoming (index 0). For example INCOMING_CALL maps to 0, VOICEMAIL to 3 and FAX to 5.
        if (cursor.getColumnIndex("itemType") > -1) {
            String typeName = CursorUtils.getString(cursor, "itemType");
            if (CommunicationHistoryProvider.LOG_TYPES.INCOMING_CALL.name().equals(typeName)) {
                typeIndex = 0;
            } else if (CommunicationHistoryProvider.LOG_TYPES.OUTGOING_CALL.name().equals(typeName)) {
                typeIndex = 1;
            } else if (CommunicationHistoryProvider.LOG_TYPES.MISSED_CALL.name().equals(typeName)) {
                typeIndex = 2;
            } else if (CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name().equals(typeName)) {
                typeIndex = 3;
            } else if (CommunicationHistoryProvider.LOG_TYPES.RECORDING.name().equals(typeName)) {
                typeIndex = 4;
            } else if (CommunicationHistoryProvider.LOG_TYPES.FAX.name().equals(typeName)) {
                typeIndex = 5;
            } else {
                typeIndex = 0;
            }
        } else {
            typeIndex = 0;
        }
        int rowType = typeIndex;
        View view = null;
        View.OnClickListener listener = null;
        // typeIndex is always 0 to 5 here, so the default label, which shares case 1's outgoing
        // layout, is not reached from this method. Voicemail and recording leave listener null
        // because the holder takes that role below.
        switch (rowType) {
            default:
            case 1:
                view = LayoutInflater.from(list.getContext()).inflate(R.layout.details_comhist_list_item_outgoing, null, false);
                listener = rows.new CallClickListener();
                break;
            case 2:
                view = LayoutInflater.from(list.getContext()).inflate(R.layout.details_comhist_list_item_missed, null, false);
                listener = rows.new CallClickListener();
                break;
            case 0:
                view = LayoutInflater.from(list.getContext()).inflate(R.layout.details_comhist_list_item_incoming, null, false);
                listener = rows.new CallClickListener();
                break;
            case 3:
                view = LayoutInflater.from(list.getContext()).inflate(R.layout.details_comhist_list_item_voicemail, null, false);
                break;
            case 4:
                view = LayoutInflater.from(list.getContext()).inflate(R.layout.details_comhist_list_item_recording, null, false);
                view.findViewById(R.id.media_bar).setEnabled(false);
                break;
            case 5:
                view = LayoutInflater.from(list.getContext()).inflate(R.layout.details_comhist_list_item_fax, null, false);
                // Fax uses a static listener, so it is created without the rows instance.
                listener = new FaxClickListener();
                break;
        }
        // The holder caches view lookups so that bindRowDetails and the click handlers avoid
        // repeated findViewById calls.
        RowHolder holder = rows.new RowHolder();
        holder.durationView = (TextView) view.findViewById(R.id.details_comhist_list_item_duration);
        holder.numberView = (TextView) view.findViewById(R.id.details_comhist_list_item_number);
        holder.timeView = (TextView) view.findViewById(R.id.details_comhist_list_item_time);
        holder.actionButton = (ImageView) view.findViewById(R.id.second_action_button);
        // For voicemail and recording rows the holder handles the callback and action buttons. The
        // media bar and seekbar start disabled until playback begins.
        if (rowType == 3 || rowType == 4) {
            listener = holder;
            holder.mediaBar = view.findViewById(R.id.media_bar);
            view.findViewById(R.id.media_bar).setEnabled(false);
            view.findViewById(R.id.seekbar).setEnabled(false);
            holder.speakerButton = (ImageView) view.findViewById(R.id.media_bar_action_speaker);
            (view.findViewById(R.id.media_bar_action_callback)).setOnClickListener((android.view.View.OnClickListener) listener);
            holder.speakerButton.setOnClickListener(new ClickDispatcher2(rows, 0));
            holder.actionButton.setOnClickListener((View.OnClickListener) listener);
            view.setOnClickListener(new RowClickListener(rows, holder));
        } else {
            // Call and fax rows get a single listener on the whole row view.
            view.setOnClickListener(listener);
        }
        // The holder goes under TAG_VIEW_HOLDER_2, the CallLogItem under TAG_INFO, and the itemId
        // becomes the plain tag. CallClickListener and bindRowDetails read TAG_INFO, and
        // RowHolder.onClick reads TAG_VIEW_HOLDER_2 from the row.
        view.setTag(R.id.TAG_VIEW_HOLDER_2, holder);
        ComHistListFragment.CallLogItem ci = new ComHistListFragment.CallLogItem();
        view.setTag(R.id.TAG_INFO, ci);
        view.setTag(CursorUtils.getString(cursor, "itemId"));
        // Inserts at the cursor position when that index already exists, and appends otherwise.
        // With 5 children and the cursor at position 2 the row becomes the third child; with 2
        // children and position 4 it goes last.
        if (list.getChildCount() > cursor.getPosition()) {
            list.addView(view, cursor.getPosition());
        } else {
            list.addView(view);
        }
        holder.info = ci;

        // Binding runs after insertion and needs both tags set above, because bindRowDetails casts
        // them without checks.
        rows.bindRowDetails(cursor, view);
    }

    /**
     * Matches by substring in a fixed order: cell or mobile, home, fax, work, then other. A raw
     * type of "Work Fax" yields the fax title because fax is tested before work. rawType must not
     * be null.
     */
    public final String phoneTypeLabel(String rawType) {
        String normalized = rawType.toLowerCase(Locale.ROOT);
        if (normalized.contains("cell") || normalized.contains("mobile")) {
            return container.getContext().getString(R.string.detail_cell_title);
        }
        if (normalized.contains("home")) {
            return container.getContext().getString(R.string.detail_home_title);
        }
        if (normalized.contains("fax")) {
            return container.getContext().getString(R.string.detail_fax_title);
        }
        if (normalized.contains("work")) {
            return container.getContext().getString(R.string.detail_work_title);
        }
        return container.getContext().getString(R.string.detail_other_title);
    }

    /**
     * Fills an already-inflated row from the cursor's current position. The row must carry the
     * RowHolder and CallLogItem tags that addLogRow sets, or the casts and field writes fail.
     */
    public final void bindRowDetails(Cursor cursor, View row) {
            Context ctx = container.getContext();
            // The action button is turned off first and turned back on below only for voicemail
            // and recording, so rebinding a row to a call entry leaves it non-clickable.
            row.findViewById(R.id.second_action_button).setClickable(false);
            RowHolder holder = (RowHolder) row.getTag(R.id.TAG_VIEW_HOLDER_2);
            String number = CursorUtils.getString(cursor, "number");
            String label = "";
            // The label lookup runs once per distinct number. The result, even an empty one, is
            // cached, so later rows with the same number skip the contacts scan.
            if (!TextUtils.isEmpty(number)) {
                if (!phoneLabelCache.containsKey(number)) {
                    String fallback = null;
                    for (PhoneNumberEntry candidate : contacts) {
                        if (candidate == null) continue;
                        String candidateNumber = candidate.getNumber();
                        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(candidateNumber)) continue;
                        // A candidate matches on identical text or on identical normalized
                        // numbers. Non-matching candidates are skipped.
                        if (!TextUtils.equals(number, candidateNumber)
                                && !TextUtils.equals(CursorUtils.normalizeNumber(number), CursorUtils.normalizeNumber(candidateNumber))) {
                            continue;
                        }
                        String candidateLabel = candidate.getLabel();
                        if (TextUtils.isEmpty(candidateLabel)) continue;
                        String normalized = candidateLabel.toLowerCase(Locale.ROOT);
                        // A cell or mobile label wins at once. Otherwise the first other non-empty
                        // label is kept as the fallback. For example, entries labelled Home then
                        // Mobile give the cell title, and Home then Work give the home title.
                        if (normalized.contains("cell") || normalized.contains("mobile")) {
                            label = phoneTypeLabel(candidateLabel);
                            break;
                        }
                        if (fallback == null) {
                            fallback = candidateLabel;
                        }
                    }
                    if (TextUtils.isEmpty(label) && fallback != null) {
                        label = phoneTypeLabel(fallback);
                    }
                    phoneLabelCache.put(number, label);
                } else {
                    label = phoneLabelCache.get(number);
                }
            }
            try {
                // data1 holds the duration in seconds. For 3725: hours = 1, minutes = 62 - 60 = 2,
                // seconds = 3725 - 3600 - 120 = 5, shown in the hour format. A value of 45 uses
                // only the seconds format, and 0 leaves the text empty.
                final long hours = Integer.parseInt(CursorUtils.getString(cursor, "data1")) / 3600;
                final long minutes = Integer.parseInt(CursorUtils.getString(cursor, "data1")) / 60 - hours * 60;
                final long seconds = Integer.parseInt(CursorUtils.getString(cursor, "data1")) - hours * 3600 - minutes * 60;
                String duration_text = "";
                if (hours > 0) {
                    duration_text = String.format(ctx.getString(R.string.call_duration_hour_min_sec), hours, minutes, seconds);
                } else if (minutes > 0) {
                    duration_text = String.format(ctx.getString(R.string.call_duration_min_sec), minutes, seconds);
                } else if (seconds > 0) {
                    duration_text = String.format(ctx.getString(R.string.call_duration_sec), seconds);
                }
                holder.durationView.setText(duration_text);
            } catch (Exception e) {
                holder.durationView.setText("");
            }
            holder.timeView.setText(CursorUtils.formatTimestamp(ctx, CursorUtils.getString(cursor, "startTime")));
            String number_text = CursorUtils.getString(cursor, "number");
            if (!TextUtils.isEmpty(label)) {
                number_text += (" (" + label + ")");
            }
            holder.numberView.setText(number_text);
            ComHistListFragment.CallLogItem ci = (ComHistListFragment.CallLogItem) row.getTag(R.id.TAG_INFO);
            // click2CallUri receives the itemType value, and the type checks below and in
            // RowHolder.onClick compare it with LOG_TYPES names. data6 becomes number, which is
            // later sent as the callbackUrl extra.
            ci.click2CallUri = CursorUtils.getString(cursor, "itemType");
            ci.name = CursorUtils.getString(cursor, "data2");
            ci.number = CursorUtils.getString(cursor, "data6");
            // seen defaults to true and is overridden only when data5 is non-empty. Any text other
            // than "true" (case-insensitive) parses to false.
            ci.seen = true;
            if (!TextUtils.isEmpty(CursorUtils.getString(cursor, "data5"))) {
                ci.seen = Boolean.parseBoolean(CursorUtils.getString(cursor, "data5"));
            }
            // callItemId, the base of the media URL in RowHolder.onClick, is overwritten only when
            // data4 is non-null.
            if (CursorUtils.getString(cursor, "data4") != null) {
                ci.callItemId = CursorUtils.getString(cursor, "data4");
            }
            ci.id = CursorUtils.getString(cursor, "itemId");
            String display_name = CursorUtils.getString(cursor, "displayName");
            // type holds the display name, or the raw number when the name is empty. It is later
            // sent as the displayname extra.
            if (TextUtils.isEmpty(display_name)) {
                ci.type = CursorUtils.getString(cursor, "number");
            } else {
                ci.type = display_name;
            }
            ci.contactId = CursorUtils.getString(cursor, "contactId");
            ci.presenceActId = CursorUtils.getString(cursor, "number");
            if (CommunicationHistoryProvider.LOG_TYPES.RECORDING.name().equals(ci.click2CallUri)) {
                Cursor c = ctx.getContentResolver().query(CommunicationHistoryProvider.CONTENT_URI,
                        null, "itemId = ?",
                        new String[]{ci.name}, null);
                if (null != c) {
                    c.close();
                }
            }
            if (CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name().equals(ci.click2CallUri)) {
                Logger2.debug("VOICEMAIL", "" + ci.seen);
                row.findViewById(R.id.second_action_button).setClickable(true);
                // An unseen voicemail shows its number in bold. Setting NORMAL explicitly resets a
                // row that was bold before.
                if (!ci.seen) {
                    holder.numberView.setTypeface(Typeface.create(holder.numberView.getTypeface(), Typeface.BOLD));
                } else {
                    holder.numberView.setTypeface(Typeface.create(holder.numberView.getTypeface(), Typeface.NORMAL));
                }
            } else if (CommunicationHistoryProvider.LOG_TYPES.RECORDING.name().equals(ci.click2CallUri)) {
                row.findViewById(R.id.second_action_button).setClickable(true);
            }
            // Runs only while pendingMediaPlayerReset is set and only for a media row. The shared
            // bar is reset only if nothing is playing, but the flag is cleared either way, so at
            // most one row acts per request.
            if ((CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name().equals(ci.click2CallUri) || CommunicationHistoryProvider.LOG_TYPES.RECORDING.name().equals(ci.click2CallUri))
                    && this.pendingMediaPlayerReset) {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    if (mediaPlayer.controlBar != null) {
                        mediaPlayer.controlBar.setVisibility(View.GONE);
                        DiscreteSeekBar dsb = (DiscreteSeekBar) mediaPlayer.controlBar.findViewById(R.id.seekbar);
                        dsb.setEnabled(false);
                        dsb.setProgress(0);
                        TextView t = (TextView) mediaPlayer.controlBar.findViewById(R.id.elapsed_time);
                        TextView d = (TextView) mediaPlayer.controlBar.findViewById(R.id.duration);
                        t.setText("00:00");
                        d.setText("00:00");
                    }
                }
                pendingMediaPlayerReset = false;
            }
        holder.info = ci;
    }

    /**
     * Fax rows only write a debug log entry when clicked.
     */
    public static final class FaxClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {
            Logger2.debug("iButton", "fax ");
        }
    }

    /**
     * Set on call rows, so the clicked view is the row itself and its TAG_INFO holds the
     * CallLogItem. It dials presenceActId, which bindRowDetails fills from the number column,
     * together with the contactId.
     */
    public final class CallClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {
            ComHistListFragment.CallLogItem ci = (ComHistListFragment.CallLogItem) view.getTag(R.id.TAG_INFO);
            EvrizoCallsManager.getInstance().dialNumber(ci.presenceActId, activity, ci.contactId, (String) null, (String) null);
        }
    }

    /**
     * Caches one row's views and its CallLogItem. For voicemail and recording rows it is also the
     * click listener for the action and callback buttons.
     */
    public final class RowHolder implements View.OnClickListener {

        public TextView timeView;
        public TextView numberView;
        public TextView durationView;
        public ImageView actionButton;
        public ImageView speakerButton;
        public View mediaBar;
        public ComHistListFragment.CallLogItem info;

        @Override
        public final void onClick(View view) {
            RowHolder listener;
            listener = this;
            // Only second_action_button and media_bar_action_callback are handled; clicks from any
            // other id do nothing.
            int id = view.getId();
            if (id == R.id.second_action_button) {
                    // A null info makes the click do nothing.
                    if (info == null) {
                        return;
                    }
                    if (CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name().equals(info.click2CallUri)) {
                        // MobileConfig.instance is created lazily before each read if it is
                        // absent.
                        if (MobileConfig.instance == null) {
                            MobileConfig.instance = new MobileConfig();
                        }
                        // With voicemail download off, the click opens VoiceMailCallbackActivity
                        // instead of playing. It does so only when a callback URL (info.number) is
                        // present; otherwise nothing happens.
                        if (!MobileConfig.instance.getBoolean(MobileConfig.Keys.FeatureDownloadVoiceMail, false)) {
                            if (!TextUtils.isEmpty(info.number)) {
                                Intent intent = IntentBuilder.forActivity(view.getContext(),
                                        VoiceMailCallbackActivity.class).intent;
                                intent.putExtra("contactId", info.contactId);
                                intent.putExtra("number", info.presenceActId);
                                intent.putExtra("callbackUrl", info.number);
                                intent.putExtra("displayname", info.type);
                                view.getContext().startActivity(intent);
                                return;
                            }
                            return;
                        }
                        if (MobileConfig.instance == null) {
                            MobileConfig.instance = new MobileConfig();
                        }
                        // The media URL is authorized with the session ticket
                        Uri uri_path = Uri.parse(info.callItemId + "?t=" + MobileConfig.instance.getString(MobileConfig.Keys.Ticket, ""));
                        // The row view is taken to be the button's grandparent. Its holder
                        // supplies the action button whose icon tracks the play state.
                        RowHolder item2 = (RowHolder) ((View) view.getParent().getParent()).getTag(R.id.TAG_VIEW_HOLDER_2);
                        ImageView action_button = item2.actionButton;
                        ImageView speakerButton = listener.speakerButton;
                        MediaBarController mediaBarController = mediaPlayer;
                        speakerButton.setImageDrawable(MediaBarController.defaultArtwork());
                        // A URL equal to the player's current one means this item is already
                        // loaded, so playback is toggled instead of restarted. The icon is set to
                        // the state the toggle will produce, for example pause when the player was
                        // idle.
                        if (mediaBarController != null && (mediaBarController.currentUri == null ? null : mediaBarController.currentUri.toString()) != null && (mediaBarController.currentUri == null ? null : mediaBarController.currentUri.toString()).equals(uri_path.toString())) {
                            if (!mediaPlayer.isPlaying()) {
                                if (mediaPlayer.controlBar != null) {
                                    mediaPlayer.controlBar.setVisibility(View.GONE);
                                }
                                listener.mediaBar.setVisibility(View.VISIBLE);
                                action_button.setImageResource(R.drawable.ic_content_pause);
                            } else {
                                action_button.setImageResource(R.drawable.ic_content_play);
                            }
                            mediaPlayer.togglePlayback();
                            // Toggling clears the keep-screen-on flag that was added when playback
                            // started.
                            activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            return;
                        }
                        // For a new item, the layout change is animated and the previous control
                        // bar is hidden. Other playback is stopped through playerController before
                        // this row's bar is shown and playback starts. The item is then marked
                        // played and the screen is kept on.
                        TransitionManager.beginDelayedTransition(container, new AutoTransition().setDuration(100));
                        if (mediaPlayer.controlBar != null) {
                            mediaPlayer.controlBar.setVisibility(View.GONE);
                        }
                        playerController.stopVoicemailPlayback();
                        listener.mediaBar.setVisibility(View.VISIBLE);
                        mediaPlayer.startPlayback(
                                uri_path,
                                info.name,
                                action_button,
                                listener.mediaBar,
                                container.getContext(),
                                listener.speakerButton);
                        CommunicationHistoryHelper.markPlayed(info.id);
                        activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        // Recording rows follow the same toggle-or-start steps as voicemail. They
                        // differ in three ways: they need a non-empty callItemId, they skip the
                        // download-feature check, and they stop recording playback instead of
                        // voicemail playback.
                        if (CommunicationHistoryProvider.LOG_TYPES.RECORDING.name().equals(info.click2CallUri) && !TextUtils.isEmpty(info.callItemId)) {
                            if (MobileConfig.instance == null) {
                                MobileConfig.instance = new MobileConfig();
                            }
                            Uri uri = Uri.parse(info.callItemId + "?t=" + MobileConfig.instance.getString(
                                    MobileConfig.Keys.Ticket, ""));
                            RowHolder item1 = (RowHolder) ((View) view.getParent().getParent()).getTag(R.id.TAG_VIEW_HOLDER_2);
                            ImageView action_button = item1.actionButton;
                            ImageView speakerButton = listener.speakerButton;
                            MediaBarController mediaBarController = mediaPlayer;
                            speakerButton.setImageDrawable(MediaBarController.defaultArtwork());
                            if (mediaBarController != null && (mediaBarController.currentUri == null ? null : mediaBarController.currentUri.toString()) != null && (mediaBarController.currentUri == null ? null : mediaBarController.currentUri.toString()).equals(uri.toString())) {
                                if (!mediaPlayer.isPlaying()) {
                                    if (mediaPlayer.controlBar != null) {
                                        mediaPlayer.controlBar.setVisibility(View.GONE);
                                    }
                                    listener.mediaBar.setVisibility(View.VISIBLE);
                                    action_button.setImageResource(R.drawable.ic_content_pause);
                                } else {
                                    action_button.setImageResource(R.drawable.ic_content_play);
                                }
                                mediaPlayer.togglePlayback();
                                activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            } else {
                                TransitionManager.beginDelayedTransition(container, new AutoTransition().setDuration(100));
                                if (mediaPlayer.controlBar != null) {
                                    mediaPlayer.controlBar.setVisibility(View.GONE);
                                }
                                playerController.stopRecordingPlayback();
                                listener.mediaBar.setVisibility(View.VISIBLE);
                                mediaPlayer.startPlayback(
                                        uri,
                                        listener.info.name,
                                        action_button,
                                        listener.mediaBar,
                                        container.getContext(),
                                        listener.speakerButton);
                                CommunicationHistoryHelper.markPlayed(listener.info.id);
                                activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }
                    }
            } else if (id == R.id.media_bar_action_callback) {
                    // The callback button dials the item's number only when a contact id is
                    // present.
                    if (info != null && !TextUtils.isEmpty(info.contactId)) {
                        EvrizoCallsManager.getInstance().dialNumber(info.presenceActId, activity, info.contactId, (String) null, (String) null);
                    }
            }
            return;
        }
    }
}
