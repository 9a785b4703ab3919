/*
 * Applies a confirmed MaterialTimePicker choice to the end-time fragment reached through the
 * callback's target. The end Calendar is created as the current time when it is still null. The
 * label is formatted with DateFormat.getTimeFormat, so it follows the device's 12- or 24-hour
 * setting.
 */
package unnamed;

import android.text.format.DateFormat;
import android.view.View;

import com.google.android.material.timepicker.MaterialTimePicker;

import java.util.Calendar;

/** The end-time screen's time picker confirmed: the end takes its hour and minute, and its label shows them. */
public final class TimePickerResultListener implements View.OnClickListener {
    public final FragmentCallback callback;
    public final MaterialTimePicker picker;

    public TimePickerResultListener(FragmentCallback callback, MaterialTimePicker picker) {
        this.callback = callback;
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        // The cast throws ClassCastException if the callback's target is not a
        // PresenceEndTimeFragment.
        PresenceEndTimeFragment fragment = (PresenceEndTimeFragment) callback.target;
        if (fragment.endTime == null) {
            fragment.endTime = Calendar.getInstance();
        }
        // Only hour and minute change; the date, seconds and milliseconds keep whatever the
        // Calendar held, such as the moment of Calendar.getInstance() above.
        fragment.endTime.set(Calendar.HOUR_OF_DAY, picker.getHour());
        fragment.endTime.set(Calendar.MINUTE, picker.getMinute());
        fragment.endTimeSpinner.setText(DateFormat.getTimeFormat(fragment.getActivity()).format(fragment.endTime.getTime()));
    }
}
