package unnamed;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.TimeZone;

public final class PresenceEndDateListener implements DateSetListener {
    public final FragmentCallback callback;

    public PresenceEndDateListener(FragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onDateSet(Object obj) {
        Long selection = (Long) obj;
        Calendar utcCalandar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utcCalandar.setTimeInMillis(selection);
        int year = utcCalandar.get(1);
        int month = utcCalandar.get(2);
        int dayOfMonth = utcCalandar.get(5);
        PresenceEndTimeFragment setPresenceEndTimeFragment = (PresenceEndTimeFragment) callback.target;
        Logger2.log(3, "SetPresenceEndTimeFragment", StringConcat.of("Selected Date is : Year: ", year, " Month: ", month, " Day: ").append(dayOfMonth).toString());
        if (setPresenceEndTimeFragment.endTime == null) {
            setPresenceEndTimeFragment.endTime = Calendar.getInstance();
        }
        setPresenceEndTimeFragment.endTime.set(year, month, dayOfMonth);
        setPresenceEndTimeFragment.endDateSpinner.setText(DateFormat.format("EEE", setPresenceEndTimeFragment.endTime.getTime()) + ", "
                + DateFormat.getMediumDateFormat(setPresenceEndTimeFragment.getActivity()).format(setPresenceEndTimeFragment.endTime.getTime()));
        ViewUpdater.of(setPresenceEndTimeFragment.endDateSpinner).refresh();
    }
}
