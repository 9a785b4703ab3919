/*
 * Shows one contact's details screen and keeps it in step with presence, call-transfer and
 * contact-status changes. onCreateView takes the contact from the navigation arguments unless the
 * fragment-scoped view model already holds one, binds the header, presence section, detail rows,
 * transfer button and action buttons from that shared CombinedContactInfo, then observes the view
 * model's LiveData. Menu actions change the contact's status either through an Rx pipeline or
 * through HTTP requests added to the app's Volley queue, and mostly refresh by calling
 * refreshCallTransfer, which reloads the contact in the view model. onResume and onPause register
 * and unregister the fragment and its transferListener with the application and
 * CallTransferManager, and onDestroyView drops the view references. The bind methods need rootView
 * inflated and viewModel set first, and setTransferButtonEnabled needs the transferLayout assigned
 * by bindTransferButton.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.android.volley.Request;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evrizo.mobile.android.ApiUris;
import com.evrizo.mobile.android.AuthConfig;
import com.evrizo.mobile.android.ContactAddErrorListener;
import com.evrizo.mobile.android.ContactSaveSuccessListener;
import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.ContactsManager;
import com.evrizo.mobile.android.ContactsManager.PresenceAccessRight;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.IllegalActivityIdException;
import com.evrizo.mobile.android.IllegalRoleIdException;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.EvrizoChatsManager;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.permissions.BluetoothPermissionRequester;
import com.evrizo.mobile.android.presence.FuturePresenceManager;
import com.evrizo.mobile.android.rx.services.contacts.model.ActivityDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactStatus;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactType;
import com.evrizo.mobile.android.rx.services.contacts.model.PresenceDTO;
import com.evrizo.mobile.android.ui.components.DstnyDropdown;
import com.evrizo.mobile.android.ui.viewmodels.DetailFragmentRxViewModel;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import kotlin.collections.EmptyList;

import org.json.JSONObject;
import org.gallarel.android.sdk.api.extensions.StringsKt;

import unnamed.ActivityDropdownAdapter;
import unnamed.ActivityItem;
import unnamed.ActivityItemClickListener;
import unnamed.ContactSearchManager;
import unnamed.DiversionViewModel;
import unnamed.FragmentHelper;
import unnamed.JsonRequest;
import unnamed.PhoneNumberEntry;
import unnamed.RoleItem;
import unnamed.ShareHelper;
import unnamed.StatusUpdateSource;
import unnamed.ToolbarBinder;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import unnamed.AdminContactErrorListener;
import unnamed.AdminContactResponseListener;
import unnamed.AppLog;
import unnamed.AudioPlayer;
import unnamed.AvatarUtils;
import unnamed.BaseFragment;
import unnamed.BlockCancelListener;
import unnamed.BlockConfirmListener;
import unnamed.CallButtonClickListener;
import unnamed.CallStateRunnable;
import unnamed.TransferAware;
import unnamed.ChatButtonClickListener;
import unnamed.ContactCursorObserver;
import unnamed.ContactEventListener;
import unnamed.ContactObserver;
import unnamed.ContactStatusConsumer;
import unnamed.CopyContextMenuListener;
import unnamed.CustomActivityClickListener;
import unnamed.DeleteCancelListener;
import unnamed.DeleteConfirmListener;
import unnamed.DetailsFragmentRxArgs;
import unnamed.DirectoryField;
import unnamed.DirectoryFieldDefinition;
import unnamed.DirectoryFields;
import unnamed.EmailClickListener;
import unnamed.FieldNameTranslator;
import unnamed.FutureMoreClickListener;
import unnamed.ImageLoadedObserver;
import unnamed.ImageVersionObserver;
import unnamed.NoteConfirmListener;
import unnamed.PermissionRequestListener;
import unnamed.PhoneCallClickListener;
import unnamed.PostalAddress;
import unnamed.PresenceRequest;
import unnamed.PresenceRequestManager;
import unnamed.PresenceUpdateCallback;
import unnamed.ProgressUtils;
import unnamed.ResultHandler;
import unnamed.RoleItemClickListener;
import unnamed.SmsButtonClickListener;
import unnamed.TransferClickListener;
import unnamed.TransferNumberClickListener;
import unnamed.UnfavoriteCancelListener;
import unnamed.UnfavoriteConfirmListener;

/**
 * Acts as the listener for contact events, pull-to-refresh, transfer-mode changes and Bluetooth
 * permission prompts. Most fields hold views that the bind methods look up again on each bind, and
 * onDestroyView clears several of them.
 */
public class DetailsFragmentRx extends BaseFragment implements ContactEventListener, SwipeRefreshLayout.OnRefreshListener, TransferAware, PermissionRequestListener {
    // UI Components - Header
    public ImageView headerPhoto;
    /**
     * The three action-button containers are found in onCreateView, given their click listeners
     * there, shown, hidden or dimmed by updateActionButtons, and nulled in onDestroyView.
     */
    public View callButtonContainer;
    public View chatButtonContainer;
    public View smsButtonContainer;
    public com.google.android.material.textfield.TextInputLayout noteInputLayout;
    public com.google.android.material.textfield.TextInputEditText noteTextField;
    /**
     * activityDropdown, activityAutoComplete and roleDropdown are reassigned on every
     * bindPresenceSection call; findSelectedActivity and onPause read them and check for null,
     * because they stay null until the presence section has been bound once.
     */
    public DstnyDropdown activityDropdown;
    public AutoCompleteTextView activityAutoComplete;
    public DstnyDropdown roleDropdown;

    // UI Components - Progress Bars
    public ProgressBar activityProgressBar;
    public ProgressBar roleProgressBar;

    // State
    public DiversionViewModel loadingViewModel;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created lazily by bindFutureEvents and kept across rebinds, so that each later bind can
     * clear the event rows the previous bind placed in its container.
     */
    public FuturePresenceView futurePresenceState = null;

    /**
     * Fragment-scoped, so it and the contactInfo it owns survive configuration changes, while the
     * views held by this fragment are rebuilt.
     */
    public DetailFragmentRxViewModel viewModel;

    /**
     * The player is released in both onPause and onDestroyView; onResume creates a new AudioPlayer
     * only when the controller exists but has no player.
     */
    public PlaybackController callController;
    public PopupMenu popupMenu;
    public BluetoothPermissionRequester permissionManager;
    /**
     * Stays null until bindTransferButton runs, and setTransferButtonEnabled dereferences it, so
     * that method may be called only after a bind.
     */
    public View transferLayout = null;
    /**
     * Cached result of CallTransferManager.isTransferAvailable; it decides whether phone rows get
     * the transfer icon and whether the transfer button shows. It is re-read in onCreateView and
     * refreshCallTransfer and set directly by onTransferModeChanged.
     */
    public boolean transferEnabled = false;
    public String contactName;
    public View rootView;
    /**
     * Captured in onCreateOptionsMenu and null until then, so every reader checks it before
     * disabling or re-enabling the actionbar_menu item.
     */
    public Menu optionsMenu;

    /**
     * Same object as viewModel.contactInfo, assigned in onCreateView; a decoded profile bitmap
     * stored on it is seen by loadAvatar and by the share action.
     */
    public CombinedContactInfo contactInfo;
    /**
     * presenceNote, activityId and roleId hold the values last read from the contact's presence by
     * bindPresenceSection; each is "" rather than null when the presence has no value.
     */
    public String presenceNote;
    public String activityId;
    public String roleId;
    public PresenceRequest pendingPresenceRequest;

    public DetailsFragmentRx() { }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);

        // Transitions are set up only on a fresh creation, not when the fragment is restored from
        // saved state.
        if (savedInstanceState == null) {
            FragmentHelper.setupTransitions(this);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(com.evrizo.mobile.android.evrizo.R.menu.contact_details_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // Kept so menu actions and restoreMenuAfterStop can disable or re-enable the
        // actionbar_menu item outside the menu callbacks.
        optionsMenu = menu;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.evrizo.mobile.android.evrizo.R.layout.contact_details_fragment_v2, container, false);

        // Obtain the fragment-scoped view model
        viewModel = new ViewModelProvider(this).get(DetailFragmentRxViewModel.class);

        // Process arguments into entry
        Bundle args = getArguments();
        // The raw Bundle and the parsed entry are both kept on the view model; entry stays null
        // when the fragment was started without arguments.
        viewModel.arguments = args;
        DetailsFragmentRxArgs entry = null;
        if (args != null) {
            entry = DetailsFragmentRxArgs.Companion.fromBundle(args);
        }
        viewModel.entry = entry;

        CombinedContactInfo info = viewModel.contactInfo;
        // The argument's contact is used only when the view model has none yet, so a contact
        // already loaded or reloaded by a previous view (for example before a rotation) is not
        // replaced by the navigation argument.
        if (info.contactDTO == null) {
            info.contactDTO = entry != null ? entry.contact : null;
        }
        contactInfo = viewModel.contactInfo;

        // Setup UI components
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(com.evrizo.mobile.android.evrizo.R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The size 1 is SwipeRefreshLayout.DEFAULT, the normal-sized spinner.
        swipeRefreshLayout.setSize(1);

        headerPhoto = (ImageView) rootView.findViewById(com.evrizo.mobile.android.evrizo.R.id.detail_header_photo);

        // Read before the detail rows are bound, because bindContactDetails and bindTransferButton
        // take this value to decide whether transfer controls appear.
        transferEnabled = CallTransferManager.isTransferAvailable();

        // Obtain the activity-scoped loading view model
        loadingViewModel = new ViewModelProvider(requireActivity()).get(DiversionViewModel.class);

        callButtonContainer = rootView.findViewById(com.evrizo.mobile.android.evrizo.R.id.call_button_container);
        chatButtonContainer = rootView.findViewById(com.evrizo.mobile.android.evrizo.R.id.chat_button_container);
        smsButtonContainer = rootView.findViewById(com.evrizo.mobile.android.evrizo.R.id.sms_button_container);

        callButtonContainer.setOnClickListener(new CallButtonClickListener(this));
        chatButtonContainer.setOnClickListener(new ChatButtonClickListener(this, 2));
        smsButtonContainer.setOnClickListener(new SmsButtonClickListener(this, 2));

        if (this.getArguments() != null) {
            // Parsed a second time from the same Bundle; only its profilePictureUri is read below.
            DetailsFragmentRxArgs entry_2 = DetailsFragmentRxArgs.Companion.fromBundle(this.getArguments());

            // All three bind steps dereference contactDTO, so they run only once a contact is
            // known.
            if (contactInfo.contactDTO != null) {
                bindPresenceSection(this.rootView);
                bindContactDetails(this.rootView, this.transferEnabled);
                bindTransferButton(this.rootView, this.transferEnabled);
            }
            // Safe to call before a contact exists because it returns early when rootView or
            // contactDTO is null.
            updateActionButtons();

            Uri avatarUri = entry_2.profilePictureUri;
            if (avatarUri != null) {
                Bitmap bmp = null;
                // Try-with-resources closes the stream; an unopenable URI or a decode failure is
                // logged and leaves bmp null, so loadAvatar falls back to an initials avatar or
                // the default drawable.
                try (java.io.InputStream in = requireActivity().getContentResolver().openInputStream(avatarUri)) {
                    if (in != null) {
                        bmp = BitmapFactory.decodeStream(in);
                    } else {
                        AppLog.e("DetailsFragmentRx", "Unable to open profile picture URI: " + avatarUri);
                    }
                } catch (Exception e) {
                    AppLog.e("DetailsFragmentRx", Log.getStackTraceString(e));
                }
                // Stored on the shared info, so a null here also clears any bitmap that was set
                // before.
                contactInfo.bitmap = bmp;
                loadAvatar(headerPhoto);
            }

            contactName = viewModel.getDisplayName();

            // The image is requested only when there is a contact and a non-empty contact id.
            if (contactInfo.contactDTO != null && !TextUtils.isEmpty(viewModel.getContactId())) {
                viewModel.loadImage(contactInfo.contactDTO.getImage(), viewModel.getContactId());
            }
        }

        // Runs even without arguments; with no contact the type is null, which is not NUMBER, the
        // access string then defaults to "NONE", and the future section ends up hidden.
        bindFutureEvents(rootView);

        // Observe view model state
        viewModel.getContactCursor().observe(this.getViewLifecycleOwner(), new ContactCursorObserver(this));
        viewModel.contact.observe(this.getViewLifecycleOwner(), new ContactObserver(this, 0));
        viewModel.imageLoaded.observe(this.getViewLifecycleOwner(), new ImageLoadedObserver(this, 0));
        viewModel.imageVersion.observe(this.getViewLifecycleOwner(), new ImageVersionObserver(this, 0));

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MaterialToolbar toolbar = (MaterialToolbar) view.findViewById(com.evrizo.mobile.android.evrizo.R.id.toolbar);
        ToolbarBinder.bind(this, toolbar);
        // Results a child fragment posts under this key reach ResultHandler, and only while this
        // view is alive, because the listener is bound to the view lifecycle owner.
        getChildFragmentManager().setFragmentResultListener("custom_activity_scenario_req_key", getViewLifecycleOwner(),
                new ResultHandler(this, 3));
    }

    /**
     * Fills the presence block (note, activity, role) and the header name from the contact's
     * presence and the view model's three access rights. The block is hidden when there is no
     * presence, in admin mode, for a personal contact, or when all three rights are NONE. Each
     * visible part is either editable (WRITE) or a read-only label, and the note, activity id and
     * role id read here are stored on the fragment for later handlers.
     */
    public final void bindPresenceSection(View presenceContainer) {
        View headerView = presenceContainer.findViewById(com.evrizo.mobile.android.evrizo.R.id.header);
        View presenceView = presenceContainer.findViewById(com.evrizo.mobile.android.evrizo.R.id.presence);

        // Null when either the contact or its presence is missing; a non-null presence therefore
        // implies a non-null contactDTO for the isPersonalContact call below.
        PresenceDTO presenceDTO = Optional.ofNullable(contactInfo.contactDTO)
                .map(dto -> dto.getPresence())
                .orElse(null);
        String expirationText = null;

        // The widgets are looked up again on every bind, so the fields always point at the current
        // view hierarchy.
        activityDropdown = (DstnyDropdown) presenceView.findViewById(com.evrizo.mobile.android.evrizo.R.id.activity_dropdown_layout);
        activityAutoComplete     = (AutoCompleteTextView) activityDropdown.getAutoCompleteTextView();
        roleDropdown             = (DstnyDropdown) presenceView.findViewById(com.evrizo.mobile.android.evrizo.R.id.role_dropdown_layout);
        AutoCompleteTextView rolePopupSpinner  = (AutoCompleteTextView) roleDropdown.getAutoCompleteTextView();
        noteInputLayout          = (TextInputLayout) presenceView.findViewById(com.evrizo.mobile.android.evrizo.R.id.note_input_layout);
        noteTextField            = (TextInputEditText) presenceView.findViewById(com.evrizo.mobile.android.evrizo.R.id.noteTextField);
        activityProgressBar      = (ProgressBar) presenceView.findViewById(com.evrizo.mobile.android.evrizo.R.id.progress_bar_activity);
        roleProgressBar          = (ProgressBar) presenceView.findViewById(com.evrizo.mobile.android.evrizo.R.id.progress_bar_role);

        if (presenceDTO != null && !viewModel.isAdminMode() && !this.contactInfo.contactDTO.isPersonalContact()) {
            // One right other than NONE is enough to show the section; the rights are then checked
            // one at a time below.
            if (viewModel.getNoteAccessRight() != PresenceAccessRight.NONE || viewModel.getRoleAccessRight() != PresenceAccessRight.NONE || viewModel.getActivityAccessRight() != PresenceAccessRight.NONE) {
                presenceView.setVisibility(View.VISIBLE);

                // Bind note
                ContactDTO noteContact = viewModel.contactInfo.contactDTO;
                PresenceDTO notePresence = noteContact != null ? noteContact.getPresence() : null;
                String note = notePresence != null ? notePresence.getNote() : null;
                // An absent note becomes "" so the text field and the dialog never receive null.
                this.presenceNote = note != null ? note : "";
                PresenceAccessRight presenceAccess = viewModel.getNoteAccessRight();
                if (presenceAccess == PresenceAccessRight.NONE) {
                    noteInputLayout.setVisibility(View.GONE);
                } else {
                    noteInputLayout.setVisibility(View.VISIBLE);
                    noteInputLayout.setExpandedHintEnabled(false);
                    noteTextField.setText(presenceNote);

                    boolean isWriteAccess = viewModel.getNoteAccessRight() == PresenceAccessRight.WRITE;
                    if (noteInputLayout != null && noteTextField != null) {
                        // The field never takes focus or shows a cursor; with WRITE access the
                        // note is edited only in the dialog opened by the end icon or a tap on the
                        // field.
                        noteTextField.setFocusable(false);
                        noteTextField.setFocusableInTouchMode(false);
                        noteTextField.setCursorVisible(false);
                        if (isWriteAccess) {
                            noteInputLayout.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
                            noteInputLayout.setEndIconDrawable(com.evrizo.mobile.android.evrizo.R.drawable.ic_content_edit);
                            // Both click paths pass the field's current text, or "" when getText
                            // returns null, as the dialog's starting text.
                            noteInputLayout.setEndIconOnClickListener(v -> showNoteDialog(noteTextField.getText() != null ? noteTextField.getText().toString() : ""));
                            noteTextField.setClickable(true);
                            noteTextField.setOnClickListener(v -> showNoteDialog(noteTextField.getText() != null ? noteTextField.getText().toString() : ""));
                            noteInputLayout.setClickable(true);
                        } else {
                            noteInputLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);
                            noteTextField.setClickable(false);
                            noteTextField.setLongClickable(false);
                            noteTextField.setOnClickListener(null);
                            // Removing the key listener makes the read-only note impossible to
                            // edit from the keyboard.
                            noteTextField.setKeyListener(null);
                            noteInputLayout.setClickable(false);
                            noteInputLayout.setFocusable(false);
                        }
                    }
                }

                // Bind activity (first level)
                ContactDTO activityContact = viewModel.contactInfo.contactDTO;
                PresenceDTO activityPresence = activityContact != null ? activityContact.getPresence() : null;
                ActivityDTO activityDTO = activityPresence != null ? activityPresence.getActivity() : null;
                String currentActivityId = activityDTO != null ? activityDTO.getId() : null;
                // "" when no activity is set; the name lookup below is skipped for "", so
                // activityName stays "".
                this.activityId = currentActivityId != null ? currentActivityId : "";
                String activityLabel = this.activityId;
                String activityName = "";
                if (activityLabel.length() != 0) {
                    // An unknown id either returns null or throws IllegalActivityIdException; both
                    // leave activityName as "", which the read-only branch later shows as "-".
                    try {
                        // The shared UserConfigManager is created here on first use if nothing has
                        // created it yet; the same check repeats before each later use in this
                        // class.
                        if (UserConfigManager.instance == null) {
                            UserConfigManager.instance = new UserConfigManager();
                        }
                        ActivityItem activity = UserConfigManager.instance.findActivity(activityLabel);
                        if (activity != null) {
                            String activityLabel2 = activity.getName();
                            activityName = (activityLabel2 != null) ? activityLabel2 : "";
                        } else {
                            activityName = "";
                        }
                    } catch (IllegalActivityIdException e) {
                        activityName = "";
                    }
                }
                // Icon choice: a contact in a call gets the line-state icon; otherwise an
                // available presence gets green; anything else, including no contact, keeps red.
                int icon = com.evrizo.mobile.android.evrizo.R.drawable.ic_presence_red;
                ContactDTO iconContact = viewModel.contactInfo.contactDTO;
                if (iconContact != null) {
                    if (iconContact.getIncall()) {
                        icon = com.evrizo.mobile.android.evrizo.R.drawable.ic_line_state;
                    } else {
                        PresenceDTO iconPresence = iconContact.getPresence();
                        if (iconPresence != null && iconPresence.isAvailable()) {
                            icon = com.evrizo.mobile.android.evrizo.R.drawable.ic_presence_green;
                        }
                    }
                }

                // Activity expiration text
                ContactDTO expiryContact = viewModel.contactInfo.contactDTO;
                PresenceDTO expiryPresence = expiryContact != null ? expiryContact.getPresence() : null;
                ActivityDTO expiryActivity = expiryPresence != null ? expiryPresence.getActivity() : null;
                String expiryStr = expiryActivity != null ? expiryActivity.getExpiration() : null;
                if (expiryStr == null) {
                    expiryStr = "";
                }
                String dateText;
                // Empty and "never" both mean the activity has no end, giving no helper text; any
                // other value is parsed by CursorUtils.parseDate and formatted relative to the app
                // context.
                if (expiryStr.length() == 0 || expiryStr.equals("never")) {
                    dateText = "";
                } else {
                    Date expiryDate = CursorUtils.parseDate(expiryStr);
                    dateText = CursorUtils.formatExpiry(expiryDate, EvrizoApplication.AppHelper.getInstance());
                }
                if (!TextUtils.isEmpty(dateText)) {
                    // For example, a formatted date becomes the helper text
                    // "<presence_activity_ends string> <date>", while a "never" expiration leaves
                    // expirationText null.
                    expirationText = getString(com.evrizo.mobile.android.evrizo.R.string.presence_activity_ends) + " " + dateText;
                }

                ImageView customActivityButton = (ImageView) presenceView.findViewById(com.evrizo.mobile.android.evrizo.R.id.custom_activity_button);
                // WRITE makes the dropdown editable and lists every configured activity; other
                // rights show only the current activity's name, or "-", read-only.
                if (viewModel.getActivityAccessRight() == PresenceAccessRight.WRITE) {
                    customActivityButton.setVisibility(View.VISIBLE);
                    activityDropdown.setReadOnly(false);

                    // -1 means "not found"; the text and start icon are then left unset for the
                    // editable dropdown.
                    int selectedPosition = -1;
                    FragmentActivity fragmentActivity = getActivity();
                    if (UserConfigManager.instance == null) {
                        UserConfigManager.instance = new UserConfigManager();
                    }
                    UserConfigManager userConfig = UserConfigManager.instance;
                    ArrayList<ActivityItem> items = userConfig.getActivities();
                    ActivityDropdownAdapter spinnerAdapter = new ActivityDropdownAdapter(fragmentActivity, items, false);
                    activityAutoComplete.setAdapter(spinnerAdapter);

                    String activeId = this.activityId;
                    if (!TextUtils.isEmpty(activeId) && activityAutoComplete != null) {
                        // Linear search by id over the adapter just set; for ids [a, b, c] and
                        // activeId "b" the loop stops at position 1.
                        for (int pos = 0; pos < activityAutoComplete.getAdapter().getCount(); pos++) {
                            if (((ActivityItem) activityAutoComplete.getAdapter().getItem(pos)).getId().equals(activeId)) {
                                selectedPosition = pos;
                                break;
                            }
                        }
                    }
                    // Bounds check against the adapter's list before reading the item at that
                    // position.
                    if (selectedPosition >= 0 && selectedPosition < spinnerAdapter.items.size()) {
                        ActivityItem selectedItem = spinnerAdapter.getItem(selectedPosition);
                        if (selectedItem != null) {
                            activityDropdown.setTextWithHelper(selectedItem.getName(), expirationText);
                            activityDropdown.setStartIcon(icon);
                        }
                    }
                    // The listener receives the same adapter, so the clicked position maps to the
                    // same ActivityItem that is shown.
                    activityAutoComplete.setOnItemClickListener(new ActivityItemClickListener(this, spinnerAdapter));
                    customActivityButton.setOnClickListener(new CustomActivityClickListener(this, 1));
                } else {
                    customActivityButton.setVisibility(View.GONE);
                    String displayName = TextUtils.isEmpty(activityName) ? "-" : activityName;
                    activityDropdown.setTextWithHelper(displayName, expirationText);
                    activityDropdown.setStartIcon(icon);
                    activityDropdown.setReadOnly(true);
                }

                // Bind role
                ContactDTO roleContact = viewModel.contactInfo.contactDTO;
                PresenceDTO rolePresence = roleContact != null ? roleContact.getPresence() : null;
                String currentRoleId = rolePresence != null ? rolePresence.getRole() : null;
                // "" when the presence has no role, which skips the name lookup in the read-only
                // branch below.
                this.roleId = currentRoleId != null ? currentRoleId : "";
                View roleView = presenceView.findViewById(com.evrizo.mobile.android.evrizo.R.id.role_spinner_layout);
                // NONE hides the role row, WRITE offers every configured role, and any other right
                // shows the current role name or "-" read-only.
                if (viewModel.getRoleAccessRight() == PresenceAccessRight.NONE) {
                    roleView.setVisibility(View.GONE);
                } else if (viewModel.getRoleAccessRight() == PresenceAccessRight.WRITE) {
                    roleView.setVisibility(View.VISIBLE);
                    roleDropdown.setVisibility(View.VISIBLE);
                    roleDropdown.setReadOnly(false);
                    if (UserConfigManager.instance == null) {
                        UserConfigManager.instance = new UserConfigManager();
                    }
                    UserConfigManager userConfig = UserConfigManager.instance;
                    Collection<RoleItem> roleValues = userConfig.roles.values();
                    // roleLabels is built in the same order as roleItems, so an adapter position
                    // also indexes roleItems; RoleItemClickListener receives roleItems for that
                    // mapping.
                    ArrayList<RoleItem> roleItems = new ArrayList<>(new ArrayList<>(roleValues));
                    ArrayList<String> roleLabels = new ArrayList<>();
                    for (RoleItem role : roleItems) {
                        roleLabels.add(role.getName());
                    }
                    rolePopupSpinner.setAdapter(new ArrayAdapter<>(requireContext(), com.evrizo.mobile.android.evrizo.R.layout.material_dropdown_item, roleLabels));

                    int roleSelection = -1;
                    String activeRoleId = this.roleId;
                    if (!TextUtils.isEmpty(activeRoleId)) {
                        if (UserConfigManager.instance == null) {
                            UserConfigManager.instance = new UserConfigManager();
                        }
                        UserConfigManager roleConfig = UserConfigManager.instance;
                        Collection<RoleItem> currentRoles = roleConfig.roles.values();
                        // A second copy is built from the same map; the index found here is used
                        // on roleItems, so this depends on the map's values keeping the same order
                        // between the two copies.
                        ArrayList<RoleItem> roles = new ArrayList<>(new ArrayList<>(currentRoles));
                        for (int pos = 0; pos < roles.size(); pos++) {
                            RoleItem role_2 = roles.get(pos);
                            if (role_2.getId().equals(activeRoleId)) {
                                roleSelection = pos;
                                break;
                            }
                        }
                    }
                    if (roleSelection > -1 && roleSelection < roleItems.size()) {
                        RoleItem selectedRole = roleItems.get(roleSelection);
                        // The false argument tells AutoCompleteTextView not to filter, so setting
                        // the text does not open the suggestion list.
                        rolePopupSpinner.setText(selectedRole.getName(), false);
                    }
                    rolePopupSpinner.setOnItemClickListener(new RoleItemClickListener(this, roleItems));
                } else {
                    roleView.setVisibility(View.VISIBLE);
                    roleDropdown.setVisibility(View.VISIBLE);
                    String label = "";
                    String activeRoleId2 = roleId;
                    if (activeRoleId2.length() != 0) {
                        try {
                            if (UserConfigManager.instance == null) {
                                UserConfigManager.instance = new UserConfigManager();
                            }
                            UserConfigManager userConfig3 = UserConfigManager.instance;
                            RoleItem role2 = userConfig3.findRole(activeRoleId2);
                            if (role2 != null) {
                                String roleLabel = role2.getName();
                                if (roleLabel != null) {
                                    label = roleLabel;
                                }
                            }
                        } catch (IllegalRoleIdException e2) {
                            AppLog.e(viewModel.tag, Log.getStackTraceString(e2));
                        }
                    }
                    if (TextUtils.isEmpty(label)) {
                        label = "-";
                    }
                    roleDropdown.setText(label);
                    roleDropdown.setReadOnly(true);
                }
            } else {
                presenceView.setVisibility(View.GONE);
            }
        } else {
            presenceView.setVisibility(View.GONE);
        }

        // Makes the system call onPrepareOptionsMenu again, so the menu icons match the contact
        // just bound.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        // The header name is refreshed on every bind because the display name can change with a
        // reloaded contact.
        contactName = viewModel.getDisplayName();
        ((TextView) headerView.findViewById(com.evrizo.mobile.android.evrizo.R.id.detail_header_name)).setText(contactName);
        LinearLayout vcard = (LinearLayout) presenceContainer.findViewById(com.evrizo.mobile.android.evrizo.R.id.vcard);
        // Any chat row present in the vcard list is removed on every bind.
        View chatView = vcard.findViewWithTag("DATA_TYPE_CHAT");
        if (chatView != null) {
            vcard.removeView(chatView);
        }
    }

    /**
     * Shows today's scheduled presence events for contacts whose type is not NUMBER and whose
     * future-presence access is not NONE; in every other case it hides the section and its
     * divider. The request goes to FuturePresenceManager, and SchedulePresenceCallback writes the
     * results into the layout recorded on futurePresenceState.
     */
    public final void bindFutureEvents(View futureContainer) {
        View sectionView = futureContainer.findViewById(com.evrizo.mobile.android.evrizo.R.id.future);
        View dividerView = futureContainer.findViewById(com.evrizo.mobile.android.evrizo.R.id.future_divider);
        LinearLayout eventsLayout = (LinearLayout) futureContainer.findViewById(com.evrizo.mobile.android.evrizo.R.id.future_events_layout);

        String contactId = viewModel.getContactId();
        ContactDTO contactDTO = viewModel.contactInfo.contactDTO;
        ContactType contactType = contactDTO != null ? contactDTO.getEffectiveContactType() : null;

        if (contactType != ContactType.NUMBER) {
            ContactDTO futureContact = viewModel.contactInfo.contactDTO;
            PresenceDTO presence = futureContact != null ? futureContact.getPresence() : null;
            String accessStr = presence != null ? presence.getFuturePresenceAccess() : null;
            // A missing access value counts as "NONE", which hides the section.
            if (accessStr == null) {
                accessStr = "NONE";
            }
            PresenceAccessRight futureAccess = PresenceAccessRight.getEnum(accessStr);

            if (futureAccess != PresenceAccessRight.NONE) {
                sectionView.setVisibility(View.VISIBLE);
                if (dividerView != null) dividerView.setVisibility(View.VISIBLE);
                futureContainer.findViewById(com.evrizo.mobile.android.evrizo.R.id.future_title).setVisibility(View.VISIBLE);

                String today = getString(com.evrizo.mobile.android.evrizo.R.string.today);
                ((TextView) futureContainer.findViewById(com.evrizo.mobile.android.evrizo.R.id.future_title)).setText(getString(com.evrizo.mobile.android.evrizo.R.string.schedule_presence_title) + " - " + today);

                // contactId is stored only when the state is first created; later binds reuse that
                // id for the request even if the view model's id is different.
                if (futurePresenceState == null) {
                    FuturePresenceView newState = new FuturePresenceView();
                    newState.context = null;
                    newState.events = new ArrayList<>();
                    newState.eventsByTime = new TreeMap<>();
                    newState.contactId = contactId;
                    futurePresenceState = newState;
                }

                // Clears the rows from the previous bind's container so repeated binds do not
                // stack duplicate events.
                View previousContainer = futurePresenceState.container;
                if (previousContainer != null) {
                    ViewGroup eventContainer = (LinearLayout) previousContainer.findViewById(com.evrizo.mobile.android.evrizo.R.id.future_events);
                    if (eventContainer != null) {
                        eventContainer.removeAllViews();
                    }
                }

                FuturePresenceView state = futurePresenceState;
                // The context and container point at the current view before the request, so the
                // callback fills the layout that is on screen now.
                state.context = futureContainer.getContext();
                state.container = eventsLayout;

                FuturePresenceManager futureManager = FuturePresenceManager.getInstance();
                String requestContactId = state.contactId;
                Calendar calendar = Calendar.getInstance();
                // Zeroing these gives the start of today in local time.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                // Example: at any time today the two bounds are today 00:00:00 local and today
                // 23:59:59.999 local, each formatted by CursorUtils.formatDate.
                String dayStart = CursorUtils.formatDate(calendar.getTime());
                calendar = Calendar.getInstance();
                // This gives 23:59:59.999 today. DAY_OF_MONTH is set to its own value.
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MILLISECOND, 999);
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                String dayEnd = CursorUtils.formatDate(calendar.getTime());
                // The callback holds the shared state object, not a view, and fills
                // state.container when events arrive.
                SchedulePresenceCallback futureCallback = new SchedulePresenceCallback(state);
                futureManager.requestEvents(requestContactId, dayStart, dayEnd, futureCallback);

                // The "more" control gets the view model's current contact id, which can differ
                // from the id stored on the state.
                futureContainer.findViewById(com.evrizo.mobile.android.evrizo.R.id.future_more).setOnClickListener(new FutureMoreClickListener(this, contactId));
                return;
            }
        }
        sectionView.setVisibility(View.GONE);
        if (dividerView != null) dividerView.setVisibility(View.GONE);
    }

    /**
     * Shows the activity progress bar and sends a presence change for the given contact: the body
     * carries the activity id, role id and private flag, with two null values in between. The
     * response goes to a PresenceUpdateCallback built on the view model rather than on this
     * fragment.
     */
    public final void postPresenceUpdate(Boolean isPrivate, String contactId, String activityId, String roleId) {
        activityProgressBar.setVisibility(View.VISIBLE);
        DetailFragmentRxViewModel model = viewModel;
        PresenceRequestManager requestManager = PresenceRequestManager.getInstance();
        PresenceUpdateCallback callback = new PresenceUpdateCallback(model, 7);
        Uri uri = requestManager.buildPresenceUri(contactId);
        JSONObject body = requestManager.buildPresenceBody(activityId, null, null, roleId, isPrivate);
        requestManager.sendPresenceUpdate(uri.toString(), contactId, body, callback);
    }

    /**
     * Tags the view with the contact id (which requires a non-null contactDTO), fades it in only
     * when it has no drawable yet, then shows the decoded bitmap if there is one, otherwise an
     * initials avatar sized to the view, otherwise the default avatar drawable.
     */
    public final void loadAvatar(ImageView imageView) {
        if (imageView != null) {
            imageView.setTag(contactInfo.contactDTO.getId());
            if (imageView.getDrawable() == null) {
                imageView.setAnimation(AnimationUtils.loadAnimation(EvrizoApplication.AppHelper.getInstance(), com.evrizo.mobile.android.evrizo.R.anim.fadein));
            }
            if (contactInfo.bitmap != null) {
                imageView.setImageBitmap(contactInfo.bitmap);
            } else {
                String contactName = viewModel.getDisplayName();
                int width = getDimension(imageView, true);
                int height = getDimension(imageView, false);
                Bitmap avatar = AvatarUtils.createInitialsAvatar(width, height, contactName);
                if (avatar != null) {
                    imageView.setImageBitmap(avatar);
                } else {
                    imageView.setImageResource(com.evrizo.mobile.android.evrizo.R.drawable.default_avatar);
                }
            }
        }
    }

    /**
     * Returns the measured size when positive, then a positive layout-param size, else 120.
     * MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative, so an unmeasured view with a
     * WRAP_CONTENT height gives 120.
     */
    public static int getDimension(ImageView imageView, boolean isWidth) {
        int size = isWidth ? imageView.getWidth() : imageView.getHeight();
        if (size > 0) return size;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null) {
            size = isWidth ? params.width : params.height;
            if (size > 0) return size;
        }
        return 120;
    }

    /**
     * Shows the transfer button only when transfer is allowed and the contact has a preferred
     * number; otherwise it hides the button and resets CallTransferManager.transferInProgress to
     * false.
     */
    public final void bindTransferButton(View rootView, boolean showTransfer) {
        ContactDTO dto = contactInfo.contactDTO;
        String preferredNumber = dto != null ? dto.getPreferredNumber() : null;
        transferLayout = rootView.findViewById(com.evrizo.mobile.android.evrizo.R.id.transferLayout);
        if (showTransfer && !TextUtils.isEmpty(preferredNumber)) {
            transferLayout.setVisibility(View.VISIBLE);
            transferLayout.setClickable(true);
            // Dims to 0.7 while pressed and restores on release or cancel; returning false lets
            // the click listener still receive the tap.
            transferLayout.setOnTouchListener((v, event) -> {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    transferLayout.setAlpha(0.7f);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    transferLayout.setAlpha(1.0f);
                }
                return false;
            });
            transferLayout.setOnClickListener(new TransferClickListener(this, 2));
            // The button is enabled only when no transfer is already in progress, and
            // transferListener keeps that in step later.
            setTransferButtonEnabled(!CallTransferManager.transferInProgress);
        } else {
            CallTransferManager.transferInProgress = false;
            transferLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the vcard rows for email, address, phone numbers and directory fields, then the
     * header's company and department line. Phone, field and preferred-number rows are removed and
     * re-created on every call, while the email and address rows are reused by tag when they
     * already exist.
     */
    public final void bindContactDetails(View contactView, boolean showTransfer) {
        ContactDTO dto;
        LinearLayout vcard = (LinearLayout) contactView.findViewById(com.evrizo.mobile.android.evrizo.R.id.vcard);
        // findViewWithTag returns one match at a time, so the loop repeats until no phone row
        // remains; the field-row loop below works the same way.
        while (vcard.findViewWithTag("DATA_TYPE_PHONENUMBER") != null) {
            vcard.removeView(vcard.findViewWithTag("DATA_TYPE_PHONENUMBER"));
        }
        while (vcard.findViewWithTag("DATA_TYPE_FIELD") != null) {
            vcard.removeView(vcard.findViewWithTag("DATA_TYPE_FIELD"));
        }
        View preferredView = vcard.findViewWithTag("DATA_TYPE_PREFERRED_NUMBER");
        if (preferredView != null) {
            vcard.removeView(preferredView);
        }

        dto = viewModel.contactInfo.contactDTO;
        String email = dto != null ? dto.getEmail() : null;
        // An empty email is treated like a missing one, so no email row is created.
        if (email == null || email.length() <= 0) email = null;
        if (!TextUtils.isEmpty(email)) {
            View emailRow = vcard.findViewWithTag("DATA_TYPE_EMAIL");
            if (emailRow == null) {
                emailRow = LayoutInflater.from(contactView.getContext()).inflate(com.evrizo.mobile.android.evrizo.R.layout.detail_row, vcard, false);
                emailRow.setTag("DATA_TYPE_EMAIL");
                vcard.addView(emailRow);
            }
            ((TextView) emailRow.findViewById(com.evrizo.mobile.android.evrizo.R.id.text1)).setText(com.evrizo.mobile.android.evrizo.R.string.detail_email_title);
            ((TextView) emailRow.findViewById(com.evrizo.mobile.android.evrizo.R.id.text2)).setText(email);
            emailRow.setOnCreateContextMenuListener(new CopyContextMenuListener(this, email));
            ((ImageView) emailRow.findViewById(com.evrizo.mobile.android.evrizo.R.id.second_action_button)).setImageResource(com.evrizo.mobile.android.evrizo.R.drawable.ic_email_outline);
            // The icon itself does not take clicks; the whole row handles the tap through
            // EmailClickListener.
            emailRow.findViewById(com.evrizo.mobile.android.evrizo.R.id.second_action_button).setClickable(false);
            emailRow.setOnClickListener(new EmailClickListener(this, email));
        }

        PostalAddress address = viewModel.contactInfo.contactDTO != null ? viewModel.contactInfo.contactDTO.getPostalAddress() : null;
        String addressStr = null;
        if (address != null) {
            // Only non-empty parts are added, in the order street, city, region, postal code; when
            // all four are empty addressStr is "" and no address row is added.
            StringBuilder builder = new StringBuilder();
            String street = address.getStreet();
            if (street != null && street.length() > 0) builder.append(street);
            String city = address.getCity();
            if (city != null && city.length() > 0) StringsKt.appendNl(builder, city);
            String region = address.getRegion();
            if (region != null && region.length() > 0) StringsKt.appendNl(builder, region);
            String postal = address.getPostalCode();
            if (postal != null && postal.length() > 0) StringsKt.appendNl(builder, postal);
            addressStr = builder.toString();
        }
        if (!TextUtils.isEmpty(addressStr)) {
            View addressRow = vcard.findViewWithTag("DATA_TYPE_ADDRESS");
            if (addressRow == null) {
                addressRow = LayoutInflater.from(contactView.getContext()).inflate(com.evrizo.mobile.android.evrizo.R.layout.detail_row, vcard, false);
                addressRow.setTag("DATA_TYPE_ADDRESS");
                vcard.addView(addressRow);
            }
            ((TextView) addressRow.findViewById(com.evrizo.mobile.android.evrizo.R.id.text1)).setText(com.evrizo.mobile.android.evrizo.R.string.add_local_contact_section_header_address);
            ((TextView) addressRow.findViewById(com.evrizo.mobile.android.evrizo.R.id.text2)).setText(addressStr);
            addressRow.setOnCreateContextMenuListener(new CopyContextMenuListener(this, addressStr));
        }

        List<PhoneNumberEntry> phoneNumbers = viewModel.getPhoneNumbers();
        if (!phoneNumbers.isEmpty()) {
            Iterator<PhoneNumberEntry> phoneIterator = phoneNumbers.iterator();
            while (phoneIterator.hasNext()) {
                final PhoneNumberEntry phoneNumber = phoneIterator.next();
                View phoneRow = LayoutInflater.from(contactView.getContext()).inflate(com.evrizo.mobile.android.evrizo.R.layout.detail_row, vcard, false);
                phoneRow.setTag("DATA_TYPE_PHONENUMBER");
                vcard.addView(phoneRow);

                // Every phone row dereferences contactDTO for the id passed to the call listener.
                String contactId = this.contactInfo.contactDTO.getId();
                String phone = phoneNumber.getNumber();

                phoneRow.findViewById(com.evrizo.mobile.android.evrizo.R.id.second_action_button).setVisibility(View.GONE);
                ((TextView) phoneRow.findViewById(com.evrizo.mobile.android.evrizo.R.id.text1)).setText(com.evrizo.mobile.android.evrizo.R.string.detail_call_title);
                ((TextView) phoneRow.findViewById(com.evrizo.mobile.android.evrizo.R.id.text2)).setText(phone);
                phoneRow.setOnCreateContextMenuListener(new CopyContextMenuListener(this, phone));

                ImageView actionIcon = (ImageView) phoneRow.findViewById(com.evrizo.mobile.android.evrizo.R.id.action_icon);
                actionIcon.setVisibility(View.VISIBLE);
                actionIcon.setClickable(true);
                actionIcon.setImageResource(com.evrizo.mobile.android.evrizo.R.drawable.ic_action_call_filled);

                PhoneCallClickListener callListener = new PhoneCallClickListener(this, phone, contactId);
                actionIcon.setOnClickListener(callListener);

                // With transfer, the row itself is not clickable, the call icon calls, and the
                // third icon transfers to this number; without transfer, a tap anywhere on the row
                // calls and the icon alone is not clickable.
                if (showTransfer) {
                    phoneRow.setOnClickListener(null);
                    actionIcon.setClickable(true);
                    phoneRow.findViewById(com.evrizo.mobile.android.evrizo.R.id.action_icon_three).setVisibility(View.VISIBLE);
                    phoneRow.findViewById(com.evrizo.mobile.android.evrizo.R.id.action_icon_three).setOnClickListener(new TransferNumberClickListener(this, phone, 1));
                } else {
                    actionIcon.setClickable(false);
                    phoneRow.setOnClickListener(callListener);
                }
            }
        }

        DirectoryFields fields = viewModel.contactInfo.contactDTO != null ? viewModel.contactInfo.contactDTO.getFields() : null;
        List fieldList = fields != null ? fields.getItems() : null;
        // Kotlin's EmptyList stands in for a missing field list so the loop simply runs zero
        // times.
        if (fieldList == null) fieldList = EmptyList.INSTANCE;
        for (DirectoryField field : (List<DirectoryField>) fieldList) {
            View fieldRow = LayoutInflater.from(contactView.getContext()).inflate(com.evrizo.mobile.android.evrizo.R.layout.detail_row, vcard, false);
            fieldRow.setTag("DATA_TYPE_FIELD");
            // A row is inflated for every field, but only attached when its value is non-empty and
            // not the literal string "null"; labels set on a detached row are never shown.
            if (!TextUtils.isEmpty(field.getValue()) && !"null".equals(field.getValue())) {
                vcard.addView(fieldRow);
            }

            String description = "";
            if (MobileConfig.instance == null) {
                MobileConfig.instance = new MobileConfig();
            }
            MobileConfig config = MobileConfig.instance;
            // Labels come from configuration only when the directory-fields feature flag is on;
            // otherwise description stays "" and the generic field title is used.
            if (config.getBoolean(MobileConfig.Keys.FeatureDirectoryFields, false)) {
                String fieldKey = field.getKey();
                if (UserConfigManager.instance == null) {
                    UserConfigManager.instance = new UserConfigManager();
                }
                UserConfigManager userConfig = UserConfigManager.instance;
                Map<String, DirectoryFieldDefinition> definitions = userConfig.directoryFields;
                DirectoryFieldDefinition customField;
                // Unknown keys trigger a reload of the field definitions
                if (!definitions.containsKey(fieldKey)) {
                    // The reload does not help this bind: customField is null, so the field's own
                    // label or translated key is used for now.
                    userConfig.reloadDirectoryFields();
                    customField = null;
                } else {
                    customField = definitions.get(fieldKey);
                }
                // Label precedence: the definition's label, then the translated definition key,
                // then the field's own label, then the translated field key.
                if (customField != null) {
                    String customDesc = customField.getLabel();
                    if (customDesc != null && customDesc.length() > 0) {
                        description = customDesc;
                    } else {
                        description = FieldNameTranslator.getInstance().translate(customField.getKey());
                    }
                } else {
                    String fieldDesc = field.getLabel();
                    if (fieldDesc != null && fieldDesc.length() > 0) {
                        description = field.getLabel();
                    } else {
                        description = FieldNameTranslator.getInstance().translate(fieldKey);
                    }
                }
            }
            if (TextUtils.isEmpty(description)) {
                ((TextView) fieldRow.findViewById(com.evrizo.mobile.android.evrizo.R.id.text1)).setText(com.evrizo.mobile.android.evrizo.R.string.detail_field_title);
            } else {
                ((TextView) fieldRow.findViewById(com.evrizo.mobile.android.evrizo.R.id.text1)).setText(description);
            }

            // The value and the copy menu are set only for rows that were attached above.
            if (!TextUtils.isEmpty(field.getValue()) && !"null".equals(field.getValue())) {
                ((TextView) fieldRow.findViewById(com.evrizo.mobile.android.evrizo.R.id.text2)).setText(field.getValue());
                String copyText = field.getValue();
                fieldRow.setOnCreateContextMenuListener(new CopyContextMenuListener(this, copyText));
            }
        }

        TextView headerInfo = (TextView) contactView.findViewById(com.evrizo.mobile.android.evrizo.R.id.header).findViewById(com.evrizo.mobile.android.evrizo.R.id.detail_header_info);
        dto = viewModel.contactInfo.contactDTO;
        String headerText = "";
        // Empty strings count as missing; a company "North" and department "Sales" give "North,
        // Sales", and just one of them gives that one alone.
        if (dto != null) {
            String company = dto.getCompany();
            if (company == null || company.length() <= 0) company = null;
            String department = dto.getDepartment();
            if (department == null || department.length() <= 0) department = null;
            if (company != null && department != null) {
                headerText = company + ", " + department;
            } else if (company != null) {
                headerText = company;
            } else if (department != null) {
                headerText = department;
            }
        }
        headerInfo.setText(headerText);
    }

    @Override
    public final void onRefresh() {
        // Pull-to-refresh re-reads transfer availability, reloads the contact and clears the
        // shared loading flag.
        refreshCallTransfer();
        loadingViewModel.setLoading(false);
    }

    /**
     * On a call-state change, playback is marked interrupted and an unprepared player loses its
     * pending source. When a contact name is known, a lookup message carrying the name is posted
     * to ContactsManager's handler after 100 ms and the transfer state is refreshed after 300 ms;
     * without a name the refresh is immediate. CallStateRunnable runs 2000 ms later in every case.
     */
    @Override
    public final void onCallStateChanged() {
        PlaybackController controller = callController;
        if (controller != null) {
            controller.interrupted = true;
            AudioPlayer player = controller.player;
            if (player != null && !player.isPrepared()) {
                controller.player.pendingSource = null;
            }
        }
        ProgressUtils.setProgressVisible(getActivity(), "", false);
        if (!TextUtils.isEmpty(this.contactName)) {
            final String contactName = this.contactName;
            if (!TextUtils.isEmpty(contactName)) {
                ContactsManager manager = ContactsManager.getInstance();
                if (!TextUtils.isEmpty(contactName)) {
                    // Schedule a contact lookup by name
                    Message message = Message.obtain();
                    message.arg1 = 1;
                    message.what = 1;
                    message.obj = contactName;
                    manager.handler.sendMessageDelayed(message, 100L);
                }
            } else {
                ContactsManager.getInstance().reloadContacts();
            }
            EvrizoApplication.AppHelper.runOnMainThreadDelayed(() -> refreshCallTransfer(), 300);
        } else {
            refreshCallTransfer();
        }
        EvrizoApplication.AppHelper.runOnMainThreadDelayed(new CallStateRunnable(this, 2), 2000);
    }

    @Override
    public final void onTransferModeChanged(boolean enabled) {
        // Only a real change triggers a reload, so repeated notifications with the same mode cost
        // nothing.
        if (transferEnabled != enabled) {
            transferEnabled = enabled;
            refreshCallTransfer();
        }
    }

    @Override
    public final void onPermissionRequired() {
        // The requester is created once, on first need, against the hosting activity's result
        // registry; without an attached activity nothing is requested.
        if (getActivity() != null && permissionManager == null) {
            permissionManager = new BluetoothPermissionRequester(getActivity().getActivityResultRegistry(),
                    (AppCompatActivity) getActivity(), "call_log_items");
        }
        BluetoothPermissionRequester requester = permissionManager;
        if (requester != null) {
            requester.requestBluetoothConnectPermission();
        }
    }

    @Override
    public final void onPermissionRetry() {
        // Same lazy creation as onPermissionRequired, so a retry reuses the requester made
        // earlier.
        if (getActivity() != null && permissionManager == null) {
            permissionManager = new BluetoothPermissionRequester(getActivity().getActivityResultRegistry(),
                    (AppCompatActivity) getActivity(), "call_log_items");
        }
        BluetoothPermissionRequester requester = permissionManager;
        if (requester != null) {
            requester.requestBluetoothConnectPermission();
        }
    }

    @Override
    public final void onConnected() {
        // When the connection comes back, availability is re-read and the contact reloaded.
        refreshCallTransfer();
    }

    /**
     * Held in a field so that the same instance is added to transferListeners in onResume and
     * removed again in onPause.
     */
    public final CallTransferManager.TransferStateListener transferListener = new CallTransferManager.TransferStateListener() {
        @Override
        public final void onTransferStarted() {
            setTransferButtonEnabled(false);
        }

        @Override
        public final void onTransferStopped() {
            setTransferButtonEnabled(true);
        }
    };

    public final void setTransferButtonEnabled(boolean enabled) {
        // The 0.7 alpha for disabled matches the pressed dimming set by the touch listener.
        transferLayout.setEnabled(enabled);
        if (enabled) {
            transferLayout.setAlpha(1.0f);
        } else {
            transferLayout.setAlpha(0.7f);
        }
    }

    /**
     * Re-reads transfer availability before reloading, so the reloaded contact is bound with the
     * current transfer setting.
     */
    public final void refreshCallTransfer() {
        transferEnabled = CallTransferManager.isTransferAvailable();
        viewModel.reloadContact();
    }

    public final void updateActionButtons() {
        // Nothing to update before the view exists or while no contact is known.
        if (rootView == null || contactInfo.contactDTO == null) return;
        boolean hasPhone = !TextUtils.isEmpty(contactInfo.contactDTO.getPreferredNumber());
        if (hasPhone) {
            callButtonContainer.setVisibility(View.VISIBLE);
            callButtonContainer.setEnabled(true);
            callButtonContainer.setClickable(true);
            callButtonContainer.setAlpha(1.0f);
        } else {
            callButtonContainer.setEnabled(false);
            callButtonContainer.setClickable(false);
            callButtonContainer.setAlpha(0.5f);
        }
        ContactDTO chatContact = viewModel.contactInfo.contactDTO;
        boolean chatAvailable = chatContact != null ? EvrizoChatsManager.isChatAvailable(chatContact) : false;
        if (chatAvailable) {
            chatButtonContainer.setVisibility(View.VISIBLE);
        } else {
            chatButtonContainer.setVisibility(View.GONE);
        }
        // SMS is offered whenever the contact has at least one phone number, even without a
        // preferred one.
        if (!viewModel.getPhoneNumbers().isEmpty()) {
            smsButtonContainer.setVisibility(View.VISIBLE);
        } else {
            smsButtonContainer.setVisibility(View.GONE);
        }
    }

    public final void sendSms(String phoneNumber) {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        smsIntent.setData(Uri.fromParts("smsto", phoneNumber, null));
        // startActivity is called only when some app handles the smsto intent, so a device with no
        // SMS app gets no ActivityNotFoundException.
        if (smsIntent.resolveActivity(EvrizoApplication.AppHelper.getInstance().getPackageManager()) != null) {
            startActivity(smsIntent);
        }
    }

    // ==========================================================================
    // Menu Handlers
    // ==========================================================================

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // Directory and external contacts get a status icon on actionbar_menu; for all other types
        // that item is hidden. With an empty status the icon is a filled star when the contact is
        // in the list and a hollow star otherwise; BLOCKED, VIP, CONTACT and FAVORITE each map to
        // their own icon, and any other status leaves the icon unchanged.
        ContactDTO dto = viewModel.contactInfo.contactDTO;
        ContactType contactType = dto != null ? dto.getEffectiveContactType() : null;
        boolean isDirectory = contactType == ContactType.DIRECTORY || contactType == ContactType.EXTERNAL;

        dto = viewModel.contactInfo.contactDTO;
        String contactStatus = dto != null ? dto.getContactStatus() : null;
        dto = viewModel.contactInfo.contactDTO;
        boolean inList = dto != null ? dto.getInlist() : false;

        // Delete appears only for directory or external contacts viewed in admin mode.
        menu.findItem(com.evrizo.mobile.android.evrizo.R.id.delete).setVisible(viewModel.isAdminMode() && isDirectory);

        if (isDirectory) {
            if (TextUtils.isEmpty(contactStatus)) {
                if (inList) {
                    menu.findItem(com.evrizo.mobile.android.evrizo.R.id.actionbar_menu).setIcon(com.evrizo.mobile.android.evrizo.R.drawable.ic_navbar_star);
                } else {
                    menu.findItem(com.evrizo.mobile.android.evrizo.R.id.actionbar_menu).setIcon(com.evrizo.mobile.android.evrizo.R.drawable.ic_navbar_star_hollow);
                }
            } else if (TextUtils.equals(contactStatus, ContactStatus.BLOCKED.name())) {
                menu.findItem(com.evrizo.mobile.android.evrizo.R.id.actionbar_menu).setIcon(com.evrizo.mobile.android.evrizo.R.drawable.ic_navbar_block);
            } else if (TextUtils.equals(contactStatus, ContactStatus.VIP.name())) {
                menu.findItem(com.evrizo.mobile.android.evrizo.R.id.actionbar_menu).setIcon(com.evrizo.mobile.android.evrizo.R.drawable.ic_navbar_heart);
            } else if (TextUtils.equals(contactStatus, ContactStatus.CONTACT.name())) {
                menu.findItem(com.evrizo.mobile.android.evrizo.R.id.actionbar_menu).setIcon(com.evrizo.mobile.android.evrizo.R.drawable.ic_navbar_star_hollow);
            } else if (TextUtils.equals(contactStatus, ContactStatus.FAVORITE.name())) {
                menu.findItem(com.evrizo.mobile.android.evrizo.R.id.actionbar_menu).setIcon(com.evrizo.mobile.android.evrizo.R.drawable.ic_navbar_star);
            }
        } else {
            menu.findItem(com.evrizo.mobile.android.evrizo.R.id.actionbar_menu).setVisible(false);
        }

        // Offline, add and remove are disabled and their icons drawn at alpha 128 of 255 (about
        // half); online restores 255.
        if (!CursorUtils.isOnline(getActivity())) {
            menu.findItem(com.evrizo.mobile.android.evrizo.R.id.menu_add_contact).setEnabled(false);
            menu.findItem(com.evrizo.mobile.android.evrizo.R.id.menu_remove_contact).setEnabled(false);
            menu.findItem(com.evrizo.mobile.android.evrizo.R.id.menu_add_contact).getIcon().setAlpha(128);
            menu.findItem(com.evrizo.mobile.android.evrizo.R.id.menu_remove_contact).getIcon().setAlpha(128);
        } else {
            menu.findItem(com.evrizo.mobile.android.evrizo.R.id.menu_add_contact).setEnabled(true);
            menu.findItem(com.evrizo.mobile.android.evrizo.R.id.menu_remove_contact).setEnabled(true);
            menu.findItem(com.evrizo.mobile.android.evrizo.R.id.menu_add_contact).getIcon().setAlpha(255);
            menu.findItem(com.evrizo.mobile.android.evrizo.R.id.menu_remove_contact).getIcon().setAlpha(255);
        }

        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        MobileConfig config = MobileConfig.instance;
        // Block and VIP exist only with the contact-status feature flag on.
        if (!config.getBoolean(MobileConfig.Keys.FeatureContactStatus, false)) {
            menu.findItem(com.evrizo.mobile.android.evrizo.R.id.menu_block_contact).setVisible(false);
            menu.findItem(com.evrizo.mobile.android.evrizo.R.id.menu_vip_contact).setVisible(false);
        } else {
            menu.findItem(com.evrizo.mobile.android.evrizo.R.id.menu_block_contact).setVisible(true);
            menu.findItem(com.evrizo.mobile.android.evrizo.R.id.menu_vip_contact).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        ContactDTO dto = viewModel.contactInfo.contactDTO;
        // Read once here; the block branch reads the status again before choosing its message.
        String contactStatus = dto != null ? dto.getContactStatus() : null;

        if (item.getItemId() == com.evrizo.mobile.android.evrizo.R.id.menu_add_contact) {
            ContactStatus favorite = ContactStatus.FAVORITE;
            // Adding a contact that is already FAVORITE does nothing.
            if (!TextUtils.equals(contactStatus, favorite.name())) {
                if (MobileConfig.instance == null) {
                    MobileConfig.instance = new MobileConfig();
                }
                MobileConfig config = MobileConfig.instance;
                // With the feature flag, the status change goes through updateContactStatus;
                // otherwise admin mode POSTs to the admin contacts URI, and normal mode broadcasts
                // a CONTACT_ADD_STATE intent and then PUTs to the user's contacts URI. Either
                // request is skipped when its base URI is null.
                if (config.getBoolean(MobileConfig.Keys.FeatureContactStatus, false)) {
                    updateContactStatus(favorite);
                } else {
                    if (viewModel.isAdminMode()) {
                        String contactId = viewModel.getContactId();
                        Uri baseUri = ApiUris.adminContactsUri();
                        if (baseUri != null) {
                            Uri uri = baseUri.buildUpon().appendPath(contactId).build();
                            JsonRequest adminRequest = new JsonRequest(Request.Method.POST, uri.toString(), new JSONObject(), new AdminContactResponseListener(), new AdminContactErrorListener());
                            EvrizoApplication.AppHelper.getInstance().getVolleyManager().getQueue().add(adminRequest);
                        }
                    } else {
                        ContactsManager manager = ContactsManager.getInstance();
                        String contactId = viewModel.getContactId();
                        Uri baseUri = AuthConfig.getContactsUri();
                        if (baseUri != null) {
                            Context appContext = EvrizoApplication.AppHelper.getInstance();
                            Intent intent = new Intent("CONTACT_ADD_STATE");
                            // Setting the package limits delivery of the broadcast to receivers in
                            // this app.
                            intent.setPackage(appContext.getPackageName());
                            intent.putExtra("contact_id", contactId);
                            intent.putExtra("state", 256);
                            try {
                                EvrizoApplication.AppHelper.getInstance().sendBroadcast(intent);
                            } catch (NullPointerException e) {
                                // ignored
                            }
                            Uri uri = baseUri.buildUpon().appendPath(contactId).build();
                            JsonRequest addRequest = new JsonRequest(Request.Method.PUT, uri.toString(), new JSONObject(),
                                    new ContactSaveSuccessListener(manager, contactId),
                                    new ContactAddErrorListener(manager, contactId));
                            EvrizoApplication.AppHelper.getInstance().getVolleyManager().getQueue().add(addRequest);
                        }
                    }
                    // Only the non-feature paths reload here; the feature path reports back
                    // through the view model's Rx consumer.
                    refreshCallTransfer();
                }
                // The loading flag is set and the status item is disabled until
                // restoreMenuAfterStop re-enables it.
                loadingViewModel.setLoading(true);
                if (optionsMenu != null) {
                    MenuItem menuItem = optionsMenu.findItem(com.evrizo.mobile.android.evrizo.R.id.actionbar_menu);
                    if (menuItem != null) menuItem.setEnabled(false);
                }
            }
        } else if (item.getItemId() == com.evrizo.mobile.android.evrizo.R.id.menu_remove_contact) {
            ContactDTO current = viewModel.contactInfo.contactDTO;
            String currentStatus = current != null ? current.getContactStatus() : null;
            // FAVORITE and VIP ask for confirmation, with the title chosen by status; BLOCKED is
            // turned back into CONTACT with the feature flag or removed without it; other statuses
            // do nothing.
            if (TextUtils.equals(currentStatus, ContactStatus.FAVORITE.name()) || TextUtils.equals(currentStatus, ContactStatus.VIP.name())) {
                String message = getString(com.evrizo.mobile.android.evrizo.R.string.un_favorite_contact_confirmation_message);
                String title = getString(com.evrizo.mobile.android.evrizo.R.string.remove_from_favorites);
                if (TextUtils.equals(currentStatus, ContactStatus.VIP.name())) {
                    title = getString(com.evrizo.mobile.android.evrizo.R.string.remove_from_vip);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(message);
                builder.setPositiveButton(com.evrizo.mobile.android.evrizo.R.string.button_ok, new UnfavoriteConfirmListener(this, 1));
                builder.setOnCancelListener(new UnfavoriteCancelListener(this, 1));
                builder.setTitle(title);
                builder.create().show();
            } else if (TextUtils.equals(currentStatus, ContactStatus.BLOCKED.name())) {
                if (MobileConfig.instance == null) {
                    MobileConfig.instance = new MobileConfig();
                }
                MobileConfig config = MobileConfig.instance;
                if (config.getBoolean(MobileConfig.Keys.FeatureContactStatus, false)) {
                    updateContactStatus(ContactStatus.CONTACT);
                } else {
                    ContactsManager.getInstance().removeContact(viewModel.getContactId(), viewModel.isAdminMode());
                    refreshCallTransfer();
                }
            }
        } else if (item.getItemId() == com.evrizo.mobile.android.evrizo.R.id.delete) {
            Context context = this.getContext();
            String message = this.getString(com.evrizo.mobile.android.evrizo.R.string.delete_contact_confirmation_message);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton(com.evrizo.mobile.android.evrizo.R.string.button_ok, new DeleteConfirmListener(this, 0));
            builder.setOnCancelListener(new DeleteCancelListener(this, 0));
            builder.setTitle(com.evrizo.mobile.android.evrizo.R.string.delete_contact);
            builder.create().show();
            // Unlike the other handled items, this branch returns the superclass result instead of
            // true.
            return super.onOptionsItemSelected(item);
        } else if (item.getItemId() == com.evrizo.mobile.android.evrizo.R.id.menu_block_contact) {
            contactStatus = viewModel.contactInfo.contactDTO != null ? viewModel.contactInfo.contactDTO.getContactStatus() : null;
            String title = getString(com.evrizo.mobile.android.evrizo.R.string.block_contact, contactName);
            String message = "";
            // FAVORITE or VIP gets the block-and-unfavorite wording and CONTACT the plain block
            // wording; any other status, including BLOCKED or empty, leaves message "" and no
            // dialog is shown.
            if (TextUtils.equals(contactStatus, ContactStatus.FAVORITE.name()) || TextUtils.equals(contactStatus, ContactStatus.VIP.name())) {
                message = getString(com.evrizo.mobile.android.evrizo.R.string.block_and_unfavorite_contact_confirmation_message);
            } else if (TextUtils.equals(contactStatus, ContactStatus.CONTACT.name())) {
                message = getString(com.evrizo.mobile.android.evrizo.R.string.block_contact_confirmation_message);
            }
            if (!TextUtils.isEmpty(message)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(message);
                builder.setPositiveButton(com.evrizo.mobile.android.evrizo.R.string.button_ok, new BlockConfirmListener(this, 1));
                builder.setOnCancelListener(new BlockCancelListener(this, 1));
                builder.setTitle(title);
                builder.create().show();
            }
        } else if (item.getItemId() == com.evrizo.mobile.android.evrizo.R.id.menu_vip_contact) {
            ContactStatus vip = ContactStatus.VIP;
            // VIP goes straight to updateContactStatus without checking the feature flag;
            // onPrepareOptionsMenu shows this item only when the flag is on.
            if (!TextUtils.equals(contactStatus, vip.name())) {
                updateContactStatus(vip);
                loadingViewModel.setLoading(true);
                if (optionsMenu != null) {
                    MenuItem vipMenuItem = optionsMenu.findItem(com.evrizo.mobile.android.evrizo.R.id.actionbar_menu);
                    if (vipMenuItem != null) vipMenuItem.setEnabled(false);
                }
            }
        } else if (item.getItemId() == com.evrizo.mobile.android.evrizo.R.id.share) {
            FragmentActivity activity = getActivity();
            // The sharer is created once and reused by later shares.
            if (ShareHelper.instance == null) {
                // The shared helper keeps the activity passed on first creation and is reused by
                // every later share.
                ShareHelper.instance = new ShareHelper(activity);
            }
            ShareHelper sharer = ShareHelper.instance;
            CombinedContactInfo info = this.contactInfo;
            // The bitmap may be null when no profile picture was decoded.
            sharer.share(info.contactDTO, info.bitmap);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Changes the contact's status off the main thread: a null contact id does nothing; otherwise
     * StatusUpdateSource runs on the io scheduler, its result reaches ContactStatusConsumer on the
     * main thread and errors go to ResultHandler, both built on the view model. The subscription
     * is added to the view model's disposables, so its lifetime follows the view model rather than
     * this view.
     */
    public final void updateContactStatus(ContactStatus status) {
        DetailFragmentRxViewModel model = viewModel;
        String contactId = model.getContactId();
        if (contactId == null) {
            return;
        }
        ContactSearchManager manager = ContactSearchManager.getInstance(EvrizoApplication.AppHelper.getInstance());
        StatusUpdateSource source = new StatusUpdateSource(manager, status, contactId);
        Disposable observer = Observable.create(source).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ContactStatusConsumer(model), new ResultHandler(model, 2));
        model.disposables.add(observer);
    }

    // ==========================================================================
    // Lifecycle Methods
    // ==========================================================================

    @Override
    public final void onResume() {
        super.onResume();
        // Registration here is undone step by step in onPause, so the fragment receives connection
        // and transfer callbacks only while resumed.
        EvrizoApplication.AppHelper.getInstance().addConnectionStateListener(this);
        CallTransferManager.addListener(this);
        // The shared listener set is created on first use if nothing has created it yet.
        if (CallTransferManager.transferListeners == null) {
            CallTransferManager.transferListeners = new HashSet<>();
        }
        CallTransferManager.transferListeners.add(transferListener);
        // Replaces the player that onPause released, reusing the controller's context.
        if (callController != null && callController.player == null) {
            callController.player = new AudioPlayer(callController.context);
        }
    }

    @Override
    public final void onPause() {
        // Clears the loading flag and undoes onResume's registrations, then closes any open popup
        // or dropdown list. The dropdowns' pending collapse callbacks are removed so they cannot
        // run after pause.
        loadingViewModel.setLoading(false);
        EvrizoApplication.AppHelper.getInstance().removeConnectionStateListener(this);
        CallTransferManager.removeListener(this);
        HashSet<CallTransferManager.TransferStateListener> listeners = CallTransferManager.transferListeners;
        if (listeners != null) {
            listeners.remove(transferListener);
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        DstnyDropdown activityView = activityDropdown;
        if (activityView != null) {
            AutoCompleteTextView dropdownText = activityView.getAutoCompleteTextView();
            if (dropdownText != null) {
                if (dropdownText.isPopupShowing()) {
                    dropdownText.dismissDropDown();
                }
                dropdownText.clearFocus();
            }
            activityView.handler.removeCallbacks(activityView.collapseRunnable);
            activityView.updateEndIcon();
            activityView.setDropdownOpen(false);
        }
        DstnyDropdown roleView = roleDropdown;
        if (roleView != null) {
            AutoCompleteTextView dropdownText = roleView.getAutoCompleteTextView();
            if (dropdownText != null) {
                if (dropdownText.isPopupShowing()) {
                    dropdownText.dismissDropDown();
                }
                dropdownText.clearFocus();
            }
            roleView.handler.removeCallbacks(roleView.collapseRunnable);
            roleView.updateEndIcon();
            roleView.setDropdownOpen(false);
        }
        if (rootView != null) rootView.clearFocus();
        // The player is released on every pause and recreated in onResume.
        if (callController != null && callController.player != null) {
            callController.player.release();
            callController.player = null;
        }
        // The audio route is reset and the RTC audio manager stopped only when no call is active,
        // so leaving this screen during a call keeps its audio.
        if (!EvrizoCallsManager.hasActiveCall()) {
            EvrizoApplication.AppHelper.getInstance().getEngineManager().engine.getAudioController().resetAudioRoute();
            EvrizoApplication.AppHelper.getInstance().getEngineManager().engine.getAudioController().stopRtcAudioManager();
        }
        super.onPause();
    }

    @Override
    public final void onStop() {
        // Clears the loading flag and re-enables the status item that add or VIP actions disabled.
        restoreMenuAfterStop();
        super.onStop();
    }

    @Override
    public final void onDestroyView() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        if (callController != null) {
            if (callController.player != null) {
                callController.player.release();
                callController.player = null;
            }
            callController = null;
        }
        callButtonContainer = null;
        chatButtonContainer = null;
        smsButtonContainer = null;
        headerPhoto = null;
        swipeRefreshLayout = null;
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // A popup anchored to the old layout is dismissed and dropped when the configuration
        // changes.
        super.onConfigurationChanged(newConfig);
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    // ==========================================================================
    // Helper Methods
    // ==========================================================================

    public final ActivityItem findSelectedActivity() {
        // Finds the selected activity first by the stored activityId and, failing that, by the
        // name shown in the dropdown; for example, an empty activityId with the text "Lunch"
        // returns the adapter item named "Lunch", or null when none matches. It returns null
        // before the activity adapter is set.
        if (activityAutoComplete == null || activityAutoComplete.getAdapter() == null) {
            return null;
        }
        ActivityDropdownAdapter adapter = (ActivityDropdownAdapter) activityAutoComplete.getAdapter();
        if (!TextUtils.isEmpty(activityId)) {
            for (int i = 0; i < adapter.items.size(); i++) {
                ActivityItem as = adapter.getItem(i);
                if (as != null && TextUtils.equals(as.getId(), activityId)) {
                    return as;
                }
            }
        }
        // Uses the dropdown's own text when the dropdown exists, otherwise the inner text view's.
        String desiredActivityName = activityDropdown != null ?
            activityDropdown.getText() :
            activityAutoComplete.getText().toString();
        for (int i = 0; i < adapter.items.size(); i++) {
            ActivityItem as = adapter.getItem(i);
            if (as != null && TextUtils.equals(as.getName(), desiredActivityName)) {
                return as;
            }
        }
        return null;
    }

    public final void restoreMenuAfterStop() {
        // Also called from onStop, so the loading flag and the disabled status item never stay
        // stuck after leaving the screen.
        loadingViewModel.setLoading(false);
        if (optionsMenu != null) {
            MenuItem addItem = optionsMenu.findItem(com.evrizo.mobile.android.evrizo.R.id.actionbar_menu);
            if (addItem != null) {
                addItem.setEnabled(true);
            }
        }
    }

    /**
     * Opens a dialog for editing the presence note, prefilled with the given text and with its
     * cursor at the end. OK hands the edit field to NoteConfirmListener; Cancel only closes the
     * dialog.
     */
    public final void showNoteDialog(final String noteText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(com.evrizo.mobile.android.evrizo.R.string.presence_note_tile);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(com.evrizo.mobile.android.evrizo.R.layout.edittext_with_clear_button, null);

        ImageView clearButton = (ImageView) dialogView.findViewById(com.evrizo.mobile.android.evrizo.R.id.clearButtonImageView);
        EditText editText = (EditText) dialogView.findViewById(com.evrizo.mobile.android.evrizo.R.id.NoteEditText);

        // Added before setText, so the initial text already decides whether the clear button is
        // visible; an empty note hides it.
        editText.addTextChangedListener(new ClearButtonWatcher(clearButton));
        // Clearing the text also hides the button through the watcher.
        clearButton.setOnClickListener(v -> editText.setText(""));

        // Single-line text with sentence capitalisation; the keyboard's action key shows Done.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        if (noteText != null) {
            editText.setText(noteText);
            editText.setSelection(noteText.length());
        }

        builder.setView(dialogView);
        builder.setPositiveButton(getString(com.evrizo.mobile.android.evrizo.R.string.button_ok), new NoteConfirmListener(this, editText, 1));
        builder.setNegativeButton(getString(com.evrizo.mobile.android.evrizo.R.string.button_cancel), (dialog, which) -> {});
        builder.show();
    }

    public final void navigateToContacts(NavDirections directions) {
        NavController navController = NavHostFragment.findNavController(this);
        // Only proceeds while this fragment is still the current destination, so a second tap
        // after navigation has started does not navigate again.
        FragmentHelper.prepareNavigation(this);
        // Only navigate while this fragment is the current destination
        if (navController.getCurrentDestination() != null && navController.getCurrentDestination().getId() == com.evrizo.mobile.android.evrizo.R.id.contactDetailsFragment) {
            navController.navigate(directions, FragmentHelper.defaultOptions());
        }
    }

}
