/*
 * Implements eleven callback interfaces in one class. Each method casts target to the single type
 * it expects, so a handler only works for a callback whose interface matches the target it was
 * built with. The callbacks cover permission results, a presence-schedule date picker, audio
 * completion, stream suppliers, reflective instance creation, a directory-contacts error path, a
 * call-diversion menu action, shortcut loading and per-call event listeners. Only onActivityResult
 * and get branch on kind.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrizo.engine.sdk.AudioController;
import com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject;
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionRules;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.navigation.viewmodel.MenuTabViewModel;
import com.evrizo.mobile.android.ui.viewmodels.AddEditCallDiversionViewModel;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.EmptyList;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.internal.Util;

import org.apache.commons.io.function.IOPredicate;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.CharSequenceInputStream;
import org.apache.commons.io.input.UncheckedBufferedReader;
import org.gallarel.android.sdk.internal.crypto.CryptoSessionInfoProvider;

// One class serving several callbacks; kind selects the behaviour where an interface is shared.
public final class MultiActionHandler implements Toolbar.OnMenuItemClickListener, PresenceScheduleFragment.DateSetListener,
        AudioController.MediaPlayerCompleted, IOSupplier, InstanceProvider, ActivityResultCallback, io.realm.o.a,
        Response.ErrorListener, IOPredicate, RunnableTask, EventListener.Factory {
    public final int kind;
    public final Object target;

    public MultiActionHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActivityResult(Object result) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 5:
                {
                    CreateEditGroupFragment fragment = (CreateEditGroupFragment) target;
                    Map grants = (Map) result;
                    // The callback runs only for an explicit TRUE on the camera permission; a
                    // missing key or FALSE does not run it.
                    if (KotlinIntrinsics.areEqual(grants.get("android.permission.CAMERA"), Boolean.TRUE)) {
                        ClickAction<Unit> callback = fragment.cameraPermissionCallback;
                        if (callback != null) {
                            callback.invoke();
                        }
                    }
                    // The callback is cleared whether or not it ran, so a single permission result
                    // triggers it at most once.
                    fragment.cameraPermissionCallback = null;
                    return;
                }
            default:
                {
                    HawkToggleButton toggle = ((ToggleHolder) target).controller;
                    // The result must be a Boolean: true enables the toggle, and false disables
                    // it.
                    if ((Boolean) result) {
                        toggle.enable();
                    } else {
                        toggle.disable();
                    }
                    return;
                }
        }
    }

    @Override
    public void onDateSet(int year, int month, int dayOfMonth) {
        PresenceScheduleFragment fragment = (PresenceScheduleFragment) this.target;
        Calendar endCalendar = fragment.endCalendar;
        // Keep the current start-to-end duration so the end can be moved along with the start.
        long duration = endCalendar.getTimeInMillis() - fragment.startCalendar.getTimeInMillis();
        // Only the date fields are replaced; startCalendar keeps its time of day.
        fragment.startCalendar.set(year, month, dayOfMonth);
        fragment.validateStartAndEnd(duration);
        // The EEE pattern gives the abbreviated weekday, so each label reads as the short day
        // name, a comma, then the locale's medium date.
        fragment.startDateInput.setText(DateFormat.format("EEE", fragment.startCalendar.getTime()) + ", "
                + DateFormat.getMediumDateFormat(fragment.getActivity()).format(fragment.startCalendar.getTime()));
        // endCalendar is read after validateStartAndEnd(duration) has run, so the end labels show
        // whatever state that call left it in.
        fragment.endDateInput.setText(DateFormat.format("EEE", endCalendar.getTime()) + ", "
                + DateFormat.getMediumDateFormat(fragment.getActivity()).format(endCalendar.getTime()));
        fragment.endTimeInput.setText(DateFormat.getTimeFormat(fragment.getActivity()).format(endCalendar.getTime()));
        Sites.watch(fragment.startDateInput).apply();
        // When recurrence position 2 is selected, every ToggleButton in timeSelector is unchecked
        // before checkWeekday marks the start's day. Field 7 is Calendar.DAY_OF_WEEK.
        if (fragment.recurrenceDropdown.getSelectedPosition() == 2) {
            for (int index = 0; index < fragment.timeSelector.getChildCount(); index++) {
                ((ToggleButton) fragment.timeSelector.getChildAt(index)).setChecked(false);
            }
            fragment.checkWeekday(fragment.startCalendar.get(7));
        }
        // The zone is looked up by the start's zone id at the start's instant. Its display name
        // and formatted text then fill timeZoneInput.
        ZoneLookup lookup = new ZoneLookup(fragment.getActivity(), fragment.startCalendar.getTimeZone().getID(),
                fragment.startCalendar.getTimeInMillis());
        fragment.timeZone = lookup.resolve(lookup.findZone(fragment.startCalendar.getTimeZone().getID()));
        fragment.timeZoneInput.setText(fragment.timeZone.displayName + ", " + fragment.timeZone.format(fragment.getActivity()));
    }

    @Override
    public EventListener create(Call call) {
        return Util.a((EventListener) target, call);
    }

    @Override
    public void g(io.realm.o session) {
        CryptoSessionInfoProvider.b((List) target, session);
    }

    @Override
    public Object get() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 3:
                // Kind 3 reads from a CharSequenceInputStream.Builder target; any other kind reads
                // from an UncheckedBufferedReader.
                return CharSequenceInputStream.Builder.b((CharSequenceInputStream.Builder) target);
            default:
                return UncheckedBufferedReader.m((UncheckedBufferedReader) target);
        }
    }

    @Override
    public Object instantiate() {
        Class type = (Class) this.target;
        try {
            return ObjectFactory.INSTANCE.create(type);
        } catch (Exception e) {
            // Any Exception from ObjectFactory is logged with the type name and results in a null
            // instance, instead of propagating.
            WindowInsetsListenerFactory.logError(ReactiveSource.join("Unable to create instance of ", type,
                    ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem."),
                    e);
            return null;
        }
    }

    @Override
    public void onCompleted() {
        ((AudioController) target).restoreOldAudioMode();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ResultChannel channel = (DirectoryContactsChannel) this.target;
        // A null error skips the log line, but the empty list is still sent.
        if (error != null) {
            Logger2.log("DirectoryContactsManager",
                    "getDirectoryContacts error: " + ErrorFormatter.message(error) + ", " + ErrorFormatter.type(error));
        }
        // On every error, whatever its type, the channel is sent an empty list.
        channel.trySend_JP2dKIU(EmptyList.INSTANCE);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        CallDiversionFragment fragment = (CallDiversionFragment) this.target;
        // Only the done item does any work, and every path returns false.
        if (item.getItemId() == R.id.rp_picker_done_item) {
            CallDiversionBinding binding = fragment.binding;
            Object selectedItem = binding.ruleSpinner.getSelectedItem();
            AddEditCallDiversionViewModel.DiversionRule diversionRule = (AddEditCallDiversionViewModel.DiversionRule) selectedItem;
            AddEditCallDiversionViewModel viewModel = fragment.viewModel;
            if (viewModel == null) {
                // If viewModel was never initialised, this throws before any diversion object is
                // built.
                KotlinIntrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            boolean multipleDiversions = viewModel.hasMultipleDiversions();
            String secondaryNumber;
            // A secondary number is collected only when the view model reports multiple
            // diversions; otherwise it stays null.
            if (multipleDiversions) {
                CallDiversionBinding toggleBinding = fragment.binding;
                boolean checked = toggleBinding.multiLineToggle.isChecked();
                CallDiversionBinding inputBinding = fragment.binding;
                EditText numberInput;
                // When multiLineToggle is checked, the primary input's text becomes the secondary
                // number; otherwise the secondary input's text is used.
                if (checked) {
                    numberInput = inputBinding.primaryNumberInput;
                } else {
                    numberInput = inputBinding.secondaryNumberInput;
                }
                secondaryNumber = numberInput.getText().toString();
            } else {
                secondaryNumber = null;
            }
            UserDiversionRules.RuleType ruleType = diversionRule.ruleType;
            CallDiversionBinding numberBinding = fragment.binding;
            String primaryNumber = numberBinding.primaryNumberInput.getText().toString();
            CallDiversionViewObject callDiversionViewObject = new CallDiversionViewObject(ruleType, primaryNumber,
                    secondaryNumber, multipleDiversions);
            // pendingState is set to TRUE before the rule is created, and the result later reaches
            // FragmentLambda kind 1 through DiversionRuleObserver.
            fragment.pendingState.setValue(Boolean.TRUE);
            AddEditCallDiversionViewModel createViewModel = fragment.viewModel;
            if (createViewModel == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            androidx.lifecycle.m createDiversionRule = createViewModel.createDiversionRule(callDiversionViewObject);
            LifecycleOwner viewLifecycleOwner = fragment.getViewLifecycleOwner();
            FragmentLambda onResult = new FragmentLambda(fragment, 1);
            createDiversionRule.observe(viewLifecycleOwner, new DiversionRuleObserver(onResult));
        }
        return false;
    }

    @Override
    public void run() {
        MenuTabViewModel viewModel = (MenuTabViewModel) this.target;
        Context context = viewModel.appContext;
        // Shortcuts are loaded with the view model's stored application context.
        viewModel.loadShortcuts(context);
    }

    @Override
    public boolean test(Object value) {
        return IOPredicate.m(target, value);
    }
}
