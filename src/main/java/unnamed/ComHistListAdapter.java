/*
 * Feeds a RecyclerView with communication history rows from the items list and binds each row's
 * views through a ComHistViewHolder. onBindViewHolder picks icons, colours and the action listener
 * from the entry's log type. It shows the media bar for the row the shared CallLogController marks
 * as playing, and sets bold or normal text from the seen and played flags. It fills in a display
 * name from a cache, a resolver or a background contact fetch, and shows presence for entries
 * without a contact. Rows marked in pendingDeletions show undo and delete controls; delete goes
 * through removeItem, which shifts the player's position at once and drops the row from items 50
 * ms later.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.IllegalActivityIdException;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.contacts.core.ContactFetcher;
import com.evrizo.mobile.android.contacts.core.ContactInfoApiService;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage;
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.fragments.ComHistListFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds communication history rows from items, indexed by adapter position. player.activePosition
 * tracks the playing row by index, with -1 meaning no position, so any change to items must keep
 * it in step. pendingDeletions holds item ids as its values.
 */
public final class ComHistListAdapter extends RecyclerView.Adapter {
    /**
     * Handed to every holder that onCreateViewHolder creates.
     */
    public ComHistListFragment fragment;
    /**
     * Maps a phone number to the display name found for it; stays null until onBindViewHolder
     * first stores a name, and only names that differ from the number are put in.
     */
    public HashMap<String, String> displayNameCache;
    /**
     * Handed to every new holder along with the fragment.
     */
    public ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * Adapter positions are indexes into this list, so its order decides which entry each row
     * binds and what index the player's activePosition refers to.
     */
    public ArrayList<LogEntry> items;
    /**
     * Used as the context of every new holder and by the delete action when it removes an entry
     * from the history.
     */
    public Context context;
    public HashMap<Integer, Object> pendingDeletions;
    /**
     * Set by removeItem to the entry it was last asked to remove.
     */
    public LogEntry removedItem;
    /**
     * Shared playback controller; may be null, in which case onBindViewHolder skips all media bar
     * handling and removeItem leaves positions alone.
     */
    public CallLogController player;
    /**
     * Handed to holders; the content-area click reaches them again through holder.callbacks.
     */
    public ComHistListFragment.LogItemListener callbacks;
    public boolean editMode;
    public boolean focusPending;
    public RecyclerView recyclerView;

    /** Whether the item at the given position is marked for deletion. */
    public final boolean isPendingDeletion(int position) {
        // -1 is RecyclerView's no-position value and returns false before items.get could throw;
        // otherwise the entry's id is searched for among the map's values, a linear scan in which
        // the keys play no part.
        return position != -1 && pendingDeletions.containsValue(items.get(position).id);
    }

    /** Removes the item after a short delay, keeping the player's position in step. */
    public final void removeItem(int position) {
        this.removedItem = items.get(position);
        // The playing row is shifted at once, before the delayed removal, and only rows after the
        // removed one move up: with activePosition 5, removing position 2 gives 4, while removing
        // 5 or 7 leaves it at 5.
        CallLogController player = this.player;
        if (player != null) {
            int playingPosition = player.activePosition;
            if (playingPosition > position) {
                playingPosition--;
                player.activePosition = playingPosition;
            }
        }
        // Copied to a local so the delayed task removes this entry even if removeItem runs again
        // and replaces removedItem within the 50 ms.
        LogEntry toRemove = this.removedItem;
        EvrizoApplication.Companion.runOnMainThreadDelayed(() -> {
            // The entry is found again with indexOf rather than by the old position, since the
            // list may change during the delay; if it is already gone, index is -1 and nothing
            // happens, so a repeated removal of the same entry does no harm.
            int index = items.indexOf(toRemove);
            if (index > -1) {
                items.remove(index);
                // Removing through values() drops one map entry whose value is this id, which
                // clears its pending-deletion mark.
                pendingDeletions.values().remove(toRemove.id);
                // Notifies with the index found now, so the animation matches the row actually
                // removed.
                notifyItemRemoved(index);
            }
        }, 50);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Rebinds every view that a recycled holder may still carry from another entry, in this order:
     * swipe state, type controls, media bar, read state, names, action button, presence, contact
     * fetch, time and delete options. Later steps overwrite earlier ones; for example, the pause
     * icon from the media bar step replaces the play icon set by the type switch.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ComHistViewHolder instances.
        ComHistViewHolder holder = (ComHistViewHolder) viewHolder;
        LogEntry item = items.get(position);
        boolean voicemailMode = holder.voicemailMode;
        ComHistListAdapter adapter = holder.adapter;
        Context itemContext = holder.context;
        ComhistListItemBinding binding = holder.binding;
        // Whatever entry this holder showed before this bind, or null on a fresh holder.
        LogEntry boundItem = binding.item;
        View highlight = binding.highlight;
        CircleImageView presenceIndicator = binding.presenceIndicator;
        TextView numberText = binding.numberText;
        ImageView unreadIcon = binding.unreadIcon;
        ImageView mediaButton = binding.mediaButton;
        ImageView typeIcon = binding.typeIcon;
        ImageView actionButton = binding.actionButton;
        TextView nameText = binding.nameText;
        // The swipe is reset only when the holder now shows a different entry, so rebinding the
        // same entry keeps an open swipe.
        if (boundItem == null || !TextUtils.equals(item.id, boundItem.id)) {
            holder.swipeLayout.reset();
        }
        // Captured before any background work so the contact callback can tell whether the holder
        // still shows this entry.
        String itemId = item.id;
        binding.setItem(item);
        binding.setClickHandler(null);
        // The listener, action icon, name colour and type icon follow the log type, and every
        // branch disables the seekbar; with a null type none of this runs and the action button
        // keeps whatever listener it had.
        CommunicationHistoryProvider.LOG_TYPES logType = binding.item.type;
        if (logType != null) {
            View.OnClickListener listener;
            switch (logType) {
                case INCOMING_CALL:
                    listener = holder.new CallClickListener();
                    actionButton.setImageResource(R.drawable.ic_action_call_filled);
                    nameText.setTextColor(UiUtils.getPrimaryTextColor(itemContext));
                    typeIcon.setImageResource(R.drawable.ic_content_incoming_call_small);
                    holder.itemView.findViewById(R.id.seekbar).setEnabled(false);
                    break;
                case OUTGOING_CALL:
                    listener = holder.new CallClickListener();
                    actionButton.setImageResource(R.drawable.ic_action_call_filled);
                    nameText.setTextColor(UiUtils.getPrimaryTextColor(itemContext));
                    typeIcon.setImageResource(R.drawable.ic_content_outgoing_call_small);
                    holder.itemView.findViewById(R.id.seekbar).setEnabled(false);
                    break;
                case MISSED_CALL:
                    {
                        ComHistViewHolder.CallClickListener callListener = holder.new CallClickListener();
                        nameText.setTextColor(itemContext.getColor(R.color.text_color_red));
                        actionButton.setImageResource(R.drawable.ic_action_call_filled);
                        typeIcon.setImageResource(R.drawable.ic_content_missed_call_small);
                        holder.itemView.findViewById(R.id.seekbar).setEnabled(false);
                        listener = callListener;
                        break;
                    }
                // In voicemail mode the type icon is hidden and the name uses the primary colour;
                // elsewhere a voicemail name is red like a missed call.
                case VOICEMAIL:
                    {
                        ComHistViewHolder.VoicemailClickListener voicemailListener = holder.new VoicemailClickListener();
                        if (voicemailMode) {
                            nameText.setTextColor(UiUtils.getPrimaryTextColor(itemContext));
                            typeIcon.setVisibility(View.GONE);
                        } else {
                            nameText.setTextColor(itemContext.getColor(R.color.text_color_red));
                        }
                        actionButton.setImageResource(R.drawable.ic_content_play);
                        typeIcon.setImageResource(R.drawable.ic_content_voicemail_small);
                        holder.itemView.findViewById(R.id.seekbar).setEnabled(false);
                        listener = voicemailListener;
                        break;
                    }
                case RECORDING:
                    listener = holder.new RecordingClickListener();
                    actionButton.setImageResource(R.drawable.ic_content_play);
                    nameText.setTextColor(UiUtils.getPrimaryTextColor(itemContext));
                    typeIcon.setImageResource(R.drawable.ic_content_record_small);
                    holder.itemView.findViewById(R.id.seekbar).setEnabled(false);
                    break;
                case FAX:
                    listener = holder.new FaxClickListener();
                    actionButton.setImageResource(R.drawable.ic_content_fax);
                    nameText.setTextColor(UiUtils.getPrimaryTextColor(itemContext));
                    typeIcon.setImageResource(R.drawable.ic_content_fax_small);
                    holder.itemView.findViewById(R.id.seekbar).setEnabled(false);
                    break;
                // Any other type is treated as a call, but its type icon is left as it was.
                default:
                    {
                        ComHistViewHolder.CallClickListener callListener = holder.new CallClickListener();
                        actionButton.setImageResource(R.drawable.ic_action_call_filled);
                        nameText.setTextColor(UiUtils.getPrimaryTextColor(itemContext));
                        View itemView = holder.itemView;
                        listener = callListener;
                        itemView.findViewById(R.id.seekbar).setEnabled(false);
                        break;
                    }
            }
            actionButton.setOnClickListener(listener);
        }
        // Tapping the content area passes this entry to onLogItemAction; the more button opens the
        // row's context menu.
        binding.contentArea.setOnClickListener(v -> holder.callbacks.onLogItemAction(item));
        mediaButton.setOnClickListener(v -> holder.toggleSpeaker());
        binding.moreButton.setOnClickListener(v -> holder.itemView.showContextMenu());
        // Delete options and the media bar start hidden on each bind and are shown again below
        // only when this row needs them.
        holder.showDeleteOptions(false);
        if (holder.itemView.findViewById(R.id.media_bar) != null) {
            holder.itemView.findViewById(R.id.media_bar).setVisibility(View.GONE);
        }
        // Only voicemail and recording rows take part in playback.
        if (adapter.player != null) {
            CommunicationHistoryProvider.LOG_TYPES itemType = item.type;
            if (itemType != null && (CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL == itemType
                    || CommunicationHistoryProvider.LOG_TYPES.RECORDING == itemType)) {
                mediaButton.setImageDrawable(CallLogController.getMediaBarIcon());
                CallLogController activePlayer = adapter.player;
                int playingPosition = activePlayer.activePosition;
                String playingId;
                // A null or empty active id is normalised before it is compared with this row's
                // id.
                if (TextUtils.isEmpty(activePlayer.activeItemId)) {
                    playingId = "";
                } else {
                    playingId = adapter.player.activeItemId;
                }
                // The row at activePosition always shows the media bar, but the player's views are
                // attached, and the button set to pause or play, only when the ids also agree.
                // With activePosition -1 the row is matched by id alone, so the row whose id
                // equals activeItemId gets the bar wherever it sits.
                if (playingPosition == position) {
                    holder.showMediaBar();
                    if (TextUtils.equals(item.id, playingId)) {
                        adapter.player.attachViews(actionButton, holder.itemView.findViewById(R.id.media_bar), mediaButton);
                        if (adapter.player.isPlaying()) {
                            actionButton.setImageResource(R.drawable.ic_content_pause);
                        } else {
                            actionButton.setImageResource(R.drawable.ic_content_play);
                        }
                    }
                } else if (TextUtils.equals(item.id, playingId) && playingPosition == -1) {
                    holder.showMediaBar();
                    adapter.player.attachViews(actionButton, holder.itemView.findViewById(R.id.media_bar), mediaButton);
                    if (adapter.player.isPlaying()) {
                        actionButton.setImageResource(R.drawable.ic_content_pause);
                    } else {
                        actionButton.setImageResource(R.drawable.ic_content_play);
                    }
                } else if (holder.itemView.findViewById(R.id.media_bar) != null) {
                    holder.itemView.findViewById(R.id.media_bar).setVisibility(View.GONE);
                }
            }
        }
        // Voicemail mode checks both flags: only an entry that is both played and seen gets the
        // plain background, normal text, no highlight and no unread icon.
        if (voicemailMode) {
            if (item.isPlayed && item.seen) {
                holder.itemView.setBackground(itemContext.getDrawable(R.drawable.list_item_selector));
                nameText.setTypeface(Typeface.create(nameText.getTypeface(), 0));
                highlight.setVisibility(View.GONE);
                unreadIcon.setVisibility(View.INVISIBLE);
            } else {
                nameText.setTypeface(Typeface.create(nameText.getTypeface(), 1));
                // Unplayed entries stay bold with the unread icon; played but unseen ones go back
                // to normal text without the icon, while the highlight is left as it was.
                if (!item.isPlayed) {
                    unreadIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setBackground(itemContext.getDrawable(R.drawable.list_item_selector));
                    nameText.setTypeface(Typeface.create(nameText.getTypeface(), 0));
                    unreadIcon.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // Outside voicemail mode only seen matters: unseen entries are bold and show the
            // unread icon.
            holder.itemView.setBackground(itemContext.getDrawable(R.drawable.list_item_selector));
            highlight.setVisibility(View.GONE);
            unreadIcon.setVisibility(View.INVISIBLE);
            if (item.seen) {
                nameText.setTypeface(Typeface.create(nameText.getTypeface(), 0));
            } else {
                nameText.setTypeface(Typeface.create(nameText.getTypeface(), 1));
                unreadIcon.setVisibility(View.VISIBLE);
            }
        }
        LogEntry currentItem = binding.item;
        // An entry whose name equals its number is treated as having only a number, so a better
        // name is looked for.
        boolean nameIsNumber = TextUtils.equals(currentItem.name, currentItem.number);
        LogEntry shownItem = binding.item;
        if (nameIsNumber) {
            // Only a number is known: try the cache, then a lookup, for a display name
            String number = shownItem.number;
            nameText.setText(number);
            nameText.setVisibility(View.VISIBLE);
            numberText.setText("");
            HashMap<String, String> cache = adapter.displayNameCache;
            String resolvedName;
            // The cache is tried first; a miss or an empty value falls through to the resolver.
            if (cache != null) {
                resolvedName = cache.get(number);
            } else {
                resolvedName = null;
            }
            if (TextUtils.isEmpty(resolvedName)) {
                resolvedName = ContactNameResolver.getInstance().lookupDisplayName(number);
                // Only a resolved name that differs from the number is cached, and the map is
                // created on first use.
                if (!TextUtils.isEmpty(resolvedName) && !TextUtils.equals(resolvedName, number)) {
                    String key = binding.item.number;
                    if (adapter.displayNameCache == null) {
                        adapter.displayNameCache = new HashMap<>();
                    }
                    adapter.displayNameCache.put(key, resolvedName);
                }
            }
            if (!TextUtils.isEmpty(resolvedName) && !TextUtils.equals(resolvedName, number)) {
                // Writing the name back into the entry makes its name and number differ, so later
                // binds of this entry take the other branch and skip the lookup; the number then
                // moves to the second line.
                binding.item.name = resolvedName;
                nameText.setText(resolvedName);
                nameText.setVisibility(View.VISIBLE);
                numberText.setText(binding.item.number);
            }
        } else {
            nameText.setText(shownItem.name);
            nameText.setVisibility(View.VISIBLE);
            // A null or empty number leaves the second line blank.
            if (!TextUtils.isEmpty(binding.item.number)) {
                numberText.setText(binding.item.number);
            } else {
                numberText.setText("");
            }
        }
        // The action button is hidden only when the type is known, the number is null or empty,
        // and the type is none of recording, voicemail or fax. For example, a missed call without
        // a number gets no action button, while a fax without one keeps it.
        if (item.type != null) {
            String number = item.number;
            if (number == null || number.isEmpty()) {
                CommunicationHistoryProvider.LOG_TYPES recording = CommunicationHistoryProvider.LOG_TYPES.RECORDING;
                CommunicationHistoryProvider.LOG_TYPES itemType = item.type;
                if (recording != itemType && CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL != itemType) {
                    if (CommunicationHistoryProvider.LOG_TYPES.FAX != itemType) {
                        actionButton.setVisibility(View.INVISIBLE);
                    } else {
                        actionButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    actionButton.setVisibility(View.VISIBLE);
                }
            } else {
                actionButton.setVisibility(View.VISIBLE);
            }
        } else {
            actionButton.setVisibility(View.VISIBLE);
        }
        String contactId = item.contactId;
        boolean noContact = TextUtils.isEmpty(contactId);
        boolean showPresence;
        // Presence is shown only for entries with no contact id but a presence activity id;
        // entries with a contact take their name from the fetch further down instead.
        if (noContact && !TextUtils.isEmpty(item.presenceActId)) {
            showPresence = true;
        } else {
            showPresence = false;
        }
        Boolean trueValue = Boolean.TRUE;
        // inCall is a Boolean, so comparing with TRUE treats null as not in a call.
        boolean lineActive = trueValue.equals(item.inCall);
        boolean available;
        if (showPresence) {
            // A stored availability is used when present; otherwise the state is read from
            // UserConfigManager, whose instance is created here on first use.
            Boolean knownAvailability = item.isPresenceAvailable;
            if (knownAvailability != null) {
                available = trueValue.equals(knownAvailability);
            } else {
                try {
                    if (UserConfigManager.instance == null) {
                        UserConfigManager.instance = new UserConfigManager();
                    }
                    UserConfigManager configManager = UserConfigManager.instance;
                    ActivityItem state = configManager.getActivityState(item.presenceActId);
                    if (state != null) {
                        available = state.isAvailable();
                    } else {
                        // With no state, or an id the manager rejects, the indicator is hidden
                        // rather than showing a guessed colour.
                        showPresence = false;
                        available = false;
                    }
                } catch (IllegalActivityIdException e) {
                    showPresence = false;
                    available = false;
                }
            }
        } else {
            available = false;
        }
        if (showPresence) {
            presenceIndicator.setVisibility(View.VISIBLE);
            presenceIndicator.setVisibility(View.VISIBLE);
            // An active line shows the line-state icon in place of the green or red availability
            // icon.
            if (lineActive) {
                presenceIndicator.setImageResource(R.drawable.ic_line_state);
            } else {
                presenceIndicator.setImageResource(available ? R.drawable.ic_presence_green : R.drawable.ic_presence_red);
            }
        } else {
            presenceIndicator.setVisibility(View.INVISIBLE);
        }
        if (!noContact) {
            // Load the contact in the background and deliver it to the holder on the main thread
            presenceIndicator.setVisibility(View.INVISIBLE);
            // The service is fetched through the Hilt entry point on the application instance each
            // time a contact row binds; a failed fetch is only logged with the contact id, leaving
            // the name already shown.
            ContactInfoApiService service = dagger.hilt.EntryPoints.get(EvrizoApplication.Companion.getInstance(),
                    ContactInfoApiService.ServiceProvider.class).contactInfoApiService();
            // The contact's name replaces the logged one while the holder still shows this item.
            Observable.create(new ContactFetcher(service, contactId, false)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                        String name = ((ContactInfoWithImage) result).getContactDTO().getDisplayName();
                        if (holder.binding.item != null && TextUtils.equals(holder.binding.item.id, itemId) && !TextUtils.isEmpty(name)) {
                            nameText.setText(name);
                        }
                    }, error -> Logger2.error("ComHistListAdapter", "contact " + contactId, error));
        }
        // The start time is formatted with the holder's context.
        binding.timeText.setText(CursorUtils.formatTimestamp(itemContext, item.startTime));
        // Checked with the bind-time position, which indexes items as they stand now.
        if (adapter.isPendingDeletion(position)) {
            holder.showDeleteOptions(true);
            // Undo keeps the row; delete removes it here and from the history.
            holder.itemView.findViewById(R.id.undo).setOnClickListener(v -> {
                // Removes the map entry keyed by the position captured at bind time, then asks for
                // that row to be bound again.
                pendingDeletions.remove(position);
                notifyItemChanged(position);
            });
            holder.itemView.findViewById(R.id.delete).setOnClickListener(v -> {
                CommunicationHistoryHelper.deleteItems(context, item.id);
                // The position is read from the holder at click time rather than captured, so it
                // follows rows that have shifted since the bind.
                removeItem(holder.getAdapterPosition());
            });
            holder.itemView.findViewById(R.id.undo).setOnTouchListener(new UndoTouchListener(holder));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView attaches item views
        // itself.
        ComhistListItemBinding binding = ComhistListItemBinding.inflate(LayoutInflater.from(group.getContext()), group, false);
        // Each holder gets the adapter-wide context, callbacks, fragment and launcher, plus this
        // adapter, which onBindViewHolder reads back as holder.adapter.
        return new ComHistViewHolder(binding, context, callbacks, this, fragment, activityResultLauncher);
    }
}
