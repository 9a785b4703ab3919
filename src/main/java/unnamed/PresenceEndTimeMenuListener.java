/*
 * Turns the Done press into one result. Values are read from the fragment's widgets and sent
 * through PersonalPresenceManager only when online and not for a contact. An optional diversion
 * change runs asynchronously, and the parent always gets the fragment result before the dialog
 * closes.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.PersonalPresenceManager;
import com.evrizo.mobile.android.evrizo.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Done on the end-time screen: the picked activity, end ("never", "nextworkingday" or the set time in UTC)
 * and availability. For the own presence they are sent, with the diversion choice (1 clear, 2 divert to
 * the typed number); the parent gets "custom_activity_scenario_req_key" with is_success and the values.
 */
public final class PresenceEndTimeMenuListener implements Toolbar.OnMenuItemClickListener {
    public final PresenceEndTimeFragment fragment;

    public PresenceEndTimeMenuListener(PresenceEndTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any other item is left unhandled by returning false.
        if (item.getItemId() != R.id.rp_picker_done_item) return false;
        PresenceEndTimeFragment f = fragment;
        ActivityDropdownAdapter adapter = (ActivityDropdownAdapter) f.activityAutoComplete.getAdapter();
        String activityId = f.activityId;
        // The dropdown's selection overrides the stored activityId only when it is in range; for
        // example index -1 keeps the stored id.
        if (adapter != null && f.selectedActivityIndex >= 0 && f.selectedActivityIndex < adapter.items.size()) {
            activityId = adapter.getItem(f.selectedActivityIndex).getId();
        }
        // Never wins over next working day; the formatted endTime is used only when both boxes are
        // unchecked.
        String end = f.neverEndsCheckbox.isChecked() ? "never"
                : f.untilNextWorkdayCheckbox.isChecked() ? "nextworkingday" : CursorUtils.formatDateTime(f.endTime.getTime());
        // Only index 0 counts as available.
        boolean available = f.availabilityIndex == 0;
        // Offline, nothing is sent and is_success is false.
        boolean sent = CursorUtils.hasNetwork(f.requireContext());
        if (sent && !f.requireArguments().getBoolean("contacts_presence", false)) {
            PersonalPresenceManager.getInstance().updatePresence(new Intent("INTENT_UPDATE_PRESENCE")
                    .putExtra("set_act", activityId).putExtra("set_timed", end).putExtra("set_availability", available));
            if (f.diversionState == 1 || f.diversionState == 2) {
                // The subscription outlives the dismiss below, after which requireContext would
                // throw, so the application context is captured for the toast.
                Context appContext = f.requireContext().getApplicationContext();
                // The request runs on the io scheduler and any error toast on the main thread;
                // success needs no action.
                Observable.create(f.diversionState == 1 ? new DiversionSource(7)
                                : new DiversionQuerySource(CursorUtils.normalizeNumber(f.diversionDropdown.getInputText()), 4))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(done -> { }, error -> Toast.makeText(appContext,
                                R.string.failed_to_update_presence, Toast.LENGTH_LONG).show());
            }
        }
        Bundle result = new Bundle();
        result.putBoolean("is_success", sent);
        result.putString("activity_id", activityId);
        result.putString("expiry_time", end);
        result.putBoolean("availability", available);
        // Set before dismiss so the parent gets it on every path.
        f.getParentFragmentManager().setFragmentResult("custom_activity_scenario_req_key", result);
        f.dismiss();
        return true;
    }
}
