/*
 * Bundles many unrelated callback bodies in one class. Each interface method casts target to the
 * type it expects and does one piece of work, such as refreshing the call-recording list, handling
 * a permission result, applying a picked end time or building an empty EnumSet. Only a() reads
 * kind: 3 selects the contacts-permission branch and any other value selects the camera branch. An
 * instance must be given a target whose type matches the callback it is used as, or that method's
 * cast throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateFormat;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertController;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonIOException;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingDTO;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.fragments.CallRecordingsFragment;
import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx;
import com.evrizo.mobile.android.ui.navigation.viewmodel.MenuTabViewModel;
import com.evrizo.mobile.android.ui.viewmodels.ProfileViewViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.CharBuffer;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.input.UncheckedBufferedReader;
import org.gallarel.android.sdk.api.session.identity.ThreePid;
import org.gallarel.android.sdk.internal.database.model.PendingThreePidEntity;
import org.gallarel.android.sdk.internal.session.identity.db.RealmIdentityStore;
import org.gallarel.android.sdk.internal.session.profile.DefaultFinalizeAddingThreePidTask;
import org.sqlite.jdbc3.JDBC3PreparedStatement;
import org.sqlite.jdbc3.JDBC3Statement;

public final class DispatchingCallback implements PresenceScheduleFragment.TimePickedListener, StateListener, MigrationStep, ActivityResultCallback, MonarchyInstance.InsetsListener, com.google.android.material.tabs.c.b, CheckableImageButton.b, JDBC3Statement.SQLCallable, ResultListener, com.android.volley.d.b, io.realm.o.a, IOFunction {
    // Selects which body runs in the methods that are shared between several callbacks
    public final int kind;
    /**
     * The object each callback acts on. Its real type depends on which interface the instance is
     * handed out as.
     */
    public final Object target;

    public DispatchingCallback(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    /**
     * Receives a new call-recording list for CallRecordingsFragment and swaps it into the
     * fragment's adapter.
     */
    @Override
    public void accept(Object obj) {
        CallRecordingsFragment callRecordingsFragment = (CallRecordingsFragment) this.target;
        List list = (List) obj;
        // A non-empty list hides the empty view and gets a header entry at position 0, unless an
        // equal header is already present. An empty list shows the empty view and gets no header.
        // For example, three recordings become four items with the header first. The incoming list
        // is changed in place, so it must be mutable.
        if (list.size() > 0) {
            CallRecordingDTO callRecordingDTO = (CallRecordingDTO) list.get(0);
            callRecordingsFragment.emptyView.setVisibility(8);
            CallRecordingDTO callRecordingDTO2 = new CallRecordingDTO();
            callRecordingDTO2.setHeaderId();
            if (!list.contains(callRecordingDTO2)) {
                list.add(0, callRecordingDTO2);
            }
        } else {
            callRecordingsFragment.emptyView.setVisibility(0);
        }
        CallRecordingAdapter callRecordingAdapter = callRecordingsFragment.adapter;
        List<CallRecordingDTO> list2 = callRecordingAdapter.items;
        ListDiffCallback listDiffCallback = new ListDiffCallback();
        // The diff callback takes the adapter's current items as oldList before items is
        // overwritten, so old and new contents are compared rather than the new list with itself.
        listDiffCallback.oldList = list2;
        listDiffCallback.newList = list;
        androidx.recyclerview.widget.g.d diffResult = androidx.recyclerview.widget.g.a(listDiffCallback);
        callRecordingAdapter.items = list;
        diffResult.b(callRecordingAdapter);
    }

    /**
     * Handles two permission results, selected by kind.
     */
    @Override
    public void a(Object obj) {
        switch (this.kind) {
            case 3:
                ContactsListFragmentRx contactsListFragmentRx = (ContactsListFragmentRx) this.target;
                // For kind 3, obj maps each permission to its granted flag. With no FALSE entry
                // the contacts are reloaded with the view model's query, and an empty map counts
                // as granted.
                if (!((Map) obj).containsValue(Boolean.FALSE)) {
                    contactsListFragmentRx.requestContacts(contactsListFragmentRx.viewModel.query, false);
                    return;
                } else if (contactsListFragmentRx.shouldShowRequestPermissionRationale("android.permission.READ_CONTACTS") || contactsListFragmentRx.shouldShowRequestPermissionRationale("android.permission.WRITE_CONTACTS") || contactsListFragmentRx.shouldShowRequestPermissionRationale("android.permission.GET_ACCOUNTS")) {
                    FragmentActivity activity = contactsListFragmentRx.getActivity();
                    // Nothing is shown once the fragment is no longer attached to an activity.
                    if (activity != null) {
                        androidx.appcompat.app.d.a aVar = new androidx.appcompat.app.d.a(activity);
                        aVar.a.n = false;
                        aVar.b(R.string.contacts_permission_reason);
                        aVar.g(R.string.contacts_permission);
                        aVar.e(R.string.button_retry, new RetryPermissionClickListener(contactsListFragmentRx));
                        aVar.c(new PermissionDialogCloseListener());
                        aVar.h();
                        return;
                    }
                    return;
                } else {
                    // The rationale check returned false for all three permissions here, so the
                    // message points to the system settings instead of offering a retry.
                    FragmentActivity activity2 = contactsListFragmentRx.getActivity();
                    if (activity2 != null) {
                        androidx.appcompat.app.d.a aVar2 = new androidx.appcompat.app.d.a(activity2);
                        AlertController.b bVar = aVar2.a;
                        bVar.n = false;
                        // Joins the reason and the settings hint with a single space.
                        bVar.g = contactsListFragmentRx.getString(R.string.contacts_permission_reason) + " " + contactsListFragmentRx.getString(R.string.please_enable_permission_from_settings);
                        aVar2.g(R.string.contacts_permission);
                        aVar2.e(R.string.go_to_settings, new OpenSettingsClickListener());
                        aVar2.c(new PermissionDialogCloseListener());
                        aVar2.h();
                        return;
                    }
                    return;
                }
            // Any kind other than 3 treats obj as the camera result flag. The crop dialog opens
            // only when the flag is true and a capture URI was set; otherwise nothing happens.
            default:
                CreateEditGroupFragment createEditGroupFragment = (CreateEditGroupFragment) this.target;
                Boolean bool = (Boolean) obj;
                if (bool.booleanValue()) {
                    Uri uri = createEditGroupFragment.cameraImageUri;
                    if (uri != null) {
                        createEditGroupFragment.showImageCropDialog(uri);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public void b() {
        // Re-applies the icon view's own current content description through IconViewHelper.
        CheckableImageButton iconView = ((com.google.android.material.textfield.a) this.target).c;
        IconViewHelper.applyContentDescription(iconView, iconView.getContentDescription());
    }

    /**
     * After a contacts request succeeds, the profile is reloaded and observers of
     * ContactsProvider.CONTENT_URI are notified so they can requery.
     */
    @Override
    public void onResponse(Object obj) {
        ProfileViewViewModel viewModel = (ProfileViewViewModel) this.target;
        ContactsResult result = (ContactsResult) obj;
        viewModel.reloadProfile();
        EvrizoApplication application = EvrizoApplication.instance;
        application.getContentResolver().notifyChange(ContactsProvider.CONTENT_URI, null);
    }

    @Override
    public Object apply(Object obj) {
        return UncheckedBufferedReader.b((UncheckedBufferedReader) this.target, (CharBuffer) obj);
    }

    /**
     * Applies a picked end time.
     */
    @Override
    public void onTimeSet(int i, int i2) {
        PresenceScheduleFragment presenceScheduleFragment = (PresenceScheduleFragment) this.target;
        Calendar calendar = presenceScheduleFragment.endCalendar;
        // The start-to-end span is measured before the end's hour and minute change, and that old
        // span goes to validateStartAndEnd. For example, start 09:00 and end 10:30 give 5,400,000
        // ms even if the user now picks 08:00.
        long timeInMillis = calendar.getTimeInMillis() - presenceScheduleFragment.startCalendar.getTimeInMillis();
        // Fields 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE, so the date part of
        // endCalendar is kept.
        calendar.set(11, i);
        calendar.set(12, i2);
        presenceScheduleFragment.validateStartAndEnd(timeInMillis);
        // DateFormat.getTimeFormat follows the device's 12- or 24-hour setting.
        presenceScheduleFragment.endTimeInput.setText(DateFormat.getTimeFormat(presenceScheduleFragment.getActivity()).format(calendar.getTime()));
        InputValidator.forView(presenceScheduleFragment.endTimeInput).validate();
    }

    @Override
    public Object call() {
        return JDBC3PreparedStatement.y((JDBC3PreparedStatement) this.target);
    }

    @Override
    public void g(io.realm.o realm) {
        RealmIdentityStore.b((ThreePid) this.target, realm);
    }

    /**
     * Creates an empty EnumSet for a declared type that must be a ParameterizedType whose first
     * argument is a Class, for example EnumSet<Color>.
     */
    @Override
    public Object construct() {
        Type type = (Type) this.target;
        // A raw EnumSet type fails here with JsonIOException.
        if (!(type instanceof ParameterizedType)) {
            throw new JsonIOException(StringUtil.concat("Invalid EnumSet type: ", type));
        }
        Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
        // A type variable or wildcard argument is not a Class and fails the same way.
        if (!(elementType instanceof Class)) {
            throw new JsonIOException(StringUtil.concat("Invalid EnumSet type: ", type));
        }
        return EnumSet.noneOf((Class) elementType);
    }

    /**
     * Passes the i-th string of the target array to the tab, so i must be within the array's
     * bounds.
     */
    @Override
    public void j(TabLayout.g gVar, int i) {
        gVar.b(((String[]) this.target)[i]);
    }

    /**
     * Reloads the menu shortcuts using the context stored on the view model.
     */
    @Override
    public void run() {
        MenuTabViewModel viewModel = (MenuTabViewModel) this.target;
        Context context = viewModel.context;
        viewModel.loadShortcuts(context);
    }

    @Override
    public Object map(Object obj) {
        return DefaultFinalizeAddingThreePidTask.b((DefaultFinalizeAddingThreePidTask) this.target, (PendingThreePidEntity) obj);
    }
}
