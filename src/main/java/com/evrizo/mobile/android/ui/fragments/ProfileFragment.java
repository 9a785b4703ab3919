/*
 * Shows the signed-in user's profile as a ListView: a header with avatar, display name and two
 * detail fields, adapter rows read from content-provider cursors, and footer rows for directory
 * fields. Loader id 2 (directory-fields feature on) or 0 (off) feeds the list adapter, and loader
 * id 1 (presence) fills the shared `cursor` field that role loading and the note dialog read.
 * onCreateView must run before onActivityCreated, which needs `rootView`, and both must run before
 * the refresh methods, which need `headerView` and `listView`. onResume and swipe-to-refresh
 * request a sync and refresh directory fields, caller id and avatar. Note, role and
 * directory-field edits leave as in-app broadcasts or DirectoryService calls, and the UI refreshes
 * when results come back.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrizo.mobile.android.AppConfig;
import com.evrizo.mobile.android.BroadcastSender;
import com.evrizo.mobile.android.CallerId;
import com.evrizo.mobile.android.CallerIdManager;
import com.evrizo.mobile.android.DirectoryCallback;
import com.evrizo.mobile.android.DirectoryField;
import com.evrizo.mobile.android.DirectoryRegistry;
import com.evrizo.mobile.android.DirectoryService;
import com.evrizo.mobile.android.IllegalActivityIdException;
import com.evrizo.mobile.android.IllegalRoleIdException;
import com.evrizo.mobile.android.IntentListener;
import com.evrizo.mobile.android.NetworkUtils;
import com.evrizo.mobile.android.PermissionManager;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.Role;
import com.evrizo.mobile.android.SyncManager;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.logging.AppLogger;
import com.evrizo.mobile.android.data.repository.avatar.AvatarRepository;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactPhoto;
import com.evrizo.mobile.android.selfie.activity.CameraActivity;

import e.a.g_2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;

public class ProfileFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, IntentListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Adapter behind the main list; it starts with a null cursor and gets a cursor from
     * onLoadFinished for loader 0 or 2, sometimes with an extra caller-id row merged in front.
     */
    private DetailCursorAdapter adapter;
    /**
     * Presence cursor delivered by loader 1. loadRoles, hasCursorType and the note dialogs all
     * read it, and hasCursorType moves its position, so each reader depends on the row that call
     * leaves it on.
     */
    private Cursor cursor;
    private ListView listView;
    /**
     * Empty ListView that onActivityCreated adds as the first footer; the directory-field rows are
     * added after it.
     */
    private ListView footerListView;
    /**
     * Inflated in onActivityCreated; refreshAvatar and refreshHeaderName look up their views
     * inside it, so they only work after that method has run.
     */
    private View headerView;
    /**
     * Set in onCreateView and read by onActivityCreated to find the list, so the two must run in
     * that order.
     */
    private View rootView;

    // Roles
    private ArrayList<ListItem> roleItems = new ArrayList<>();
    /**
     * Created on the first click of a role row and kept afterwards. It wraps the `roleItems` list,
     * and loadRoles clears and refills that same list instead of replacing it, so the adapter sees
     * the current roles.
     */
    private RoleListAdapter roleAdapter = null;

    /**
     * First caller id from the latest successful fetch in refreshCallerId. While it is null,
     * updateCallerIdText falls back to the manager's current caller id.
     */
    private CallerId outboundCallerId = null;

    /**
     * The view most recently bound as the caller-id row (view type 2). It stays null until that
     * row is bound, and until then setPresenceEnabled, updateCallerIdText and the progress-bar
     * code in refreshCallerId do nothing.
     */
    private View presenceRow;
    /**
     * Swipe container whose refresh listener is this fragment; onRefresh clears its spinner after
     * a fixed delay.
     */
    private SwipeRefreshLayout swipeContainer;

    /**
     * Footer views added by the last populateDirectoryFields call, including the closing rounded
     * footer. They are kept so that the next call can remove each of them before adding fresh
     * rows, which stops rows from piling up.
     */
    ArrayList<View> fieldRows = new ArrayList<>();

    /**
     * A presence update from the app-level intent listener only refreshes the caller-id row; the
     * list itself is driven by the loaders.
     */
    @Override
    public void onPresenceUpdated(Intent i) {
        // Refreshing the caller id is a no-op when the outbound caller-id feature is off.
        refreshCallerId();
    }

    /**
     * Loads the current user's avatar into the header. The view is tagged with the user id first,
     * and the result is applied only while the fragment is visible.
     */
    private void refreshAvatar() {
        final ImageView avatarView = (ImageView) headerView.findViewById(R.id.detail_header_photo);
        avatarView.setTag(AppConfig.getInstance().getUserId());

        // Of the four observer callbacks below, only the one taking a ContactPhoto and the one
        // taking a Throwable change the view; the other two are empty.
        AvatarRepository.loadAvatar(getActivity(), AppConfig.getInstance().getUserId(), true)
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .a(new g_2<ContactPhoto>() {
                    @Override
                    public void a(Disposable d) {
                    }

                    @Override
                    public void a(ContactPhoto photo) {
                        // The load can finish after the fragment has left the screen; in that case
                        // the result is dropped instead of being drawn into a detached header.
                        if (isVisible()) {
                            // A photo id of -1 or 0 is treated as "no photo", and the default
                            // avatar drawable is shown instead of the returned bitmap.
                            if (photo.details.getPhotoId() == -1 || photo.details.getPhotoId() == 0) {
                                avatarView.setImageDrawable(ContextCompat.getDrawable(avatarView.getContext(), R.drawable.ic_avatar));
                            } else {
                                avatarView.setImageBitmap(photo.bitmap);
                            }
                        }
                    }

                    @Override
                    public void a(Throwable throwable) {
                        if (isVisible()) {
                            // A failed load also falls back to the default avatar, so the header
                            // never keeps a stale image after an error while visible.
                            avatarView.setImageDrawable(ContextCompat.getDrawable(avatarView.getContext(), R.drawable.ic_avatar));
                        }
                    }

                    @Override
                    public void c() {
                    }
                });
    }

    /**
     * Fills the header name from config, using an empty string when unset. It then reads the
     * user's type-100 contact-detail row: data2 goes into the first header field and data1 into
     * the second.
     */
    private void refreshHeaderName() {
        final TextView nameTextView = (TextView) headerView.findViewById(R.id.detail_header_name);
        String displayName = null;
        if (nameTextView != null) {
            displayName = AppConfig.getInstance().getString(AppConfig.ConfigKey.UserDisplayName, "");
            nameTextView.setText(displayName);
            // Each header text view gets the bundled font on every refresh, because the views come
            // from the header layout and this is the only place their typeface is set.
            nameTextView.setTypeface(ResourcesCompat.getFont(EvrizoApplication.getInstance(), R.font.museo_sans));
        }

        final ContentResolver resolver = EvrizoApplication.getInstance().getContentResolver();

        // Selection matches rows of type 100 whose cid equals the current user id; only the first
        // matching row is used below.
        Cursor detailCursor = resolver.query(ContactsProvider.CONTACT_DETAILS_URI, null, "type = 100 AND cid = ?",
                new String[]{AppConfig.getInstance().getUserId()}, null);

        // With a null cursor nothing is read. With an empty cursor both header fields keep their
        // previous text and visibility; they are made visible only when a row exists.
        if (detailCursor != null) {
            if (detailCursor.getCount() > 0) {
                detailCursor.moveToFirst();
                final TextView detailHeaderField1 = (TextView) headerView.findViewById(R.id.detail_header_field1);
                if (detailHeaderField1 != null) {
                    detailHeaderField1.setText(detailCursor.getString(detailCursor.getColumnIndex("data2")));
                    detailHeaderField1.setVisibility(View.VISIBLE);
                    detailHeaderField1.setTypeface(ResourcesCompat.getFont(EvrizoApplication.getInstance(), R.font.museo_sans));
                }

                final TextView detailHeaderField2 = (TextView) headerView.findViewById(R.id.detail_header_field2);
                if (detailHeaderField2 != null) {
                    detailHeaderField2.setText(detailCursor.getString(detailCursor.getColumnIndex("data1")));
                    detailHeaderField2.setVisibility(View.VISIBLE);
                    detailHeaderField2.setTypeface(ResourcesCompat.getFont(EvrizoApplication.getInstance(), R.font.museo_sans));
                }
            }
            // The cursor is closed here on both the empty and the non-empty path, because it is
            // owned by this method and not by a loader.
            detailCursor.close();
        }
    }

    /**
     * Passes the same loader ids as onCreateView to the loader manager: 2 when the
     * directory-fields feature is on, otherwise 0, and always 1 for presence. Called from
     * swipe-to-refresh.
     */
    private void restartLoaders() {
        if (AppConfig.getInstance().getBoolean(AppConfig.ConfigKey.FeatureDirectoryFields, false)) {
            getLoaderManager().b(2, null, this);
        } else {
            getLoaderManager().b(0, null, this);
        }
        getLoaderManager().b(1, null, this);
    }

    /**
     * Rebuilds the role choices from the registry and marks as selected the role whose id equals
     * data1 of the type-6 row in the presence cursor. Runs each time loader 1 delivers.
     */
    private void loadRoles() {
        Role currentRole = new Role();
        // hasCursorType leaves the cursor on the matching row, so the read below takes data1 from
        // the type-6 row. When no such row exists, setId is not called.
        if (hasCursorType(6)) {
            currentRole.setId(cursor.getString(cursor.getColumnIndex("data1")));
        }
        Collection<Role> roles = DirectoryRegistry.getInstance().getRoles();
        // Clearing in place instead of allocating keeps `roleAdapter`, which holds a reference to
        // this list, in step with the new contents.
        if (roleItems == null) {
            roleItems = new ArrayList<>();
        } else {
            roleItems.clear();
        }

        // The list stays empty when no current role id was found or the registry returns null, so
        // the role dialog then shows no entries. Example: roles R1 and R2 with data1 "R2" give two
        // items, and only R2 is selected.
        if (currentRole.getId() != null && roles != null) {
            for (Role role : roles) {
                RoleItem item = new RoleItem();
                item.role = role;
                if (currentRole.getId().equals(role.getId())) {
                    item.selected = true;
                }
                roleItems.add(item);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Depends on `rootView` having been set by onCreateView; the list and header are wired
        // here and not there.
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        // create a presence header and add it to the listview
        headerView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.details_header2, null);
        // The header is added before setAdapter; on older platform versions ListView only accepts
        // headers added before the adapter is set.
        listView.addHeaderView(headerView);
        // create an adapter for the header list
        adapter = new DetailCursorAdapter(getActivity(), null);
        listView.setAdapter(adapter);
        // the header opens the camera only if photo updates are available
        if (AppConfig.getInstance().getBoolean(AppConfig.ConfigKey.FeatureUpdateUserPhoto, false)) {
            headerView.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click can arrive after the fragment has detached, in which case there is
                    // no activity to start from, so it is ignored.
                    if (getActivity() != null) {
                        if (PermissionManager.getInstance().hasCameraPermission(getActivity())) {
                            getActivity().startActivity(new Intent(getActivity(), CameraActivity.class));
                        } else {
                            PermissionManager.getInstance().requestCameraPermission(ProfileFragment.this);
                        }
                    }
                }
            }));
        } else {
            ImageView cameraIcon = headerView.findViewById(R.id.camera_icon);
            cameraIcon.setVisibility(View.GONE);
        }

        // add an empty footer list
        footerListView = new ListView(getActivity());
        // An empty list goes in first as a footer; populateDirectoryFields later adds the field
        // rows after it.
        listView.addFooterView(footerListView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 is the one the caller-id row passes to setTargetFragment on the dialog
        // fragment. A result code of 1 means the returned intent carries a CallerId under
        // "callerid".
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == 1) {
            // intent contains a caller id, save it
            CallerId callerId = data.getParcelableExtra("callerid");
            // The chosen id and number go to CallerIdManager. On success the row is re-fetched
            // through refreshCallerId, and on failure a short toast is shown and the row keeps its
            // old text.
            CallerIdManager.getInstance().setCallerId(callerId.getId(), callerId.getNumber(), new CallerIdManager.CallerIdListener() {

                @Override
                public void onSuccess(ArrayList<CallerId> callerIds) {
                    // refresh the ui
                    refreshCallerId();
                }

                @Override
                public void onFailure(int failureCode, String reason) {
                    Toast.makeText(EvrizoApplication.getInstance(), R.string.could_not_set_caller_id, Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
        // Loader 0 reads profile fields and loader 2 reads directory fields, both limited to rows
        // for the current user or rows with no cid. Loader 1 reads every presence row without a
        // selection, and any other id yields null.
        if (loaderId == 0) {
            return new CursorLoader(getActivity(), ContactsProvider.PROFILE_FIELDS_URI, null, "cid = ? OR cid IS NULL", new String[]{AppConfig.getInstance().getUserId()}, null);
        } else if (loaderId == 1) {
            return new CursorLoader(getActivity(), ContactsProvider.PRESENCE_URI, null, null, null, null);
        } else if (loaderId == 2) {
            return new CursorLoader(getActivity(), ContactsProvider.DIRECTORY_FIELDS_URI, null, "cid = ? OR cid IS NULL", new String[]{AppConfig.getInstance().getUserId()}, null);
        } else {
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loader ids are handed to the loader manager here, before onActivityCreated builds
        // the adapter; onLoadFinished only needs the adapter once data arrives.
        rootView = inflater.inflate(R.layout.presence, container, false);
        // The directory-fields feature flag chooses between loader 2 and loader 0 for the main
        // list; presence loader 1 is used in both cases.
        if (AppConfig.getInstance().getBoolean(AppConfig.ConfigKey.FeatureDirectoryFields, false)) {
            getLoaderManager().a(2, null, this);
        } else {
            getLoaderManager().a(0, null, this);
        }
        getLoaderManager().a(1, null, this);

        // activate swipe to refresh
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // Pulling down calls onRefresh on this fragment.
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setSize(SwipeRefreshLayout.DEFAULT);

        return rootView;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Requests a sync, hands the loader ids over again and refreshes directory fields, caller id
     * and avatar.
     */
    @Override
    public void onRefresh() {
        SyncManager.getInstance().requestSync();
        restartLoaders();
        refreshDirectoryFields();
        refreshCallerId();
        refreshAvatar();
        // The spinner is stopped 2000 ms later on a fixed timer; it does not wait for any of the
        // refresh calls above to finish.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                swipeContainer.setRefreshing(false);
            }

        }, 2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only handled on API 23 and later with request code 3; any other code or an older
        // platform does nothing here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 3) {
                boolean success = true;
                boolean retry = true;

                // A denied entry clears `success` and sets `retry` from whether the camera
                // permission may still be requested, so the last denied entry decides `retry`.
                // Granted entries are only logged.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        AppLogger.debug("Permissions", "Permission Granted: " + permissions[i]);

                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        retry = PermissionManager.getInstance().canRequestCameraPermission((AppCompatActivity) getActivity());
                        success = false;
                    }
                }

                // Outcomes: no further requests allowed shows the dialog that leads to settings;
                // denied but askable shows the rationale; otherwise the camera opens. Example: one
                // denied entry that can be asked again gives retry=true and success=false, so the
                // rationale is shown. Empty arrays leave both flags true and open the camera.
                if (!retry) {
                    showCameraDeniedDialog(getActivity());
                } else if (!success) {
                    showCameraRationaleDialog(getActivity());
                } else {
                    getActivity().startActivity(new Intent(getActivity(), CameraActivity.class));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A sync is requested on every resume, so returning to the screen pulls fresh data even
        // without a swipe.
        SyncManager.getInstance().requestSync();
        // register to listen for updates
        EvrizoApplication.getInstance().registerIntentListener(this);
        refreshDirectoryFields();
        refreshCallerId();
        refreshAvatar();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onResume so that the application no longer calls back
        // into this fragment once it has stopped.
        EvrizoApplication.getInstance().unregisterIntentListener(this);
    }

    /**
     * The hosting activity has to implement this. Clicking the activity row casts getActivity() to
     * it, and that cast throws ClassCastException if the host does not implement it.
     */
    public interface PresenceClickListener {
        void onStatusClicked();
    }

    /**
     * Turns the merged profile/directory cursor into three kinds of row. getItemViewType picks the
     * kind, newView inflates the layout and attaches a holder, and bindView fills the holder and
     * click handlers for that kind.
     */
    private class DetailCursorAdapter extends CursorAdapter {
        private final LayoutInflater inflater;

        public DetailCursorAdapter(Context context, Cursor cursor) {
            // The false argument turns off automatic requery; new data arrives only through
            // swapCursor in onLoadFinished.
            super(context, cursor, false);
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // A closed or missing cursor leaves the recycled view exactly as it was.
            if (cursor != null && !cursor.isClosed()) {
                // getItemViewType moves the cursor to the position it is given; passing the
                // current position keeps the cursor where bindView expects it.
                int type = getItemViewType(cursor.getPosition());
                switch (type) {
                    case 0:
                        // A standard row
                        DetailViewHolder holder = (DetailViewHolder) view.getTag();

                        // Rows are recycled, so every drawable, listener, visibility and clickable
                        // flag that any row type can set is cleared before binding; otherwise a
                        // reused view would keep, for example, the activity row's click handler.
                        holder.actionIcon.setImageDrawable(null);
                        holder.secondActionButton.setImageBitmap(null);
                        holder.secondActionButton.setOnClickListener(null);
                        holder.secondActionButton.setVisibility(View.GONE);
                        holder.divider.setVisibility(View.GONE);
                        holder.actionIcon.setOnClickListener(null);
                        view.setOnClickListener(null);
                        view.setClickable(false);
                        holder.valueView.setCompoundDrawables(null, null, null, null);
                        holder.divider.setVisibility(View.GONE);

                        holder.valueView.setText("");
                        holder.valueView.setVisibility(View.VISIBLE);
                        // Restores the value view's id, because the activity, role and note cases
                        // change it to 5, 6 and 4 respectively.
                        holder.valueView.setId(R.id.text2);

                        // The row's type column selects how title and value are filled; the holder
                        // keeps it for later reads.
                        holder.itemType = cursor.getInt(cursor.getColumnIndex("type"));

                        switch (holder.itemType) {
                            case 7:
                                // Type 7 uses data2, formatted by NetworkUtils, as its title and
                                // data1 as its value.
                                holder.titleView.setText(NetworkUtils.formatLabel(cursor.getString(cursor.getColumnIndex("data2"))));
                                holder.valueView.setText(cursor.getString(cursor.getColumnIndex("data1")));
                                break;
                            case 3:
                                holder.titleView.setText(getString(R.string.detail_email_title));
                                holder.valueView.setText(cursor.getString(cursor.getColumnIndex("data1")));
                                break;
                            // Activity row: data1 is the activity id, data2 the availability (1
                            // green dot, 0 red dot, any other value no dot) and data3 the
                            // timestamp or "never". Clicking it notifies the host activity.
                            case 5: // Activity
                                holder.titleView.setText(getString(R.string.detail_activity_title));
                                int availability = cursor.getInt(cursor.getColumnIndex("data2"));
                                boolean hasActivity = false;
                                String status = "";
                                String statusTime = cursor.getString(cursor.getColumnIndex("data3"));
                                // A data3 of "never" means only the activity name is shown, with
                                // no elapsed-time suffix or styling.
                                boolean statusNeverUpdated = statusTime != null && statusTime.equals("never");
                                try {
                                    // Looks up the activity by data1 in the registry; a name is
                                    // needed before anything is shown.
                                    if (DirectoryRegistry.getInstance().getPresenceActivity(cursor.getString(cursor.getColumnIndex("data1"))) != null) {
                                        if (DirectoryRegistry.getInstance().getPresenceActivity(cursor.getString(cursor.getColumnIndex("data1"))).getName() != null) {
                                            status = DirectoryRegistry.getInstance().getPresenceActivity(cursor.getString(cursor.getColumnIndex("data1"))).getName();
                                            hasActivity = true;
                                            if (!statusNeverUpdated) {
                                                // Appends " - " and the elapsed time since data3.
                                                // Example: an activity named "Busy" and an elapsed
                                                // text of "5m" give "Busy - 5m", with "Busy " in
                                                // normal weight and "- 5m" in bold.
                                                status += " - " + NetworkUtils.formatElapsedTime(
                                                        NetworkUtils.parseTimestamp(cursor.getString(cursor.getColumnIndex("data3"))),
                                                        getActivity().getApplicationContext());
                                                Spannable statusSpan = Spannable.Factory.getInstance().newSpannable(status);
                                                statusSpan.setSpan(new StyleSpan(Typeface.NORMAL), 0, status.indexOf("-"),
                                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                statusSpan.setSpan(new StyleSpan(Typeface.BOLD), status.indexOf("-"),
                                                        status.length(),
                                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                holder.valueView.setText(statusSpan);
                                                // Cleared after the styled text is set so that the
                                                // plain setText below does not overwrite the spans
                                                // with unstyled text.
                                                hasActivity = false;
                                            }
                                        }
                                    }
                                } catch (IllegalActivityIdException exception) {
                                } catch (NullPointerException exception) {
                                }
                                // Reached with true only when a name was found and data3 was
                                // "never", so the name is shown plain. An unknown activity id or a
                                // null lookup leaves the value empty from the reset above.
                                if (hasActivity) {
                                    holder.valueView.setText(status);
                                }
                                // The value view id is set to the row type; the reset at the top
                                // of this case restores text2 when the view is rebound.
                                holder.valueView.setId(5);
                                if (availability == 1) {
                                    holder.valueView.setCompoundDrawablesWithIntrinsicBounds(
                                            R.drawable.ic_presence_green, 0, 0, 0);
                                } else if (availability == 0) {
                                    holder.valueView.setCompoundDrawablesWithIntrinsicBounds(
                                            R.drawable.ic_presence_red, 0, 0, 0);
                                }
                                holder.actionIcon.setImageDrawable(ContextCompat.getDrawable(context,
                                        R.drawable.ic_content_chevron_round));
                                holder.actionIcon.setVisibility(View.VISIBLE);
                                // The chevron itself is not clickable, so taps go to the row's
                                // listener.
                                holder.actionIcon.setClickable(false);
                                view.setClickable(true);
                                // The click is forwarded to the host activity through
                                // PresenceClickListener; it is skipped when the fragment is
                                // detached.
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(getActivity() != null) {
                                            ((PresenceClickListener) getActivity()).onStatusClicked();
                                        }

                                    }
                                });
                                break;
                            // Role row: the title is fixed and the value is the name of the role
                            // whose id is in data1. An unknown id or a null lookup leaves the
                            // value empty and the id at text2.
                            case 6: // Role
                                holder.titleView.setText(getString(R.string.detail_role_title));
                                try {
                                    Role role = DirectoryRegistry.getInstance().getRole(cursor.getString(cursor.getColumnIndex("data1")));
                                    holder.valueView.setText(role.getName());
                                    holder.valueView.setId(6);
                                } catch (IllegalRoleIdException e) {
                                    // ignore, fall back to default
                                } catch (NullPointerException exception) {
                                }
                                holder.actionIcon.setImageDrawable(ContextCompat.getDrawable(context,
                                        R.drawable.ic_content_chevron_round));
                                holder.actionIcon.setVisibility(View.VISIBLE);
                                holder.actionIcon.setClickable(false);
                                view.setClickable(true);
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The adapter is built once, around `roleItems`; later
                                        // refills of that list by loadRoles show up without
                                        // rebuilding it.
                                        if (roleAdapter == null) {
                                            roleAdapter = new RoleListAdapter(getActivity(),
                                                    android.R.layout.select_dialog_item, roleItems);
                                        }
                                        new AlertDialog.Builder(getActivity()).a(roleAdapter,
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // `which` indexes `roleItems` because the dialog
                                                        // lists exactly that list. The cast holds because
                                                        // loadRoles only adds RoleItem instances.
                                                        Intent intent = new Intent(
                                                                BroadcastSender.ACTION_UPDATE_PROFILE);
                                                        intent.putExtra("set_role",
                                                                ((RoleItem) roleItems.get(which)).role.getId());
                                                        // Limiting the broadcast to this app's package keeps
                                                        // the role change inside the app.
                                                        intent.setPackage(
                                                                getActivity().getPackageName());
                                                        BroadcastSender.getInstance().send(intent);
                                                        dialog.dismiss();
                                                    }

                                                }).c();
                                    }
                                });
                                break;
                            // Note row: data1 holds the note text. Clicking opens the note dialog
                            // prefilled with the note from the presence cursor.
                            case 4: // Note
                                holder.titleView.setText(getString(R.string.detail_note_tile));
                                holder.valueView.setText(cursor.getString(cursor.getColumnIndex("data1")));
                                holder.valueView.setId(4);
                                holder.actionIcon.setImageDrawable(ContextCompat.getDrawable(context,
                                        R.drawable.ic_content_chevron_round));
                                holder.actionIcon.setVisibility(View.VISIBLE);
                                holder.actionIcon.setClickable(false);
                                view.setClickable(true);
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String currentText = null;
                                        // Called to move the shared presence cursor onto the
                                        // type-4 row, so the data1 read below comes from the note
                                        // row.
                                        hasCursorType(4);
                                        Cursor presenceCursor = ProfileFragment.this.cursor;
                                        // The column check guards against a cursor with no data1
                                        // column; in that case, or with no cursor, the dialog
                                        // opens empty.
                                        if (presenceCursor != null && !presenceCursor.isClosed() && presenceCursor.getColumnIndex("data1") != -1) {
                                            currentText = presenceCursor.getString(presenceCursor.getColumnIndex("data1"));
                                        }
                                        showNoteDialog(currentText);
                                    }
                                });
                                break;
                            default:
                                // Any type not handled above still shows its data1 value under a
                                // fixed "Unknown" title.
                                holder.titleView.setText("Unknown");
                                holder.valueView.setText(cursor.getString(cursor.getColumnIndex("data1")));
                                break;
                        }

                        break;

                    // Editable-type rows (types 8 to 14) from the main cursor show "label (id)"
                    // and the data1 value. Their edit button is hidden, so these rows cannot be
                    // edited here, unlike the footer rows that populateDirectoryFields builds.
                    case 1:
                        // An editable row
                        EditableFieldHolder eHolder = (EditableFieldHolder) view.getTag();
                        eHolder.fieldId = cursor.getString(cursor.getColumnIndex("data2"));
                        eHolder.fieldValue = cursor.getString(cursor.getColumnIndex("data1"));
                        eHolder.editButton.setVisibility(View.INVISIBLE);
                        ((TextView)view.findViewById(R.id.field_label)).setText(getString(R.string.detail_field_title)+" ("+eHolder.fieldId+")");
                        ((TextView)view.findViewById(R.id.edit_field)).setText(eHolder.fieldValue);

                        break;

                    // Caller-id row: it only exists as the one-row MatrixCursor that
                    // onLoadFinished merges in front. Its view is remembered in `presenceRow` so
                    // that later caller-id updates can reach it without rebinding.
                    case 2:
                        // the callerid Row
                        presenceRow = view;

                        DetailViewHolder detailHolder = (DetailViewHolder) view.getTag();
                        // The same reset as for standard rows, because this kind shares the
                        // detail_row layout and holder.
                        detailHolder.actionIcon.setImageDrawable(null);
                        detailHolder.secondActionButton.setImageBitmap(null);
                        detailHolder.secondActionButton.setOnClickListener(null);
                        detailHolder.secondActionButton.setVisibility(View.GONE);
                        detailHolder.divider.setVisibility(View.GONE);
                        detailHolder.actionIcon.setOnClickListener(null);
                        detailHolder.valueView.setCompoundDrawables(null, null, null, null);
                        detailHolder.divider.setVisibility(View.GONE);

                        detailHolder.valueView.setText("");
                        detailHolder.valueView.setVisibility(View.VISIBLE);
                        detailHolder.valueView.setId(R.id.text2);

                        String callerId = cursor.getString(cursor.getColumnIndex("custom_title"));
                        // Only the custom title "callerId" is filled in; any other value leaves
                        // the row blank after the reset.
                        if (callerId.equals("callerId")) {
                            detailHolder.titleView.setText(getString(R.string.caller_id));
                            detailHolder.actionIcon.setImageDrawable(ContextCompat.getDrawable(context,
                                    R.drawable.ic_content_chevron_round));
                            detailHolder.actionIcon.setVisibility(View.VISIBLE);
                            detailHolder.actionIcon.setClickable(false);
                            view.setClickable(true);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog fragment is given this fragment as its target
                                    // with request code 1000, so a chosen caller id comes back
                                    // through onActivityResult.
                                    CallerIdDialogFragment newFragment = new CallerIdDialogFragment();
                                    newFragment.show(getFragmentManager()
                                                    .b(),
                                            "outboundCallerIdFragment");
                                    newFragment.setTargetFragment(ProfileFragment.this, 1000);
                                }
                            });

                            // Without network the row shows the last known caller id, or an error,
                            // with a warning icon and is dimmed. With network it shows the fetched
                            // or current caller id and is fully active.
                            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                updateCallerIdText(false);
                                setPresenceEnabled(true);
                            } else {
                                updateCallerIdText(true);
                                setPresenceEnabled(false);
                            }
                        }
                        break;
                }
            }
        }

        /**
         * @return one of the row types
         */
        @Override
        public int getItemViewType(int position) {
            // Decides the row kind: 2 when the current row's cursor has a custom_title column, 1
            // for types 8 to 14, 0 otherwise, and the ignore value without a usable cursor. With
            // the merged cursor, position 0 is the MatrixCursor row, which gives 2; a provider row
            // of type 9 gives 1 and one of type 3 gives 0.
            Cursor cursor = getCursor();
            if (cursor == null || cursor.isClosed()) {
                return IGNORE_ITEM_VIEW_TYPE;
            }

            // Moves the shared cursor; callers pass the cursor's own position so that binding is
            // not disturbed.
            cursor.moveToPosition(position);
            // A MergeCursor reports the columns of whichever sub-cursor holds the current row, so
            // only the MatrixCursor row exposes custom_title here.
            if (cursor.getColumnIndex("custom_title") != -1) {
                return 2;
            }

            int type = cursor.getInt(cursor.getColumnIndex("type"));
            switch (type) {
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    return 1;
                default:
                    return 0;
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Returns no view for a missing or closed cursor.
            if (cursor == null || cursor.isClosed()) {
                return null;
            }

            int type = getItemViewType(cursor.getPosition());

            // Kinds 0 and 2 both inflate detail_row with a DetailViewHolder. Kind 1 inflates
            // editable_field_row with an EditableFieldHolder that at first holds only the edit
            // button.
            if (type == 0) {
                View view = inflater.inflate(R.layout.detail_row, parent, false);
                DetailViewHolder holder = new DetailViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.text1);
                holder.valueView = (TextView) view.findViewById(R.id.text2);
                holder.actionIcon = (ImageView) view.findViewById(R.id.action_icon);
                holder.secondActionButton = (ImageView) view.findViewById(R.id.second_action_button);
                holder.divider = view.findViewById(R.id.divider1);
                view.setTag(holder);
                return view;
            } else if (type == 1) {
                View view = inflater.inflate(R.layout.editable_field_row, parent, false);
                EditableFieldHolder holder = new EditableFieldHolder();
                holder.editButton = (ImageView)view.findViewById(R.id.edit_button);

                view.setTag(holder);

                // The layout params are read and set back unchanged.
                ViewGroup.LayoutParams param = view.getLayoutParams();
                view.setLayoutParams(param);

                return view;
            } else if (type == 2) {
                final View view = inflater.inflate(R.layout.detail_row, parent, false);
                DetailViewHolder holder = new DetailViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.text1);
                holder.valueView = (TextView) view.findViewById(R.id.text2);
                holder.actionIcon = (ImageView) view.findViewById(R.id.action_icon);
                holder.secondActionButton = (ImageView) view.findViewById(R.id.second_action_button);
                holder.divider = view.findViewById(R.id.divider1);
                view.setTag(holder);
                return view;
            }
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the three kinds returned by getItemViewType (0, 1, 2), because ListView
            // keeps one recycle pool per view type.
            return 3;
        }
    }

    /**
     * Caches the detail_row subviews so that binding avoids repeated lookups; itemType records the
     * cursor's type column for the bound row.
     */
    private class DetailViewHolder {
        int itemType;
        TextView titleView;
        TextView valueView;
        ImageView actionIcon;
        ImageView secondActionButton;
        View divider;
    }

    /**
     * Base entry of the role dialog: `selected` adds a check mark on the right and `iconRes` is
     * the left drawable. Nothing here assigns iconRes, so it stays 0 and no left drawable is
     * shown.
     */
    class ListItem {
        boolean selected;
        int iconRes;
    }

    /**
     * Wraps a Role for the dialog list.
     */
    class RoleItem extends ListItem {
        Role role;

        @Override
        public String toString() {
            // ArrayAdapter shows each item's toString, so the dialog text is the role name.
            return role.getName();
        }
    }

    /**
     * Role dialog adapter: 14 sp text, a check mark on the selected role and padding of about 5 dp
     * between text and drawables.
     */
    class RoleListAdapter extends ArrayAdapter<ListItem> {
        private ArrayList<ListItem> items;

        public RoleListAdapter(Context context, int textViewResourceId, ArrayList<ListItem> objects) {
            super(context, textViewResourceId, objects);
            // Keeps its own reference to the list that `loadRoles` refills, so the selection flags
            // it reads are current.
            items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The superclass inflates select_dialog_item and sets the item's toString text in
            // android.R.id.text1.
            View v = super.getView(position, convertView, parent);
            TextView tv = (TextView) v.findViewById(android.R.id.text1);
            tv.setTextSize(14);
            int rightDrawable = items.get(position).selected ? R.drawable.ic_modal_check : 0;
            tv.setCompoundDrawablesWithIntrinsicBounds(items.get(position).iconRes, 0,
                    rightDrawable, 0);
            // 5 dp are converted to pixels with rounding: density 2.0 gives 10.5, truncated to 10
            // px; density 3.0 gives 15 px.
            tv.setCompoundDrawablePadding(
                    (int) (5f * getResources().getDisplayMetrics().density + 0.5f));

            return v;
        }
    }

    /**
     * Scans the shared presence cursor from the start for a row whose type column, read as a
     * string, equals `type` (6 matches "6"). On a match it returns true and leaves the cursor on
     * that row for the caller to read.
     */
    private boolean hasCursorType(final int type) {

        // A missing or closed cursor answers false without moving anything.
        if(cursor == null || cursor.isClosed()) {
            return false;
        }

        // Rewinding before each scan makes the result independent of where an earlier reader left
        // the cursor.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            if (Integer.toString(type).equals(
                    cursor.getString(cursor.getColumnIndex("type")))) {
                return true;
            }
        }
        // Reached after the last row, so the cursor is left past the end.
        return false;
    }

    /**
     * Builds the note editor: an EditText with a clear button, prefilled with `currentText` and
     * the caret at the end. The OK listener saves only when the text differs from the note then in
     * the presence cursor, and the cancel listener does nothing.
     */
    private void showNoteDialog(final String currentText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.c(R.string.presence_note_tile);
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.edittext_with_clear_button, null);
        final ImageView clearButton = dialogView.findViewById(R.id.clearButtonImageView);
        final EditText text = dialogView.findViewById(R.id.NoteEditText);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is hidden while the field is empty; INVISIBLE keeps its space,
                // so the layout does not shift as the user types.
                if(s.length() == 0 ) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setText("");
            }
        });
        // Capitalizes sentences and shows a Done action on the keyboard.
        text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        text.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // A null note opens the field empty. Because the watcher is added first, prefilling also
        // runs afterTextChanged, so the clear button shows for a prefilled note.
        if (currentText != null) {
            text.setText(currentText);
            text.setSelection(currentText.length());
        }
        builder.b(dialogView);

        builder.c(getString(R.string.button_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The note is read again from the presence cursor at click time instead of
                        // reusing the value from when the dialog opened, so a note that changed
                        // meanwhile is what gets compared.
                        String currentText = null;
                        hasCursorType(4);
                        if (cursor != null && !cursor.isClosed() && cursor.getColumnIndex("data1") != -1) {
                            currentText = cursor.getString(cursor.getColumnIndex("data1"));
                        }
                        String newText = text.getText().toString();
                        // Saves when no note is stored or the text changed. Example: stored "At
                        // lunch" and entered "At lunch" send nothing, while entered "" sends an
                        // empty note.
                        if (currentText == null || !currentText.equals(newText)) {
                            saveNote(newText);
                        }

                    }
                });

        builder.a(getString(R.string.button_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                });

        builder.c();
    }

    /**
     * Sends the note as an ACTION_UPDATE_PROFILE broadcast with extra "set_note", limited to this
     * package. Without network only a message is shown and nothing is sent.
     */
    private void saveNote(String text) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            EvrizoAlertsManager.getInstance()
                    .showMessage(getActivity().getString(R.string.notification_no_network));
            return;
        }

        Intent intnt = new Intent(BroadcastSender.ACTION_UPDATE_PROFILE);
        intnt.putExtra("set_note", text);
        intnt.setPackage(getActivity().getPackageName());
        BroadcastSender.getInstance().send(intnt);
    }

    private void refreshCallerId() {

        // The whole caller-id refresh is skipped unless the outbound caller-id feature is on.
        if (!AppConfig.getInstance().getBoolean(AppConfig.ConfigKey.FeatureOutboundCallerId, false)) {
            return;
        }

        // With network the row is enabled and its progress bar shown while CallerIdManager
        // fetches. Without network the offline text is shown and the row is dimmed.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {

            setPresenceEnabled(true);
            if (presenceRow != null) {
                ProgressBar progressBar = (ProgressBar) presenceRow.findViewById(R.id.progress_bar);
                progressBar.setVisibility(View.VISIBLE);
            }
            CallerIdManager.getInstance().fetchCallerIds(new CallerIdManager.CallerIdListener() {

                @Override
                public void onSuccess(ArrayList<CallerId> callerIds) {
                    // update the presence text
                    if (presenceRow != null) {
                        ProgressBar progressBar = (ProgressBar) presenceRow
                                .findViewById(R.id.progress_bar);
                        progressBar.setVisibility(View.GONE);
                    }

                    // A null or empty result keeps the caller id from an earlier fetch; otherwise
                    // the first entry becomes the one displayed.
                    if (callerIds != null && callerIds.size() > 0) {
                        outboundCallerId = callerIds.get(0);
                    }

                    updateCallerIdText(false);
                }

                @Override
                public void onFailure(int failureCode, String reason) {
                    // update the presence text
                    if (presenceRow != null) {
                        ProgressBar progressBar = (ProgressBar) presenceRow
                                .findViewById(R.id.progress_bar);
                        progressBar.setVisibility(View.GONE);
                    }

                    // A failed fetch shows the offline text: the manager's current caller id, or
                    // an error, with a warning icon.
                    updateCallerIdText(true);

                }
            });
        } else {
            updateCallerIdText(true);
            setPresenceEnabled(false);
        }
    }

    private void refreshDirectoryFields() {
        // Only runs with the directory-fields feature on; otherwise the footer rows are left as
        // they are.
        if (!AppConfig.getInstance().getBoolean(AppConfig.ConfigKey.FeatureDirectoryFields, false)) {
            return;
        }
        // show an activity spinner while we check for updates
        if (getActivity() != null) {
            // The activity's indeterminate progress indicator shows while the fetch runs and is
            // turned off in both callbacks when an activity is still attached.
            getActivity().setProgressBarIndeterminateVisibility(true);
        }

        DirectoryService.getInstance().fetchFields(new DirectoryCallback() {
            @Override
            public void onSuccess(ArrayList<DirectoryField> fields) {
                // populateDirectoryFields checks for a detached fragment itself, so it is called
                // before the activity check.
                populateDirectoryFields(fields);

                if (getActivity() != null)
                    getActivity().setProgressBarIndeterminateVisibility(false);
            }

            @Override
            public void onFailure(int code, String reason) {
                // On failure an alert is shown, and loader id 0 (profile fields) is passed to the
                // loader manager as a fallback source for the list. All of this is skipped when
                // the fragment is no longer added.
                if (getActivity() != null && isAdded()) {
                    EvrizoAlertsManager.getInstance()
                            .showAlert("profile",
                                    getString(R.string.failed_to_fetch_directory_information),
                                    true);

                    // if get directory fields failed, fetch contact
                    // information
                    getLoaderManager().a(0, null, ProfileFragment.this);

                    getActivity().setProgressBarIndeterminateVisibility(false);
                }
            }
        });
    }

    /**
     * Sets the caller-id row to full opacity and clickable, or to half opacity and not clickable.
     * It does nothing until the row has been bound.
     */
    private void setPresenceEnabled(boolean enabled) {
        if (presenceRow != null) {
            DetailViewHolder holder = (DetailViewHolder) presenceRow.getTag();
            if (enabled) {
                // make ui look active
                holder.valueView.setAlpha(1.0F);
                holder.titleView.setAlpha(1.0F);
                holder.actionIcon.setAlpha(1.0F);
                presenceRow.setClickable(true);
            } else {
                // make ui look disabled
                holder.valueView.setAlpha(0.5F);
                holder.titleView.setAlpha(0.5F);
                holder.actionIcon.setAlpha(0.5F);
                presenceRow.setClickable(false);
            }
        }
    }

    /**
     * Offline: shows the manager's current caller id, or a could-not-load message, with a warning
     * icon and 10 px padding. Online: shows `outboundCallerId`, falling back to the manager's
     * current caller id when nothing has been fetched yet.
     */
    private void updateCallerIdText(boolean offline) {
        if (offline) {
            if (presenceRow != null) {
                CallerId callerId = CallerIdManager.getInstance().getCurrentCallerId();
                DetailViewHolder holder = (DetailViewHolder) presenceRow.getTag();
                if (callerId != null) {
                    String message = CallerIdManager.getInstance().getDisplayText(callerId, getActivity());
                    holder.valueView.setText(message);
                } else {
                    holder.valueView.setText(R.string.could_not_load_caller_ids);
                }
                holder.valueView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_s_body_content_warning, 0, 0, 0);
                holder.valueView.setCompoundDrawablePadding(10);
            }
        } else if (presenceRow != null) {
            DetailViewHolder holder = (DetailViewHolder) presenceRow.getTag();
            // Prefers the caller id from the latest successful fetch over the manager's stored
            // one.
            CallerId tempCallerId = (outboundCallerId == null) ? CallerIdManager.getInstance().getCurrentCallerId() : outboundCallerId;
            String message = CallerIdManager.getInstance().getDisplayText(tempCallerId, getActivity());
            holder.valueView.setText(message);
        }
    }

    @Override
    public void onCallerIdUpdated(Intent intent) {
        // A caller-id change broadcast re-fetches the list, so the row reflects the new value.
        refreshCallerId();
    }

    /**
     * Explains why the camera permission is needed. Retry asks for the permission again through
     * PermissionManager, and the result returns to onRequestPermissionsResult; cancel's listener
     * is empty.
     */
    public void showCameraRationaleDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.a(true);
        builder.b(R.string.camera_permission_reason);
        builder.c(R.string.camera_permission);
        builder.c(R.string.button_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionManager.getInstance().requestCameraPermission(ProfileFragment.this);
            }
        });
        builder.a(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.c();
    }

    /**
     * Shown when the permission can no longer be requested from the app. The settings button opens
     * this app's system settings through PermissionManager; cancel's listener is empty.
     */
    public void showCameraDeniedDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.a(true);
        builder.b(R.string.camera_permission_denial);
        builder.c(R.string.camera_permission);
        builder.c(R.string.go_to_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionManager.getInstance().openAppSettings(context);
            }
        });
        builder.a(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.c();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor loaderCursor) {
        // Loaders 0 and 2 feed the list adapter in the same way; loader 1 only updates the shared
        // presence cursor, the header and the role choices.
        if (loader.getId() == 0) {
            // The header name and fields are refreshed on every delivery, since the user's details
            // may have changed with the sync.
            refreshHeaderName();
            if (AppConfig.getInstance().getBoolean(AppConfig.ConfigKey.FeatureOutboundCallerId, false)) {
                // create a noop row with a callerId custom title
                String[] columns = new String[]{"_id", "custom_title"};

                MatrixCursor extras = new MatrixCursor(columns);
                // A single row with _id -1 and custom_title "callerId"; getItemViewType treats it
                // as the caller-id row.
                extras.addRow(new String[]{"-1", "callerId"});

                // The extra row comes first, so the caller-id row is at position 0 and the
                // loader's rows follow from position 1.
                MergeCursor mergeCursor = new MergeCursor(
                        new Cursor[]{extras, loaderCursor});
                // The loader's cursor is swapped in as given, without being closed here.
                adapter.swapCursor(mergeCursor);
            } else {
                adapter.swapCursor(loaderCursor);
            }
            AppLogger.info("Profile", "done loading fields");
            // Schedules a redraw of the list.
            listView.postInvalidate();
        } else if (loader.getId() == 1) {
            // Stored before loadRoles runs, because loadRoles reads the type-6 row from this
            // field.
            this.cursor = loaderCursor;
            refreshHeaderName();
            loadRoles();
        } else if (loader.getId() == 2) {
            refreshHeaderName();
            if (AppConfig.getInstance().getBoolean(AppConfig.ConfigKey.FeatureOutboundCallerId, false)) {
                // create a noop row with a callerId custom title
                String[] columns = new String[]{"_id", "custom_title"};

                MatrixCursor extras = new MatrixCursor(columns);
                extras.addRow(new String[]{"-1", "callerId"});

                MergeCursor mergeCursor = new MergeCursor(
                        new Cursor[]{extras, loaderCursor});
                adapter.swapCursor(mergeCursor);
            } else {
                adapter.swapCursor(loaderCursor);
            }
            listView.postInvalidate();
        }
    }

    /**
     * Replaces the directory-field footer rows: removes the previous ones, adds one
     * editable_field_row per field and then a rounded closing footer, and records every added view
     * in `fieldRows`.
     */
    private void populateDirectoryFields(ArrayList<DirectoryField> fields) {

        // Removal happens before the detached-fragment check, so a detached fragment still loses
        // the old rows and gets no new ones.
        for (View fieldRow : fieldRows) {
            listView.removeFooterView(fieldRow);
        }

        fieldRows = new ArrayList<View>();

        if (getActivity() == null) {
            return;
        }

        for (final DirectoryField field : fields) {
            // Each row gets a new inflated view; the rows are footers, not adapter rows, so they
            // are not recycled.
            View editableRow = LayoutInflater.from(getActivity()).inflate(R.layout.editable_field_row, null, false);
            fieldRows.add(editableRow);

            ((TextView)editableRow.findViewById(R.id.field_label)).setText(fieldLabel(field));
            ((TextView)editableRow.findViewById(R.id.edit_field)).setText(field.getValue());
            final EditableFieldHolder holder = new EditableFieldHolder();
            holder.fieldId = field.getId();
            // The holder's value prefers the stored value and falls back to the pending one.
            // Example: value null and pending "X" open the edit dialog prefilled with "X".
            holder.fieldValue = field.getValue() != null ? field.getValue() :field.getPendingValue();
            holder.field = field;

            holder.editButton = (ImageView)editableRow.findViewById(R.id.edit_button);
            editableRow.setTag(holder);

            // Added as a footer after the empty footer list and after rows added earlier in this
            // loop, so the fields keep the order they came in.
            listView.addFooterView(editableRow);

            // Only editable fields get a working edit button; others keep their row but the button
            // is hidden.
            if(field.isEditable()) {
                holder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.edit_dialog, null);
                        ((TextView)dialogView.findViewById(R.id.title)).setText(fieldLabel(holder.field));
                        ((TextView)dialogView.findViewById(R.id.message)).setText(getString(R.string.enter_new_value));

                        EditText editText = (EditText) dialogView.findViewById(R.id.edit);
                        // The dialog opens empty when the field has neither a value nor a pending
                        // value, and otherwise with the caret at the end.
                        if(holder.fieldValue != null) {
                            editText.setText(holder.fieldValue);
                            editText.setSelection(holder.fieldValue.length());
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.b(dialogView)
                                .c(R.string.button_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String newValue = ((EditText) dialogView.findViewById(R.id.edit)).getText().toString();
                                        // Entering the current value or the pending value sends
                                        // nothing. Example: value "A" with pending "B" skips both
                                        // "A" and "B", while "C" is sent.
                                        if (newValue.equals(holder.field.getPendingValue()) ||
                                                newValue.equals(holder.field.getValue())) {
                                           return;
                                        }
                                        updateDirectoryField(holder.fieldId, newValue);
                                    }
                                })
                                .a(R.string.button_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                        .c();
                    }
                });
            } else {
                holder.editButton.setVisibility(View.INVISIBLE);
            }

            // A field awaiting approval shows its pending value in place of the stored one, plus
            // the approval label.
            if(field.isPendingApproval()) {
                ((TextView)editableRow.findViewById(R.id.edit_field)).setText(field.getPendingValue());
                ((TextView)editableRow.findViewById(R.id.approval)).setVisibility(View.VISIBLE);
            }
        }

        // The rounded footer is tracked in `fieldRows` like the field rows, so the next call
        // removes it too.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.rounded_list_footer, null);
        fieldRows.add(footerView);
        listView.addFooterView(footerView);
    }

    private String fieldLabel(DirectoryField field) {
        // Fields without a label are shown under their id.
        return field.getLabel() != null ? field.getLabel() : field.getId();
    }

    /**
     * Sends a new value for a directory field and reloads the directory fields.
     * @param fieldId id of the field to update
     * @param newValue value to store
     */
    final void updateDirectoryField(String fieldId, String newValue) {

        // Needs an attached activity here; the progress indicator stays on through the update and
        // the following fetch.
        getActivity().setProgressBarIndeterminateVisibility(true);

        // The fields passed to the update's success callback are not used; the list is rebuilt
        // from a separate fetch so that it shows the server's state, including pending approval.
        DirectoryService.getInstance().updateField(fieldId, newValue, new DirectoryCallback() {
            @Override
            public void onSuccess(ArrayList<DirectoryField> updatedFields) {
                // fetch the latest directory information
                DirectoryService.getInstance().fetchFields(new DirectoryCallback() {
                    @Override
                    public void onSuccess(ArrayList<DirectoryField> fields) {
                        // Same handling as the success path in refreshDirectoryFields.
                        populateDirectoryFields(fields);
                        if (getActivity() != null)
                            getActivity().setProgressBarIndeterminateVisibility(false);
                    }

                    @Override
                    public void onFailure(int code, String reason) {
                        // Same fallback as in refreshDirectoryFields: an alert, loader id 0 passed
                        // to the loader manager, and the progress indicator turned off.
                        if (getActivity() != null && isAdded()) {
                            EvrizoAlertsManager.getInstance()
                                    .showAlert("profile",
                                            getString(R.string.failed_to_fetch_directory_information),
                                            true);

                            // if get directory fields failed, fetch contact
                            // information
                            getLoaderManager().a(0, null, ProfileFragment.this);

                            getActivity().setProgressBarIndeterminateVisibility(false);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String reason) {
                // A failed update only shows a message; the footer rows keep their old values
                // because nothing is refetched.
                if (isAdded()) {
                    EvrizoAlertsManager.getInstance()
                            .showMessage(getString(R.string.failed_to_update_directory_information));
                    getActivity().setProgressBarIndeterminateVisibility(false);
                }
            }
        });
    }

    /**
     * Per-row state for editable fields. Adapter rows fill only fieldId, fieldValue and
     * editButton, while footer rows built by populateDirectoryFields also set `field`, which their
     * edit dialog reads.
     */
    class EditableFieldHolder {

        String fieldId;
        String fieldValue;
        DirectoryField field;
        ImageView editButton;
    }
}
