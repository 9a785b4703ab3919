/*
 * Binds one contact row of a data-binding layout. The setters for the contact and its view holder
 * mark dirty bits. executeBindings later copies and clears those bits under the object's lock and
 * refreshes only the views each bit covers. The name and presence note come from the contact. The
 * status icon, avatar, detail text and visibilities come from the contact held by the view
 * holder's binding. The row and the call button share handleCallback through two ClickCallback
 * objects, created with the ids 1 and 2.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingComponent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.IllegalActivityIdException;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactType;
import com.evrizo.mobile.android.rx.services.contacts.model.PresenceDTO;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx;
import com.evrizo.mobile.android.ui.fragments.TransferListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Optional;

public final class ContactItemBinding extends ContactItemBindingBase implements ClickCallback.ClickHandler {

    /**
     * Maps view ids that carry no binding expression to their slots in the bindings array: the
     * transfer icon to 7 and imageView4 to 8.
     */
    public static final SparseIntArray viewIndexMap;

    static {
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(R.id.transferIcon, 7);
        viewIndexMap.put(R.id.imageView4, 8);
    }
    /**
     * Dirty bits: 1 is set by setContact, 4 by setViewState and 8 by invalidateAll; 16, 32, 64 and
     * 128 are only ORed into the local snapshot. The field starts at -1, with all bits set, until
     * the constructor's invalidateAll replaces it with 8.
     */
    public long dirtyFlags = -1L;
    public final ConstraintLayout rootLayout;
    public final ClickCallback itemClickListener;
    public final ClickCallback callClickListener;

    public ContactItemBinding(DataBindingComponent tg, View view) {
        // Asks mapBindings for nine view slots, the last two located through viewIndexMap.
        this(tg, view, mapBindings(tg, view, 9, null, viewIndexMap));
    }

    // The bindings array holds the layout's views by their index
    private ContactItemBinding(DataBindingComponent tg, View view, Object[] bindings) {
        // Each slot is cast to the type the layout places there. If a layout change moves a view,
        // these indices and casts must change with it, or the cast throws ClassCastException.
        super(tg, view, (TextView) bindings[5], (TextView) bindings[3], (CircleImageView) bindings[2],
                (TextView) bindings[4], (CircleImageView) bindings[1], (FrameLayout) bindings[6],
                (ImageView) bindings[7]);

        // Clears the layout's binding tags from the bound views; the root view then gets this
        // binding under R.id.dataBinding.
        nameView.setTag(null);
        nameView2.setTag(null);
        statusIcon.setTag(null);

        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        rootLayout = constraintLayout;
        rootLayout.setTag(null);

        detailView.setTag(null);
        avatarView.setTag(null);
        callButton.setTag(null);

        view.setTag(R.id.dataBinding, this);
        // handleCallback's case 1 serves the row listener and its case 2 the call button listener,
        // matching these ids.
        itemClickListener = new ClickCallback(this, 1);
        callClickListener = new ClickCallback(this, 2);

        // Requests the first full bind with only bit 8 set.
        invalidateAll();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never forces a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlagsSnapshot;
        // Takes the snapshot and clears it under the same lock the setters use. A setter that runs
        // during binding sets its bit again and triggers another pass, so its change is not lost.
        synchronized (this) {
            dirtyFlagsSnapshot = dirtyFlags;
            dirtyFlags = 0;
        }

        final ContactDTO contactModel = contact;
        final ContactViewHolder viewHolderModel = viewHolder;
        String nameDisplay = null;
        String presenceName = null;

        // Mask 9 is bit 1 (contact set) or bit 8 (full rebind). A null contact leaves both strings
        // null, and BindingAdapters.setText receives them as null.
        if ((dirtyFlagsSnapshot & 9L) != 0) {
            if (contactModel != null) {
                final PresenceDTO presence = contactModel.getPresence();
                nameDisplay = contactModel.getDisplayName();
                if (presence != null) {
                    // The first name view shows the presence note, not the display name.
                    presenceName = presence.getNote();
                }
            }
        }

        String detailText = null;
        String activitySummary = null;
        String statusDescription = null;
        Drawable statusDrawable = null;
        Drawable avatarDrawable = null;
        boolean isOnline = false;
        boolean hasPhoneNumber = false;
        int detailViewVisibility = 0;
        int presenceNameVisibility = 0;

        // Mask 12 is bit 4 (view holder set) or bit 8. This block reads the contact held by the
        // holder's binding, not this binding's own contact field.
        if ((dirtyFlagsSnapshot & 12L) != 0) {
            if (viewHolderModel != null) {
                var local = viewHolderModel.binding;

                // Compute status icon drawable
                if (local.contact.getTypeEnum() == ContactType.DIRECTORY && viewHolderModel.showsPresence()) {
                    if (local.contact.getIncall()) {
                        statusDrawable = viewHolderModel.itemView.getContext().getDrawable(R.drawable.ic_line_state);
                    } else if (local.contact.getPresence() != null && local.contact.getPresence().getActivity() != null) {
                        if (local.contact.getPresence().getActivity().isAvailable()) {
                            statusDrawable = viewHolderModel.itemView.getContext().getDrawable(R.drawable.ic_presence_green);
                        } else if (!local.contact.getPresence().getActivity().isAvailable()) {
                            statusDrawable = viewHolderModel.itemView.getContext().getDrawable(R.drawable.ic_presence_red);
                        }
                    }
                }

                avatarDrawable = viewHolderModel.getAvatarDrawable();

                // Compute activity detail string
                if (local.contact.getPresence() != null
                        && local.contact.getPresence().getActivity() != null
                        && local.contact.getPresence().getActivity().getExpiration() != null
                        && !local.contact.getPresence().getActivity().getExpiration().isEmpty()
                        && !local.contact.getPresence().getActivity().getExpiration().equals("never")) {

                    final var calendar = CursorUtils.parseDate(
                            local.contact.getPresence().getActivity().getExpiration());
                    final String formattedTime = CursorUtils.formatTime(
                            calendar,
                            viewHolderModel.itemView.getContext().getApplicationContext()
                    );
                    activitySummary = " "
                            + viewHolderModel.itemView.getResources().getString(R.string.presence_activity_ends)
                            + " "
                            + formattedTime;
                } else {
                    activitySummary = "";
                }

                // Compute isOnline via Optional chain
                String presenceEnum = (String) Optional.ofNullable(viewHolderModel.binding.contact)
                        .map(ContactDTO::getPresence)
                        .map(PresenceDTO::getNote)
                        .orElse(null);
                isOnline = presenceEnum != null && !presenceEnum.equals("NONE");

                // Resolve status description from user config
                hasPhoneNumber = viewHolderModel.showsPresence();
                // With an activity, the description is that activity's name from the user config,
                // or empty when the lookup throws IllegalActivityIdException. Without an activity
                // it falls back to the company name.
                if (local.contact.getPresence() != null
                        && local.contact.getPresence().getActivity() != null) {
                    statusDescription = "";
                    try {
                        // Creates the shared UserConfigManager on first use.
                        if (UserConfigManager.instance == null) {
                            UserConfigManager.instance = new UserConfigManager();
                        }
                        UserConfigManager manager = UserConfigManager.instance;
                        statusDescription = manager
                                .findActivity(local.contact.getPresence().getActivity().getId())
                                .getName();
                    } catch (IllegalActivityIdException ignored) {
                        // keep default ""
                    }
                } else {
                    statusDescription = local.contact.getCompany();
                }
            }
            if ((dirtyFlagsSnapshot & 12L) != 0) {
                dirtyFlagsSnapshot |= isOnline ? 128L : 64L;
            }
            if ((dirtyFlagsSnapshot & 12L) != 0) {
                dirtyFlagsSnapshot |= hasPhoneNumber ? 32L : 16L;
            }

            // Visibility of activity name label
            presenceNameVisibility = isOnline ? 0 : 8;

            // Visibility of detail view
            detailViewVisibility = hasPhoneNumber ? 0 : 8;

            // The detail line is the status description joined with the expiration summary by
            // TextJoiner.join.
            detailText = TextJoiner.join(statusDescription, activitySummary);
        }

        if ((dirtyFlagsSnapshot & 9L) != 0) {
            BindingAdapters.setText(nameView, presenceName);
            BindingAdapters.setText(nameView2, nameDisplay);
        }

        if ((dirtyFlagsSnapshot & 12L) != 0) {
            nameView.setVisibility(presenceNameVisibility);
            statusIcon.setImageDrawable(statusDrawable);
            BindingAdapters.setText(detailView, detailText);
            detailView.setVisibility(detailViewVisibility);
            avatarView.setImageDrawable(avatarDrawable);
        }

        // Listeners are attached only on a full rebind (bit 8), because the two callbacks are
        // created once in the constructor.
        if ((dirtyFlagsSnapshot & 8L) != 0) {
            rootLayout.setOnClickListener(itemClickListener);
            callButton.setOnClickListener(callClickListener);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True while any dirty bit is set, including bits a setter added after the last
            // snapshot.
            return dirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigning 8 drops any pending 1 or 4 bits. Bit 8 alone satisfies both the 9 and the
            // 12 masks, so every block still runs.
            dirtyFlags = ((long) 0x00000008);
        }
        requestRebind();
    }

    @Override
    public final void setContact(final ContactDTO value) {
        contact = value;
        synchronized (this) {
            dirtyFlags |= ((long) 0x00000001); // contact changed
        }
        // Notifies observers of this property id, then schedules executeBindings through
        // requestRebind.
        notifyPropertyChanged(13);
        requestRebind();
    }

    @Override
    public final void setViewState(final ContactViewHolder value) {
        viewHolder = value;
        synchronized (this) {
            dirtyFlags |= ((long) 0x00000004); // view holder changed
        }
        notifyPropertyChanged(20);
        requestRebind();
    }

    @Override
    public final void handleCallback(final int viewIndex) {
        // Case 2 opens the call transfer menu for the contact's preferred number and case 1 opens
        // the contact. Any other id does nothing.
        switch (viewIndex) {
            case 2: {
                final ContactViewHolder callerViewState = this.viewHolder;
                // The holder, the contact and a non-empty number must all be present; otherwise
                // the click is ignored without any message.
                if (callerViewState == null) {
                    return;
                }
                final var binding = callerViewState.binding;
                final var contactModel = binding.contact;
                if (contactModel == null) {
                    return;
                }

                String phone = contactModel.getPreferredNumber();
                if (TextUtils.isEmpty(phone)) {
                    return;
                }

                // Walks the ContextWrapper chain from the item view's context to the first
                // AppCompatActivity. A context that is not a wrapper ends the walk, and if no
                // activity is found the menu isn't shown.
                AppCompatActivity activity = null;
                Context context = callerViewState.itemView.getContext();
                while (true) {
                    if (context instanceof ContextWrapper) {
                        if (context instanceof AppCompatActivity) {
                            activity = (AppCompatActivity) context;
                            break;
                        } else {
                            context = ((ContextWrapper) context).getBaseContext();
                        }
                    } else {
                        break;
                    }
                }
                if (activity != null) {
                    CallTransferManager.showTransferMenu(activity, phone, contactModel.getDisplayName(), binding.callSource, new TransferListener());
                }
                return;
            }
            case 1: {
                final ContactViewHolder holder = this.viewHolder;
                if (holder == null) {
                    return;
                }

                var binding = holder.binding;
                // Every contact type except LOCAL goes to the in-app details screen; local
                // contacts open through a system contacts chooser instead.
                if (binding.contact.getTypeEnum() != ContactType.LOCAL) {
                    var contactModel = binding.contact;
                    String effectiveId = contactModel.getEffectiveId();
                    // getEffectiveId supplies the navigation id; an empty one is logged and the
                    // click ends.
                    if (TextUtils.isEmpty(effectiveId)) {
                        Logger2.e("ContactViewHolder", "navigateToDetails: contact has neither contactEntryId nor id, skipping navigation");
                        return;
                    }

                    // Extract optional avatar Uri from the loaded bitmap
                    BitmapDrawable drawable = null;
                    // An avatar that isn't a BitmapDrawable throws ClassCastException, which is
                    // caught here, so it is handled the same as having no avatar.
                    try {
                        drawable = (BitmapDrawable) binding.avatarView.getDrawable();
                    } catch (Exception ignored) {}

                    // A bitmap is saved as profile_<id>.png through ImageUtils.saveImage and the
                    // returned Uri is passed on. No bitmap, or a null result from saving, gives a
                    // null Uri.
                    Uri avatarUri = (Uri) Optional.ofNullable(drawable != null ? drawable.getBitmap() : null)
                            .map(bitmap -> ImageUtils.saveImage(holder.itemView.getContext(), bitmap, "profile_" + contactModel.getId() + ".png"))
                            .orElse(null);

                    ContactDetailArgs args = new ContactDetailArgs(effectiveId, contactModel, avatarUri, contactModel.getDisplayName());

                    NavController navController = Navigation.findNavController(holder.itemView);
                    NavDestination currentDest = navController.getCurrentDestination();
                    // Navigation happens only from the contacts list destination. From anywhere
                    // else the click builds the arguments and then does nothing.
                    if (currentDest != null && currentDest.getId() == R.id.contactsListFragment) {
                        // Persist the current search query into the list's view model
                        View view = holder.itemView;
                        Fragment parentFragment = FragmentManager.findFragment(view);
                        if (parentFragment == null) {
                            ArgumentChecker.fail("View " + view + " does not have a Fragment set");
                        } else {
                            // A list fragment's current query is copied into its view model before
                            // navigation.
                            if (parentFragment instanceof ContactsListFragmentRx) {
                                ContactsListFragmentRx rxFrag = (ContactsListFragmentRx) parentFragment;
                                String query = rxFrag.getQuery();
                                rxFrag.viewModel.currentQuery = query;
                            }
                            FragmentHelper.prepareNavigation(parentFragment);
                            navController.navigate(args, FragmentHelper.defaultOptions());
                        }
                    }
                } else {
                    final var contactModel = binding.contact;
                    String idField = contactModel.getId();
                    final String lookupField = contactModel.getLookup();
                    final Intent browseIntent = new Intent(Intent.ACTION_VIEW);
                    browseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        // A non-numeric id leaves the intent with no data, and the chooser is
                        // still built.
                        long parsedId = Long.parseLong(idField);
                        Uri lookupUri = ContactsContract.Contacts.getLookupUri(parsedId, lookupField);
                        browseIntent.setDataAndType(lookupUri, "vnd.android.cursor.item/contact");
                    } catch (NumberFormatException ignored) {
                        // leave intent without data
                    }
                    final Intent chooser = Intent.createChooser(browseIntent, holder.itemView.getContext().getString(R.string.menu_contacts));
                    // The chooser is started only if some activity resolves it.
                    // FLAG_ACTIVITY_NEW_TASK lets it start from the item view's context even when
                    // that context is not an activity.
                    if (chooser.resolveActivity(holder.itemView.getContext().getPackageManager()) != null) {
                        holder.itemView.getContext().startActivity(chooser);
                    }
                }
            }
        }
    }
}
