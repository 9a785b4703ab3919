/*
 * Holds one contact row in a RecyclerView list and keeps its avatar, call button and long-press
 * menu in step with the bound contact. bind stores the contact in the data binding. When the
 * contact's identity changes, bind resets the cached generated avatar and cancels pending loads;
 * when only the image value changes, it just reloads. loadAvatar first shows an avatar drawn from
 * the display name, then may fetch a real picture on an IO thread and apply it on the main thread,
 * with each subscription kept in disposables so a later bind can cancel it. onCreateContextMenu
 * reads binding.contact at long-press time to decide which inflated items to show and which
 * intents and tags to attach, so a contact must have been bound first.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.ContactsManager;
import com.evrizo.mobile.android.EvrizoChatsManager;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactType;
import com.evrizo.mobile.android.evrizo.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
    /**
     * Collects the avatar-load subscriptions. bind clears it before a new load, which disposes the
     * old ones so a late picture for the previous contact is not delivered to this row.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public ContactItemBindingBase binding;

    /**
     * Cached avatar generated from the name, valid only for avatarName and avatarWidth.
     * avatarWidth of -1 means nothing is cached yet.
     */
    public Drawable avatarDrawable;
    public String avatarName;
    public int avatarWidth = -1;
    /**
     * True once a fetched picture has been set on the avatar view. While it is true,
     * getAvatarDrawable returns the view's current drawable instead of generating one.
     */
    public boolean avatarLoaded = false;


    public ContactViewHolder(View view) {
        super(view);
    }

    public ContactViewHolder(ContactItemBindingBase binding) {
        super(binding.root);
        this.binding = binding;
    }

    /**
     * Bind the contact to the holder.
     *
     * @param contact the contact
     * @param enableCalls whether this holder should show call buttons
     */
    public final void bind(ContactDTO contact, boolean enableCalls) {
        boolean differentContact = false;
        // Identity is the contact id. A contact without an id is the same contact only when it is
        // the same object.
        if (binding.contact == null || (contact.getId() == null && contact != binding.contact)
                || !TextUtils.equals(contact.getId(), binding.contact.getId())) {
            differentContact = true;
        }
        boolean differentAvatar = false;
        // A change in the image value alone triggers a reload without resetting the name-avatar
        // cache or re-registering listeners.
        if (binding.contact == null || contact.getImage() != binding.contact.getImage()) {
            differentAvatar = true;
        }

        // The new contact is stored before the avatar work below, because loadAvatar and
        // getAvatarDrawable read binding.contact.
        binding.setContact(contact);
        if (differentContact) {
            // Clear cached avatar for the new contact.
            avatarDrawable = null;
            avatarName = null;
            avatarWidth = -1;
            avatarLoaded = false;

            // Cancel any previous request to load the avatar
            disposables.clear();

            binding.setViewState(this);

            // Load the avatar as soon as we know which contact we're showing.
            loadAvatar();
            // The menu listener reads binding.contact when the menu opens, so registering it once
            // per contact is enough.
            itemView.setOnCreateContextMenuListener(this);
        } else if (differentAvatar) {
            // Cancel any previous request to load the avatar
            disposables.clear();
            loadAvatar();
        }
        // Runs on every bind, even for the same contact, because enableCalls may differ between
        // binds.
        updateCallButtons(contact.getPreferredNumber(), enableCalls);
        // Applies the pending data-binding updates now, so the recycled row does not briefly show
        // the previous contact's values.
        binding.executePendingBindings();
    }

    /**
     * Drops entries whose number string matches an earlier one, keeping the first entry and the
     * original order. For example, [home A, work A, cell B] gives [home A, cell B]. Numbers are
     * compared as exact strings, and a null or empty list gives a new empty list.
     */
    public final ArrayList<PhoneNumberEntry> getUniquePhoneNumbers(){
        List<PhoneNumberEntry>contactNumbers = binding.contact.getPhonenumbers();
        if(contactNumbers == null || contactNumbers.isEmpty())
            return new ArrayList<>();
        Set<String> seenNumbers = new LinkedHashSet<>();
        ArrayList<PhoneNumberEntry> uniqueContactNumbers = new ArrayList<>();

        for (PhoneNumberEntry phoneNumberEntry : contactNumbers){
            String number = phoneNumberEntry.getNumber();
            if (seenNumbers.add(number))
                uniqueContactNumbers.add(phoneNumberEntry);
        }
        return uniqueContactNumbers;
    }

    /**
     * Width is taken from the measured view, then from the layout params, then 120. For example,
     * before layout the measured width is 0 and a WRAP_CONTENT param is -2, so 120 is used. A
     * 120x120 bitmap is then generated and cached. Once the view measures 96, the width no longer
     * matches and a new bitmap is drawn. A null contact draws from an empty name.
     */
    public final Drawable getAvatarDrawable() {
        if (avatarLoaded) {
            return binding.avatarView.getDrawable();
        }
        String contactName = binding.contact != null ? binding.contact.getDisplayName() : "";
        int width = binding.avatarView.getWidth();
        if (width <= 0 && binding.avatarView.getLayoutParams() != null) {
            width = binding.avatarView.getLayoutParams().width;
        }
        if (width <= 0) {
            width = 120; // Fail safe
        }
        if (width <= 0) {
            return itemView.getContext().getDrawable(R.drawable.default_avatar);
        }
        // Regenerates only when nothing is cached or the name or width has changed since the
        // cached bitmap was made.
        if (avatarDrawable == null || !TextUtils.equals(contactName, avatarName) || width != avatarWidth) {
            Bitmap avatarBitmap = UiUtils.createAvatarBitmap(width, width, contactName);
            // If no bitmap can be created, the default avatar resource is cached under this name
            // and width instead.
            if (avatarBitmap != null) {
                avatarDrawable = new BitmapDrawable(itemView.getResources(), avatarBitmap);
            } else {
                avatarDrawable = itemView.getContext().getDrawable(R.drawable.default_avatar);
            }
            avatarName = contactName;
            avatarWidth = width;
        }
        return avatarDrawable;
    }

    /**
     * Matches the lowercased type in a fixed order, so the first hit wins: "Work Fax" gives the
     * fax label, and "Mobile Work" gives the cell label. An unmatched type gives the other label,
     * and a null type throws NullPointerException.
     */
    public final String getPhoneLabel(PhoneNumberEntry entry){
        String phoneLabel = entry.getType().toLowerCase();
        if (phoneLabel.contains("fax")) {
            return itemView.getResources().getString(R.string.detail_fax_title);
        }
        else if (phoneLabel.contains("cell") || phoneLabel.contains("mobile")) {
            return itemView.getResources().getString(R.string.detail_cell_title);
        }
        else if (phoneLabel.contains("work")) {
            return itemView.getResources().getString(R.string.detail_work_title);
        }
        else if (phoneLabel.contains("home")) {
            return itemView.getResources().getString(R.string.detail_home_title);
        }
        else {
            return itemView.getResources().getString(R.string.detail_other_title);
        }
    }

    /**
     * Treats "NONE" as no number. Unlike updateCallButtons, an empty string counts as having a
     * preferred number here.
     */
    public final boolean hasPreferredNumber() {
        final String preferredNumber = (String) Optional.ofNullable(this.binding.contact)
                .map(ContactDTO::getPreferredNumber)
                .orElse(null);

        // Return true if preferredNumber is not null and is different from "NONE".
        return preferredNumber != null && !preferredNumber.equals("NONE");
    }

    /**
     * Shows the generated avatar right away, then loads the contact's own picture if there is one.
     */
    public final void loadAvatar() {
        // The flag is cleared before showDefaultAvatar so getAvatarDrawable draws the name avatar
        // instead of returning the previous picture.
        avatarLoaded = false;
        showDefaultAvatar();

        final ContactItemBindingBase binding = this.binding;
        // The contact must already be bound. A picture is fetched by id only when there is an id
        // and the image value is positive, and the image is passed as its decimal string.
        if (binding.contact.getId() != null && binding.contact.getImage() > 0) {
            // Load contact using IDs
            String id = binding.contact.getId();
            String image = binding.contact.getImage() + "";
            AvatarImageFetch avatarImageFetch = new AvatarImageFetch(id, image);
            // The fetch runs on the IO scheduler, and results are delivered on the main thread,
            // where the view is changed.
            new ObservableCreate<>(avatarImageFetch)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onComplete() {}

                        @Override
                        public void onError(Throwable th) {
                            // On failure, the row falls back to the name avatar already generated
                            // for this contact and width.
                            showDefaultAvatar();
                        }

                        @Override
                        public void onNext(Object obj2) {
                            Bitmap avatar1 = (Bitmap) obj2;
                            // The flag is set with the picture, so later showDefaultAvatar calls
                            // return this picture instead of replacing it.
                            ContactViewHolder.this.avatarLoaded = true;
                            ContactViewHolder.this.binding.avatarView.setImageBitmap(avatar1);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // Registering each subscription lets bind cancel it through
                            // disposables.clear().
                            disposables.add(disposable);
                        }
                    });
        } else if (binding.contact.getTypeEnum() == ContactType.LOCAL) {
            // No ID or image, attempt to load contact by number
            LocalAvatarFetch localAvatarFetch = new LocalAvatarFetch(itemView.getContext(),
                                                                     binding.contact.getPreferredNumber());
            new ObservableCreate<>(localAvatarFetch)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onComplete() {}

                        @Override
                        public void onError(Throwable th) {
                            showDefaultAvatar();
                        }

                        @Override
                        public void onNext(Object obj2) {
                            Bitmap avatar1 = (Bitmap) obj2;
                            ContactViewHolder.this.avatarLoaded = true;
                            ContactViewHolder.this.binding.avatarView.setImageBitmap(avatar1);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            disposables.add(disposable);
                        }
                    });
        } else {
            // Neither fetch applies, so only the generated name avatar is shown.
            showDefaultAvatar();
        }
    }

    /** Presence (state icon, activity line) shows for the back end's contacts, not the phone's. */
    public final boolean showsPresence() {
        return binding.contact != null && binding.contact.getTypeEnum() != ContactType.LOCAL;
    }

    /**
     * Show the avatar drawn from the contact's name.
     */
    public final void showDefaultAvatar() {
        binding.avatarView.setImageDrawable(getAvatarDrawable());
    }

    /**
     * Show the call button only when calling is enabled and there is a number to call.
     *
     * @param contactNumber the phone number, if known
     * @param canCall whether calling is enabled
     */
    public final void updateCallButtons(String contactNumber, boolean canCall) {
        // Hidden when calling is disabled or the number is null, empty or "NONE".
        boolean visible = canCall && !TextUtils.isEmpty(contactNumber) && !"NONE".equals(contactNumber);
        if (!visible) {
            // Hide popup menu if visible
            PopupMenu popupMenu = CallTransferManager.popupMenu;
            if (popupMenu != null) {
                popupMenu.dismiss();
            }
        }
        binding.callButton.setVisibility(visible ? View.VISIBLE: View.GONE);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        final ContactDTO _contact = binding.contact;
        final ImageView avatarView = binding.avatarView;
        menu.setHeaderTitle(_contact.getDisplayName());
        MenuInflater menuInflater = new MenuInflater(view.getContext());
        menuInflater.inflate(R.menu.contact_context_menu, menu);

        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i) != null) {
                menu.getItem(i).getActionView().setTag(R.id.TAG_VIEW_HOLDER, _contact);
            }
        }



        ContactType effectiveContactType = _contact.getEffectiveContactType();
        // Computed once from the effective type and used only for the add-as submenu at the end.
        boolean isDirectoryOrExternal = effectiveContactType == ContactType.DIRECTORY || effectiveContactType == ContactType.EXTERNAL;
        // Phone contacts, and contacts without a preferred number, offer the de-duplicated numbers
        // list. Other contacts show the single call item for their preferred number, with no
        // intent attached.
        if (_contact.getTypeEnum() == ContactType.LOCAL || TextUtils.isEmpty(_contact.getPreferredNumber())) {

            ArrayList<PhoneNumberEntry> uniqueContactNumbers =getUniquePhoneNumbers();
            if (!uniqueContactNumbers.isEmpty()) {
                // With two or more distinct numbers, each one becomes a submenu entry labelled
                // "Call <label> (<number>)". Each entry gets an intent carrying the number and
                // name, and an action view tagged with the contact. The parent's tag is then
                // cleared to null. With one number, only the single item is shown, with its
                // intent.
                if (uniqueContactNumbers.size() > 1) {
                    menu.findItem(R.id.context_menu_call_multiple_numbers)
                            .setVisible(true);

                    String callName ;
                    for (PhoneNumberEntry number : uniqueContactNumbers) {

                        callName = itemView.getResources().getString(R.string.detail_call) + " "
                                + getPhoneLabel(number) +" (" + number.getNumber()+ ")";

                        MenuItem subItem = menu.findItem(R.id.context_menu_call_multiple_numbers)
                                .getSubMenu()
                                .add(1, R.id.context_menu_call_multiple_numbers,
                                        0, callName);
                        Intent intent = new Intent();
                        intent.putExtra("number", number.getNumber());
                        intent.putExtra("name", _contact.getDisplayName());
                        subItem.setActionView(R.layout.empty_list_header);
                        subItem.getActionView().setTag(R.id.TAG_VIEW_HOLDER, _contact);
                        subItem.setIntent(intent);
                    }
                    menu.findItem(R.id.context_menu_call_multiple_numbers).getActionView()
                            .setTag(R.id.TAG_VIEW_HOLDER, null);
                } else {
                    menu.findItem(R.id.context_menu_call_single_number)
                            .setVisible(true);
                    PhoneNumberEntry number = uniqueContactNumbers.get(0);
                    MenuItem item = menu.findItem(R.id.context_menu_call_single_number);
                    Intent intent = new Intent();
                    intent.putExtra("number", number.getNumber());
                    intent.putExtra("name", _contact.getDisplayName());
                    item.setIntent(intent);
                }
            }
        } else {

            if (!TextUtils.isEmpty(_contact.getPreferredNumber())) {
                menu.findItem(R.id.context_menu_call_single_number)
                        .setVisible(true);

            }

        }

        // Call transfer menu.
        if(CallTransferManager.isTransferAvailable())
        {
            if (_contact.getTypeEnum() == ContactType.LOCAL || TextUtils.isEmpty(_contact.getPreferredNumber())) {
                ArrayList<PhoneNumberEntry> uniqueContactNumbers =getUniquePhoneNumbers();
                if (!uniqueContactNumbers.isEmpty()) {
                    if (uniqueContactNumbers.size() > 1) {
                        menu.findItem(R.id.context_menu_transfer_multiple_numbers)
                                .setVisible(true);
                        String callName ;
                        for (PhoneNumberEntry number : uniqueContactNumbers) {

                            callName = itemView.getResources().getString(R.string.detail_call) + " "
                                    + getPhoneLabel(number) +" (" + number.getNumber()+ ")";

                            MenuItem subItem = menu.findItem(R.id.context_menu_transfer_multiple_numbers)
                                    .getSubMenu()
                                    .add(1, R.id.context_menu_transfer_multiple_numbers,
                                            0, callName);
                            Intent intent = new Intent();
                            intent.putExtra("number", number.getNumber());
                            intent.putExtra("name", _contact.getDisplayName());
                            subItem.setActionView(R.layout.empty_list_header);
                            subItem.getActionView().setTag(R.id.TAG_VIEW_HOLDER, _contact);
                            subItem.setIntent(intent);
                        }
                        menu.findItem(R.id.context_menu_transfer_multiple_numbers).getActionView()
                                .setTag(R.id.TAG_VIEW_HOLDER, null);
                    } else {

                        menu.findItem(R.id.context_menu_transfer_single_number)
                                .setVisible(true);
                        PhoneNumberEntry number = uniqueContactNumbers.get(0);
                        MenuItem item = menu.findItem(R.id.context_menu_transfer_single_number);
                        Intent intent = new Intent();
                        intent.putExtra("number", number.getNumber());
                        intent.putExtra("name", _contact.getDisplayName());
                        item.setIntent(intent);
                    }
                }
            } else {

                if (!TextUtils.isEmpty(_contact.getPreferredNumber())) {
                    menu.findItem(R.id.context_menu_transfer_single_number)
                            .setVisible(true);

                }
                // While a call is held, the single-number item carries a blind transfer intent.
                if(CallStateManager.getHeldCall() != null)
                    menu.findItem(R.id.context_menu_transfer_single_number).setIntent(new Intent("blindTransfer"));
            }
        }

        if (EvrizoChatsManager.isChatAvailable(_contact)) {
            menu.findItem(R.id.context_menu_chat).setVisible(true);
        }

        // SMS menu, when the contact can receive SMS.
        if (_contact.canSMS()) {
            ArrayList<PhoneNumberEntry> uniqueContactNumbers =getUniquePhoneNumbers();
            if (!uniqueContactNumbers.isEmpty()) {
                if (uniqueContactNumbers.size() > 1) {
                    menu.findItem(R.id.context_menu_sms_multiple_numbers)
                            .setVisible(true);
                    String callName ;
                    for (PhoneNumberEntry number : uniqueContactNumbers) {

                        callName = getPhoneLabel(number) +" (" + number.getNumber()+ ")";

                        MenuItem subItem = menu.findItem(R.id.context_menu_sms_multiple_numbers)
                                .getSubMenu()
                                .add(1, R.id.context_menu_sms_multiple_numbers,
                                        0, callName);
                        Intent intent = new Intent();
                        intent.putExtra("number", number.getNumber());
                        intent.putExtra("name", _contact.getDisplayName());
                        subItem.setActionView(R.layout.empty_list_header);
                        subItem.getActionView().setTag(R.id.TAG_VIEW_HOLDER, _contact);
                        subItem.setIntent(intent);
                    }
                } else {
                    menu.findItem(R.id.context_menu_sms_single_number)
                            .setVisible(true);
                    PhoneNumberEntry number = uniqueContactNumbers.get(0);
                    MenuItem item = menu.findItem(R.id.context_menu_sms_single_number);
                    Intent intent = new Intent();
                    intent.putExtra("number", number.getNumber());
                    intent.putExtra("name", _contact.getDisplayName());
                    item.setIntent(intent);
                }
            }
        }

        // Personal and external contacts can be removed; the remove item is shown in red.
        if((_contact.isPersonalContact() || _contact.isExternalContact()) && !hasPreferredNumber()){
            menu.findItem(R.id.context_menu_remove).setVisible(true);
            Context ctx = itemView.getContext();
            MenuItem removeItem = menu.findItem(R.id.context_menu_remove);
            SpannableString title = new SpannableString(String.valueOf(removeItem.getTitle()));
            title.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.text_color_red, ctx.getTheme())), 0, title.length(), 0);
            removeItem.setTitle(title);

        } else if (_contact.getTypeEnum() == ContactType.LOCAL) {
            menu.findItem(R.id.context_menu_add).setVisible(true);
        }

        // Sharing is offered for every contact that is not a phone contact. The share item's tag
        // carries a bitmap only when the image value is positive and the avatar view currently
        // holds a BitmapDrawable; otherwise it carries null.
        if (_contact.getTypeEnum() != ContactType.LOCAL) {
            menu.findItem(R.id.context_menu_share).setVisible(true);
            Bitmap aBitmap = null;
            boolean hasAvatarBitmap = _contact != null && _contact.getImage() > 0 && avatarView.getDrawable() instanceof BitmapDrawable;
            if (hasAvatarBitmap) {
                aBitmap = ((BitmapDrawable) avatarView.getDrawable()).getBitmap();
            }
            // Contact photo to be shared
            menu.findItem(R.id.context_menu_share).getActionView().setTag(R.id.TAG_VIEW_HOLDER_3, aBitmap);
        }

        // Enable email action when email is present
        if(!TextUtils.isEmpty(_contact.getEmail())){
            menu.findItem(R.id.context_menu_email).setVisible(true);
        }

        // The add-as submenu sits at order 9, and its title says mark-as when the contact is
        // already in the list. Items 102 to 105 are checked only when the contact is in the list
        // and its status name matches that item. Each icon is tinted with the accent colour using
        // SRC_ATOP. The group is made exclusively checkable, so at most one item shows as checked.
        if (isDirectoryOrExternal) {
            int aMenuItemOrder = 9;
            int aMenuItemId = R.id.context_menu_add_as;
            Menu addMenu = menu.addSubMenu(0, aMenuItemId, aMenuItemOrder, _contact.getInlist() ? R.string.context_menu_mark_as : R.string.context_menu_add_as);
            String contactStatus = _contact.getContactStatus();
            boolean inList = _contact.getInlist();
            addMenu.add(0, 103, 0, R.string.add_local_contact_favorite).setActionView(R.layout.empty_list_header).setIcon(R.drawable.ic_navbar_star).setChecked(inList && TextUtils.equals(contactStatus, ContactsManager.ContactStatus.FAVORITE.name()));
            addMenu.add(0, 102, 0, R.string.add_local_contact_contact).setActionView(R.layout.empty_list_header).setIcon(R.drawable.ic_navbar_star_hollow).setChecked(inList && TextUtils.equals(contactStatus, ContactsManager.ContactStatus.CONTACT.name()));
            addMenu.add(0, 104, 0, R.string.add_local_contact_vip).setActionView(R.layout.empty_list_header).setIcon(R.drawable.ic_navbar_heart).setChecked(inList && TextUtils.equals(contactStatus, ContactsManager.ContactStatus.VIP.name()));
            addMenu.add(0, 105, 0, R.string.add_local_contact_blocked).setActionView(R.layout.empty_list_header).setIcon(R.drawable.ic_navbar_block).setChecked(inList && TextUtils.equals(contactStatus, ContactsManager.ContactStatus.BLOCKED.name()));
            for (int i2 = 0; i2 < addMenu.size(); i2++) {
                if (addMenu.getItem(i2) != null) {
                    addMenu.getItem(i2).getActionView().setTag(R.id.TAG_VIEW_HOLDER, _contact);
                    Context ctx = itemView.getContext();
                    Drawable ic = addMenu.getItem(i2).getIcon();
                    ic.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ctx.getColor(R.color.accent_color), BlendModeCompat.SRC_ATOP));
                }
            }
            addMenu.setGroupCheckable(0, true, true);
        }

    }
}
