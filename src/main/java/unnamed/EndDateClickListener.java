package unnamed;

import android.view.View;

import com.evrizo.mobile.android.ui.fragments.EventRecurrenceFragment;
import com.google.android.material.datepicker.MaterialDatePicker;

import java.util.Calendar;
import java.util.TimeZone;

/** A tap on the end date opens a date picker on that date; the picked day becomes the series' end date. */
public final class EndDateClickListener implements View.OnClickListener {
    public final EventRecurrenceFragment fragment;

    public EndDateClickListener(EventRecurrenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.hideKeyboardOnFocusedField(fragment.getActivity());
        MaterialDatePicker<Long> picker = MaterialDatePicker.Builder.datePicker()
                .setSelection(EventRecurrenceFragment.dateToUtcMillis(fragment.endDateCalendar))
                .build();
        picker.addOnPositiveButtonClickListener(selection -> {
            // The picker's selection is the day's UTC midnight.
            Calendar utcDay = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            utcDay.setTimeInMillis(selection);
            fragment.endDateCalendar.set(utcDay.get(Calendar.YEAR), utcDay.get(Calendar.MONTH), utcDay.get(Calendar.DAY_OF_MONTH));
            fragment.updateEndDateText();
        });
        picker.show(fragment.getChildFragmentManager(), "recurrence_end_date");
    }
}
