/*
 * Copies the day picked in a Material date picker into the fragment's end time and shows it on the
 * end-date control, keeping the time of day already set.
 */
package unnamed;

import android.text.format.DateFormat;
import android.util.Log;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.util.Calendar;
import java.util.TimeZone;

public final class PresenceEndDateListener implements MaterialPickerOnPositiveButtonClickListener<Long> {
    public final FragmentCallback callback;

    public PresenceEndDateListener(FragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onPositiveButtonClick(Long selection) {
        // The picker's selection is in milliseconds at UTC midnight, so reading the fields in UTC
        // gives the picked day in any device time zone, where local time could shift it by a day.
        Calendar utcCalandar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utcCalandar.setTimeInMillis(selection);
        int year = utcCalandar.get(Calendar.YEAR);
        int month = utcCalandar.get(Calendar.MONTH);
        int dayOfMonth = utcCalandar.get(Calendar.DAY_OF_MONTH);
        PresenceEndTimeFragment setPresenceEndTimeFragment = (PresenceEndTimeFragment) callback.target;
        Logger2.log(Log.DEBUG, "SetPresenceEndTimeFragment", "Selected Date is : Year: " + year + " Month: " + month + " Day: " + dayOfMonth);
        if (setPresenceEndTimeFragment.endTime == null) {
            // With no end time yet, the current local time supplies the hour and minute.
            setPresenceEndTimeFragment.endTime = Calendar.getInstance();
        }
        setPresenceEndTimeFragment.endTime.set(year, month, dayOfMonth);
        // The label is the short weekday, a comma and the locale's medium date.
        setPresenceEndTimeFragment.endDateSpinner.setText(DateFormat.format("EEE", setPresenceEndTimeFragment.endTime.getTime()) + ", "
                + DateFormat.getMediumDateFormat(setPresenceEndTimeFragment.getActivity()).format(setPresenceEndTimeFragment.endTime.getTime()));
        setPresenceEndTimeFragment.endDateSpinner.invalidate();
    }
}
