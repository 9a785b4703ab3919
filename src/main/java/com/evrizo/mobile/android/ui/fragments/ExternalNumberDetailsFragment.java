/*
 * Shows a detail screen for one phone number: a header with name and avatar, a contact row from a
 * lookup cursor, and a communication-history list built from a second cursor. onCreate hands the
 * fragment arguments to ContactLookupViewModel. onCreateView reads the number and name, fills the
 * header and toolbar, and then observes two streams: lookupByNumber feeds bindContactCursor, and
 * contactsResult feeds populateCallLog. If permissions are missing, onRequestPermissionsResult
 * wires these observers instead. History rows carry CallLogItem tags that the nested click
 * listeners read to dial, stream voicemail, call back or play recordings; onPause releases
 * playback state.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.MaterialToolbar;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.evrizo.mobile.android.ui.VoiceMailCallbackActivity;

import unnamed.BaseFragment3;
import unnamed.NumberDetailArgs;
import unnamed.CommunicationHistoryHelper;
import unnamed.ContactLookupViewModel;
import unnamed.FragmentHelper;
import unnamed.IntentBuilder;
import unnamed.Logger2;
import unnamed.RecordingPlayer;
import unnamed.ToolbarBinder;
import unnamed.UiUtils;
import unnamed.VoiceMediaController;

/**
 * The fields lookup, number and displayName are shared by the header, toolbar, menu and dial code,
 * so any change to how they are set affects all of those.
 */
public class ExternalNumberDetailsFragment extends BaseFragment3 {

    /**
     * Dials the row's number column (stored as presenceActId) and passes type, the row's display
     * name or its number, as the label.
     */
    public final class CallClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View c) {
            // populateCallLog sets this tag on each row; a view without it would make info null
            // here.
            final ComHistListFragment.CallLogItem info = (ComHistListFragment.CallLogItem) c.getTag(R.id.TAG_INFO);

            EvrizoCallsManager callsManager = EvrizoCallsManager.getInstance();
            callsManager.dialNumber(info.presenceActId, getActivity(), info.contactId, null, info.type);
        }
    }

    /**
     * Either streams the voicemail in-app or opens VoiceMailCallbackActivity, depending on
     * FeatureDownloadVoiceMail.
     */
    public final class VoiceMailClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View c) {
            final ComHistListFragment.CallLogItem info = (ComHistListFragment.CallLogItem) c.getTag(R.id.TAG_INFO);

            // The shared MobileConfig singleton is created lazily before every read; the same
            // guard appears wherever config is used.
            if (MobileConfig.instance == null) {
                MobileConfig.instance = new MobileConfig();
            }
            MobileConfig config = MobileConfig.instance;
            if (config.getBoolean(MobileConfig.Keys.FeatureDownloadVoiceMail, false)) {
                if (!TextUtils.isEmpty(info.callItemId)) {
                    // onPause releases and nulls the controller, so a tap after resuming on the
                    // same view recreates it here.
                    if (mediaController == null) {
                        mediaController = new VoiceMediaController(requireActivity());
                    }

                    if (MobileConfig.instance == null) {
                        MobileConfig.instance = new MobileConfig();
                    }
                    MobileConfig ticketConfig = MobileConfig.instance;
                    // The stream URI is the row's data4 value with the ticket appended as a "t"
                    // query parameter, e.g. base "X" becomes "X?t=" plus the ticket.
                    Uri uri = Uri.parse(info.callItemId + "?t=" + ticketConfig.getString(MobileConfig.Keys.Ticket, ""));
                    // Only voicemail rows fill both buttons in the holder; for other rows these
                    // fields stay null and this block is skipped.
                    RowViewHolder holder = (RowViewHolder) c.getTag(R.id.TAG_VIEW_HOLDER);
                    if (holder != null && holder.actionButton != null && holder.speakerButton != null) {
                        View mediaBar = c.findViewById(R.id.media_bar);
                        holder.speakerButton.setImageDrawable(VoiceMediaController.getSpeakerIcon());

                        String playingUri = null;
                        if (mediaController.currentUri != null) {
                            playingUri = mediaController.currentUri.toString();
                        }

                        // Acts as a toggle: tapping the item already loaded stops it, and tapping
                        // any other item hides the bar the controller currently holds, shows this
                        // row's bar and starts playback.
                        if (TextUtils.equals(playingUri, uri.toString())) {
                            mediaController.stop();
                            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        } else {
                            if (mediaController.mediaBar != null) {
                                mediaController.mediaBar.setVisibility(View.GONE);
                            }
                            mediaBar.setVisibility(View.VISIBLE);
                            mediaController.play(uri, info.id, holder.actionButton, mediaBar, getActivity(), holder.speakerButton);
                            // Keeps the screen awake during playback; the flag is cleared by the
                            // stop branch above and in onPause.
                            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    }
                }
            } else {
                // This fallback needs data6 (info.number), which is passed as callbackUrl, while
                // the number extra carries the row's number column and displayname carries the
                // label.
                if (!TextUtils.isEmpty(info.number)) {
                    Intent i = IntentBuilder.forClass(getActivity(), VoiceMailCallbackActivity.class).intent;
                    i.putExtra("contactId", info.contactId);
                    i.putExtra("number", info.presenceActId);
                    i.putExtra("callbackUrl", info.number);
                    i.putExtra("displayname", info.type);
                    startActivity(i);
                }
            }
            getActivity();
            // Reached on every path, including when nothing was played because callItemId or
            // number was empty.
            CommunicationHistoryHelper.markPlayed(info.id);
        }
    }

    /**
     * Drives the shared RecordingPlayer singleton: idle starts this URI, playing the same URI
     * pauses, and playing a different URI switches to this one.
     */
    public final class RecordingClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View c) {
            final ComHistListFragment.CallLogItem info = (ComHistListFragment.CallLogItem) c.getTag(R.id.TAG_INFO);

            if (!TextUtils.isEmpty(info.callItemId)) {
                if (MobileConfig.instance == null) {
                    MobileConfig.instance = new MobileConfig();
                }
                MobileConfig config = MobileConfig.instance;
                Uri uri = Uri.parse(info.callItemId + "?t=" + config.getString(MobileConfig.Keys.Ticket, ""));
                if (c.getTag(R.id.TAG_VIEW_HOLDER) != null) {
                    ImageView button = ((RowViewHolder) c.getTag(R.id.TAG_VIEW_HOLDER)).actionButton;
                    if (button != null) {
                        // A null or non-playing mediaPlayer counts as idle, so the first tap
                        // always starts playback.
                        if (RecordingPlayer.getInstance().mediaPlayer == null || !RecordingPlayer.getInstance().mediaPlayer.isPlaying()) {
                            RecordingPlayer.getInstance().play(uri, info.id, button, getActivity());
                        } else {
                            if (TextUtils.equals(uri.toString(), RecordingPlayer.getInstance().playingUri.toString())) {
                                RecordingPlayer.getInstance().pause();
                            } else {
                                RecordingPlayer.getInstance().play(uri, info.id, button, getActivity());
                            }
                        }
                    }
                }
            }
            getActivity();
            CommunicationHistoryHelper.markPlayed(info.id);
        }
    }

    /**
     * Holds per-row button references under TAG_VIEW_HOLDER so the click listeners can reach the
     * buttons without searching the row; the fields stay null for call and fax rows.
     */
    public static final class RowViewHolder {
        public ImageView actionButton;
        public ImageView speakerButton;
    }

    /**
     * Fax rows get this listener so they still respond to taps the same way as other rows, with no
     * effect; it is static because it uses no fragment state.
     */
    public static final class FaxClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View c) {
            // Fax entries have no click action
        }
    }

    /**
     * lookup is the contact lookup key taken from bindContactCursor and is null until a contact
     * matches; number and displayName come from the arguments.
     */
    public String lookup, number, displayName;

    /**
     * Both containers are emptied and rebuilt each time their cursor arrives, so repeated
     * deliveries do not stack rows.
     */
    public ViewGroup detailsContainer, logContainer;

    public TextView headerNameView;
    public ImageView photoView;
    /**
     * A new controller is created per view in onCreateView and released and nulled in onPause.
     */
    public VoiceMediaController mediaController;
    public MaterialToolbar toolbar;
    public ContactLookupViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Menu stays enabled only while the number is non-empty; onCreateView turns it off
        // otherwise.
        setHasOptionsMenu(true);

        viewModel = new ViewModelProvider(this).get(ContactLookupViewModel.class);
        // Arguments are handed over before onCreateView starts any lookup through the view model.
        viewModel.arguments = getArguments();
        // Transitions are set only on first creation, not when restoring from saved state.
        if (savedInstanceState == null) {
            FragmentHelper.setupTransitions(this);
        }
    }

    /**
     * Each of the four items receives an intent that serves as a bundle of extras: the
     * private_contact_type plus either the lookup key or the number. onOptionsItemSelected reads
     * these extras back instead of launching the intent. bindContactCursor invalidates the menu,
     * so once a contact is found the intents are rebuilt with its lookup key.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.external_number_menu, menu);

        IntentBuilder intentBuilder = IntentBuilder.forClass(getActivity(), MainFragmentActivity.class);
        intentBuilder.intent.putExtra("private_contact_type", AddEditPrivateContact.PRIVATE_CONTACT_TYPE.NORMAL.name());

        // A known contact is identified by its lookup key; otherwise the raw number is used.
        if (lookup != null) {
            intentBuilder.intent.putExtra("lookup", lookup);
        } else {
            intentBuilder.intent.putExtra("number", number);
        }

        menu.findItem(R.id.add).setIntent(intentBuilder.intent);

        intentBuilder = IntentBuilder.forClass(getActivity(), MainFragmentActivity.class);
        intentBuilder.intent.putExtra("private_contact_type", AddEditPrivateContact.PRIVATE_CONTACT_TYPE.FAVORITE.name());

        if (lookup != null) {
            intentBuilder.intent.putExtra("lookup", lookup);
        } else {
            intentBuilder.intent.putExtra("number", number);
        }

        menu.findItem(R.id.add_as_favorite).setIntent(intentBuilder.intent);

        intentBuilder = IntentBuilder.forClass(getActivity(), MainFragmentActivity.class);
        intentBuilder.intent.putExtra("private_contact_type", AddEditPrivateContact.PRIVATE_CONTACT_TYPE.VIP.name());

        if (lookup != null) {
            intentBuilder.intent.putExtra("lookup", lookup);
        } else {
            intentBuilder.intent.putExtra("number", number);
        }

        menu.findItem(R.id.add_as_vip).setIntent(intentBuilder.intent);

        intentBuilder = IntentBuilder.forClass(getActivity(), MainFragmentActivity.class);
        intentBuilder.intent.putExtra("private_contact_type", AddEditPrivateContact.PRIVATE_CONTACT_TYPE.BLOCKED.name());

        if (lookup != null) {
            intentBuilder.intent.putExtra("lookup", lookup);
        } else {
            intentBuilder.intent.putExtra("number", number);
        }

        menu.findItem(R.id.add_as_blocked).setIntent(intentBuilder.intent);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.external_number_details, container, false);

        detailsContainer = root.findViewById(R.id.external_number_root);
        // Set container for Logs
        // Lookup views

        logContainer = root.findViewById(R.id.log_root_layout);
        // Each new view gets its own controller; any earlier one has already been released in
        // onPause.
        mediaController = new VoiceMediaController(requireActivity());


        // Only the start padding is replaced, with dimen_10; the top, end and bottom padding are
        // kept.
        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.dimen_10);

        logContainer.setPaddingRelative(paddingLeft, logContainer.getPaddingTop(), logContainer.getPaddingEnd(), logContainer.getPaddingBottom());

        // Bind header and ContactInfo
        headerNameView = root.findViewById(R.id.detail_header_name);
        photoView = root.findViewById(R.id.detail_header_photo);
        root.findViewById(R.id.camera_icon).setVisibility(View.GONE);
        Bundle args = getArguments();
        if (args != null) {
            // The class loader is set before any value is read from the bundle.
            args.setClassLoader(NumberDetailArgs.class.getClassLoader());
            // A missing key yields a single space, which later TextUtils.isEmpty checks treat as
            // non-empty; a key present with a null value still yields null.
            String argNumber = args.containsKey("number") ? args.getString("number") : " ";
            String argName = args.containsKey("name") ? args.getString("name") : " ";
            NumberDetailArgs contactArgs = new NumberDetailArgs(argNumber, argName);
            number = contactArgs.number;
            displayName = contactArgs.name;
        }

        headerNameView.setTextIsSelectable(true);
        // With no arguments, number and displayName stay null, and setHeaderName ignores the empty
        // label.
        setHeaderName(getPreferredLabel());
        toolbar = root.findViewById(R.id.toolbar);

        // The toolbar title is the name unless the name is empty or equals the number; e.g. name
        // "Sales" with number "123" gives "Sales", and name "123" gives "123".
        if (TextUtils.isEmpty(displayName) || TextUtils.equals(displayName, number)) {
            setToolbarTitle(number);
        } else {
            setToolbarTitle(displayName);
        }

        // Without a number the menu intents would carry no identity, so the menu is dropped.
        if (TextUtils.isEmpty(number)) {
            setHasOptionsMenu(false);
        }


        // Without permissions no observers are attached here; onRequestPermissionsResult attaches
        // them when it receives requestCode 1.
        if (!PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().permissions)) {
            PermissionsHandler.getInstance().requestPermissions(this);
            return root;
        }

        // Observers are bound to the view lifecycle, so they detach when the view is destroyed.
        viewModel.lookupByNumber().observe(getViewLifecycleOwner(), this::bindContactCursor);
        MutableLiveData<Cursor> result = viewModel.contactsResult;
        // contactsResult may not exist before the first reloadContacts, so it is created first to
        // obtain the LiveData; the reload after observing triggers a delivery to populateCallLog.
        if (result == null) {
            viewModel.reloadContacts();
            result = viewModel.contactsResult;
        }
        result.observe(getViewLifecycleOwner(), this::populateCallLog);
        viewModel.reloadContacts();
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All four add items open AddEditPrivateContact as a dialog using the extras stored in
        // onCreateOptionsMenu.
        if (item.getItemId() == R.id.add || item.getItemId() == R.id.add_as_blocked
                || item.getItemId() == R.id.add_as_favorite || item.getItemId() == R.id.add_as_vip) {

            AddEditPrivateContact fragment = new AddEditPrivateContact();
            Bundle intentExtras = item.getIntent().getExtras();
            fragment.setArguments(intentExtras);
            FragmentManager supportFragmentManager = requireActivity().getSupportFragmentManager();
            fragment.show(supportFragmentManager, "addeditprivatecontactfragment");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Stops voicemail playback and drops the keep-screen-on flag that VoiceMailClickListener
        // adds.
        if (mediaController != null) {
            mediaController.release();
            mediaController = null;
        }
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Audio routing is reset only when no call is active, so the route of an ongoing call is
        // left alone.
        if (!EvrizoCallsManager.hasActiveCall()) {
            EvrizoApplication.Companion.getInstance().getEngineManager().engine.getAudioController().resetAudioRoute();
            EvrizoApplication.Companion.getInstance().getEngineManager().engine.getAudioController().stopRtcAudioManager();
        }
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        MobileConfig config = MobileConfig.instance;
        // Blocked and VIP entries appear only when FeatureContactStatus is on.
        if (config.getBoolean(MobileConfig.Keys.FeatureContactStatus, false)) {
            menu.findItem(R.id.add_as_blocked).setVisible(true);
            menu.findItem(R.id.add_as_vip).setVisible(true);
        } else {
            menu.findItem(R.id.add_as_blocked).setVisible(false);
            menu.findItem(R.id.add_as_vip).setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any DENIED result clears totallyGranted. For example, results [GRANTED, DENIED] leave
        // the header and title showing the raw number with no contact lookup. An empty results
        // array keeps it true.
        if (requestCode == 1) {
            boolean totallyGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                int grantResult = grantResults[i];
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    Logger2.log(Log.DEBUG, "Permissions", "Permission Granted: " + permissions[i]);
                } else if (grantResult == PackageManager.PERMISSION_DENIED) {
                    totallyGranted = false;
                }
            }
            if (totallyGranted) {
                // Unlike onCreateView, these observers use the fragment itself as lifecycle owner.
                viewModel.lookupByNumber().observe(this, this::bindContactCursor);
            } else {
                setHeaderName(number);
                setToolbarTitle(number);
            }

            // Same create-observe-reload sequence as in onCreateView, so the history list loads
            // either way.
            MutableLiveData<Cursor> result = viewModel.contactsResult;
            if (result == null) {
                viewModel.reloadContacts();
                result = viewModel.contactsResult;
            }
            result.observe(this, this::populateCallLog);
            viewModel.reloadContacts();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //noinspection ConstantConditions
        toolbar = view.findViewById(R.id.toolbar);
        ToolbarBinder.bind(this, toolbar);

        // When the add/edit dialog posts its result, the contacts are reloaded so the history
        // refreshes.
        requireActivity().getSupportFragmentManager()
                .setFragmentResultListener("edit_private_contact_code", getViewLifecycleOwner(),
                        (requestKey, result) -> viewModel.reloadContacts());
    }

    /**
     * Uses only the cursor's first row. An empty cursor just resets the header to the preferred
     * label and leaves lookup unchanged.
     */
    public final void bindContactCursor(Cursor cursor) {
        //noinspection ConstantConditions
        detailsContainer.removeAllViews();
        // Applied before the cursor values so that a missing contact name still leaves a label and
        // an avatar.
        setHeaderName(getPreferredLabel());

        //noinspection ConstantConditions
        if (cursor.moveToFirst()) {
            lookup = CursorUtils.getColumn(cursor, "lookup");

            String displayName = CursorUtils.getColumn(cursor, "display_name");
            if (!displayName.isEmpty()) {
                setHeaderName(displayName);
                setToolbarTitle(displayName);
            }

            // The photo must come after setHeaderName, because that method replaces the image with
            // a generated avatar each time it runs.
            String photoUri = CursorUtils.getColumn(cursor, "photo_uri");
            if (!photoUri.isEmpty()) {
                photoView.setImageURI(Uri.parse(photoUri));
            } else {
                // Avatar size comes from getAvatarDimension; when the avatar cannot be made, the
                // default drawable is used.
                Bitmap avatar = UiUtils.createAvatarBitmap(getAvatarDimension(true),
                        getAvatarDimension(false), displayName);

                if (avatar != null) {
                    photoView.setImageBitmap(avatar);
                } else {
                    photoView.setImageResource(R.drawable.default_avatar);
                }
            }

            String phoneNumber = CursorUtils.getColumn(cursor, "number");
            // The row shows a "call" label and the number; a long press offers Copy, which puts
            // the number on the clipboard using the number as its label.
            if (!phoneNumber.isEmpty()) {
                // Create a PhoneRow view for the phone number
                View row = LayoutInflater.from(getActivity()).
                        inflate(R.layout.detail_row, detailsContainer, false);

                ((TextView) row.findViewById(R.id.text1)).setText(R.string.call);
                ((TextView) row.findViewById(R.id.text2)).setText(phoneNumber);
                ((TextView) row.findViewById(R.id.text2)).setTextIsSelectable(false);

                // Set a row context menu listener
                row.setOnCreateContextMenuListener((menu, v, menuInfo) -> menu.add(android.R.string.copy).setOnMenuItemClickListener(item -> {
                    ((android.content.ClipboardManager) requireContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                            .setPrimaryClip(android.content.ClipData.newPlainText(phoneNumber, phoneNumber));
                    return true;
                }));

                ((ImageView) row.findViewById(R.id.second_action_button)).setImageResource(R.drawable.ic_action_call_filled);

                ImageView call = row.findViewById(R.id.second_action_button);

                // Set on click listener for the PhoneRow
                // Makes the whole row clickable
                View.OnClickListener clicker = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EvrizoCallsManager callsManager = EvrizoCallsManager.getInstance();
                        // Dials the cursor's number but uses the argument-based label from
                        // getPreferredLabel, not the cursor's display name.
                        callsManager.dialNumber(phoneNumber, getActivity(), null, null, getPreferredLabel());
                    }
                };
                // Making the icon non-clickable lets taps on it fall through to the row listener
                // below.
                call.setClickable(false);
                row.setOnClickListener(clicker);
                // Finally add the row to the parent view
                detailsContainer.addView(row);
            }

            // Rebuilds the menu so that its intents now carry the lookup key.
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Adds the title header only when the cursor has rows. moveToNext starts from the cursor's
     * current position, so rows are drawn only if the cursor arrives positioned before its first
     * row.
     */
    public final void populateCallLog(Cursor cursor) {
        // Add content of the header too
        logContainer.removeAllViews();
        if (cursor.getCount() > 0) {
            View titleView = LayoutInflater.from(getActivity()).
                    inflate(R.layout.title_header, logContainer, false);
            TextView titleHeaderText = titleView.findViewById(R.id.TextView01);
            titleHeaderText.setText(R.string.tab_title_log);
            logContainer.addView(titleView);
        }

        while (cursor.moveToNext()) {
            View row = null;
            RowViewHolder rawViewHolder = new RowViewHolder();
            String itemType = CursorUtils.getColumn(cursor,
                    "itemType");

            // Call types get CallClickListener only when the number column is non-empty; otherwise
            // their call button is hidden and the row has no listener. Unknown types use the
            // incoming layout.
            if ("INCOMING_CALL".equals(itemType)) {
                row = LayoutInflater.from(getActivity()).
                        inflate(R.layout.details_comhist_list_item_incoming, logContainer, false);

                if (CursorUtils.getColumn(cursor, "number") != null
                        && !CursorUtils.getColumn(cursor, "number").isEmpty()) {
                    row.setOnClickListener(new CallClickListener());
                } else {
                    //no call
                    View callButton = row.findViewById(R.id.second_action_button);
                    callButton.setVisibility(View.INVISIBLE);
                }
            } else if ("OUTGOING_CALL".equals(itemType)) {
                row = LayoutInflater.from(getActivity()).
                        inflate(R.layout.details_comhist_list_item_outgoing, logContainer, false);

                if (CursorUtils.getColumn(cursor, "number") != null
                        && !CursorUtils.getColumn(cursor, "number").isEmpty()) {
                    row.setOnClickListener(new CallClickListener());
                } else {
                    //no call
                    View callButton = row.findViewById(R.id.second_action_button);
                    callButton.setVisibility(View.INVISIBLE);
                }
            } else if ("MISSED_CALL".equals(itemType)) {
                row = LayoutInflater.from(getActivity()).
                        inflate(R.layout.details_comhist_list_item_missed, logContainer, false);

                if (CursorUtils.getColumn(cursor, "number") != null
                        && !CursorUtils.getColumn(cursor, "number").isEmpty()) {
                    row.setOnClickListener(new CallClickListener());
                } else {
                    //no call
                    View callButton = row.findViewById(R.id.second_action_button);
                    callButton.setVisibility(View.INVISIBLE);
                }
            } else if ("VOICEMAIL".equals(itemType)) {
                row = LayoutInflater.from(getActivity()).
                        inflate(R.layout.details_comhist_list_item_voicemail, logContainer, false);

                // The holder captures the play button and speaker button that
                // VoiceMailClickListener later updates.
                row.setOnClickListener(new VoiceMailClickListener());
                rawViewHolder.actionButton = row.findViewById(R.id.second_action_button);
                rawViewHolder.speakerButton = row.findViewById(R.id.media_bar_action_speaker);
                rawViewHolder.actionButton.setClickable(false);
            } else if ("RECORDING".equals(itemType)) {
                row = LayoutInflater.from(getActivity()).
                        inflate(R.layout.details_comhist_list_item_recording, logContainer, false);

                row.setOnClickListener(new RecordingClickListener());
                rawViewHolder.actionButton = row.findViewById(R.id.second_action_button);
                // make sure the play icon is updated after row refresh
                if (RecordingPlayer.getInstance().mediaPlayer == null
                        || !RecordingPlayer.getInstance().mediaPlayer.isPlaying()) {
                    rawViewHolder.actionButton.setImageResource(R.drawable.ic_content_play);
                } else {
                    String itemItd = CursorUtils.getColumn(cursor, "itemId");
                    if (!TextUtils.isEmpty(RecordingPlayer.getInstance().playingItemId) && itemItd.equals(RecordingPlayer.getInstance().playingItemId)) {
                        rawViewHolder.actionButton.setImageResource(R.drawable.ic_content_pause);
                        RecordingPlayer.getInstance().playingButton = rawViewHolder.actionButton;
                    }
                }
                rawViewHolder.actionButton.setClickable(false);
            } else if ("FAX".equals(itemType)) {
                row = LayoutInflater.from(getActivity()).
                        inflate(R.layout.details_comhist_list_item_fax, logContainer, false);

                row.setOnClickListener(new FaxClickListener());
            } else {
                row = LayoutInflater.from(getActivity()).
                        inflate(R.layout.details_comhist_list_item_incoming, logContainer, false);
                if (CursorUtils.getColumn(cursor, "number") != null
                        && !CursorUtils.getColumn(cursor, "number").isEmpty()) {
                    row.setOnClickListener(new CallClickListener());
                } else {
                    //no call
                    View callButton = row.findViewById(R.id.second_action_button);
                    callButton.setVisibility(View.INVISIBLE);
                }
            }
            // Initialize the Call Log item/entry
            ComHistListFragment.CallLogItem cli = new ComHistListFragment.CallLogItem();

            try {
                long hours, minutes, seconds;
                // data1 holds seconds: 3725 gives hours 1, minutes 62-60=2 and seconds
                // 3725-3600-120=5, so the hour format is used. Zero leaves the text empty, and a
                // non-numeric value throws and clears the field.
                hours = Integer.parseInt(CursorUtils.getColumn(cursor, "data1")) / 3600;
                minutes = Integer.parseInt(CursorUtils.getColumn(cursor, "data1")) / 60;
                minutes = minutes - (60 * hours);
                seconds = Integer.parseInt(CursorUtils.getColumn(cursor, "data1")) - (3600 * hours) - (60 * minutes);

                String duration = "";
                if (hours > 0) {
                    duration = String.format(getString(R.string.call_duration_hour_min_sec), hours, minutes, seconds);
                } else if (minutes > 0) {
                    duration = String.format(getString(R.string.call_duration_min_sec), minutes, seconds);
                } else if (seconds > 0) {
                    duration = String.format(getString(R.string.call_duration_sec), seconds);
                }

                ((TextView) row.findViewById(R.id.details_comhist_list_item_duration)).setText(duration);
            } catch (Exception e) {
                ((TextView) row.findViewById(R.id.details_comhist_list_item_duration)).setText("");
            }

            TextView time = row.findViewById(R.id.details_comhist_list_item_time);
            String startTime = CursorUtils.getColumn(cursor, "startTime");
            time.setText(CursorUtils.formatTime(getActivity(), startTime));

            // Field mapping: data6 becomes the voicemail callback target, data4 the media URI
            // base, itemId the id passed to markPlayed, and type the display name or, when that is
            // empty, the number.
            cli.number = CursorUtils.getColumn(cursor, "data6");

            if (CursorUtils.getColumn(cursor, "data4") != null) {
                cli.callItemId = CursorUtils.getColumn(cursor, "data4");
            }
            cli.id = CursorUtils.getColumn(cursor, "itemId");
            if (CursorUtils.getColumn(cursor, "displayName").isEmpty()) {
                cli.type = CursorUtils.getColumn(cursor, "number");
            } else {
                cli.type = CursorUtils.getColumn(cursor, "displayName");
            }

            // Shows the number column, or the display name when the number is empty.
            String noType = CursorUtils.getColumn(cursor, "number");
            if (noType.isEmpty()) {
                ((TextView) row.findViewById(R.id.details_comhist_list_item_number)).setText(cli.type);
            } else {
                ((TextView) row.findViewById(R.id.details_comhist_list_item_number)).setText(noType);
            }

            cli.presenceActId = CursorUtils.getColumn(cursor, "number");

            // While the header shows no name yet, use the entry's name as toolbar title
            if (!TextUtils.isEmpty(cli.type)) {
                String headerName = headerNameView.getText() == null ? "" : headerNameView.getText().toString();
                if (TextUtils.isEmpty(headerName) || TextUtils.equals(headerName, number)
                        || TextUtils.equals(headerName, cli.presenceActId)) {
                    setToolbarTitle(cli.type);
                }
            }

            // Set the call log item object to the row view and add it to the call log view
            row.setTag(R.id.TAG_INFO, cli);
            row.setTag(R.id.TAG_VIEW_HOLDER, rawViewHolder);
            logContainer.addView(row);
        }
    }

    /**
     * Uses the measured size first, then positive layout params, then 120 px. Before layout the
     * size is 0, and MATCH_PARENT or WRAP_CONTENT are negative, so those cases fall through to the
     * later options.
     */
    public final int getAvatarDimension(boolean isWidth) {
        int width = isWidth ? photoView.getWidth() : photoView.getHeight();
        if (width > 0) {
            return width;
        }
        ViewGroup.LayoutParams layoutParams = photoView.getLayoutParams();
        if (layoutParams != null) {
            int dimension = isWidth ? layoutParams.width : layoutParams.height;
            if (dimension > 0) {
                return dimension;
            }
        }
        return 2 * 60;
    }

    /**
     * Returns the name unless it is empty or equals the number; e.g. name null with number "123"
     * gives "123".
     */
    public final String getPreferredLabel() {
        if (!TextUtils.isEmpty(displayName) && !TextUtils.equals(displayName, number)) {
            return displayName;
        }

        return number;
    }

    /**
     * Empty names are ignored so that a missing label never blanks the header or the avatar.
     */
    public final void setHeaderName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        headerNameView.setText(name);
        Bitmap avatar = UiUtils.createAvatarBitmap(getAvatarDimension(true),
                getAvatarDimension(false), name);

        if (avatar != null) {
            photoView.setImageBitmap(avatar);
        } else {
            photoView.setImageResource(R.drawable.default_avatar);
        }
    }

    /**
     * Ignored while toolbar is null, which holds until onCreateView first assigns it.
     */
    public final void setToolbarTitle(String name) {
        if (!TextUtils.isEmpty(name) && toolbar != null) {
            toolbar.setTitle(name);
        }
    }
}
