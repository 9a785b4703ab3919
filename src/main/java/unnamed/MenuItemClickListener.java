/*
 * On the toolbar's done item, the listener reads the recurrence editor's state from the fragment
 * and rewrites the fragment's event in place, creating one if absent. It sets the interval, a
 * period-specific rule and an end condition. It then publishes the event through the activity's
 * fragment manager and dismisses the editor.
 */
package unnamed;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.RecurrenceRangeType;
import com.evrizo.mobile.android.rx.services.events.model.RecurringType;
import com.evrizo.mobile.android.rx.services.events.model.WeekPosition;
import com.evrizo.mobile.android.ui.fragments.EventRecurrenceFragment;

import java.util.ArrayList;

/**
 * Done in the recurrence editor: the chosen rule is written into the event, which goes back to the create screen
 * under "repeat_req_code" ("event_object"), and the editor closes.
 */
public final class MenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    public final EventRecurrenceFragment fragment;

    public MenuItemClickListener(EventRecurrenceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Trimmed text is parsed as an int. Empty or non-numeric input falls back to day 1, while any
     * number that parses is returned unchanged.
     */
    private static int dayOf(TextView input) {
        try {
            return Integer.parseInt(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any other item is reported as not consumed.
        if (item.getItemId() != R.id.rp_picker_done_item) {
            return false;
        }
        EventRecurrenceFragment f = fragment;
        f.hideKeyboardOnFocusedField(f.getActivity());
        if (f.event == null) {
            f.event = new Event();
        }
        Event event = f.event;
        // Runs before any setter, so after it only the fields that the chosen period and end type
        // set below are written.
        f.clearRecurrenceFields();
        event.setInterval(f.interval);
        switch (f.period) {
            case DAILY:
                event.setRecurringType(RecurringType.DAILY);
                break;
            case WEEKLY:
                event.setRecurringType(RecurringType.WEEKLY);
                ArrayList<String> days = new ArrayList<>();
                // Days are collected Monday to Sunday; with none checked an empty list is set.
                if (f.binding.mondayCheckBox.isChecked()) days.add("MO");
                if (f.binding.tuesdayCheckBox.isChecked()) days.add("TU");
                if (f.binding.wednesdayCheckBox.isChecked()) days.add("WE");
                if (f.binding.thursdayCheckBox.isChecked()) days.add("TH");
                if (f.binding.fridayCheckBox.isChecked()) days.add("FR");
                if (f.binding.saturdayCheckBox.isChecked()) days.add("SA");
                if (f.binding.sundayCheckBox.isChecked()) days.add("SU");
                event.setDaysOfWeek(days);
                break;
            case MONTHLY:
                if (f.monthlyMode == EventRecurrenceFragment.MonthlyMode.ABSOLUTE) {
                    event.setRecurringType(RecurringType.MONTHLY_ABSOLUTE);
                    event.setDayOfMonth(dayOf(f.binding.monthlyDayInput));
                } else {
                    event.setRecurringType(RecurringType.MONTHLY_RELATIVE);
                    // The week constant maps by ordinal: the fragment constant at index n gives
                    // WeekPosition index n.
                    event.setWeekPosition(WeekPosition.values()[f.weekNumberForMonthly.ordinal()]);
                    event.setDaysOfWeek(RecurrencePickerOptions.toDayNames(f.weekDayForMonthly));
                }
                break;
            case YEARLY:
                // Month ordinals start at 0, so the first constant gives 1 and the twelfth gives
                // 12.
                event.setMonth(f.month.ordinal() + 1);
                if (f.yearlyMode == EventRecurrenceFragment.YearlyMode.ABSOLUTE) {
                    event.setRecurringType(RecurringType.YEARLY_ABSOLUTE);
                    event.setDayOfMonth(dayOf(f.binding.yearlyDayInput));
                } else {
                    event.setRecurringType(RecurringType.YEARLY_RELATIVE);
                    // Unlike the monthly case, this index is shifted by one: fragment ordinal 0
                    // selects WeekPosition.values()[1].
                    event.setWeekPosition(WeekPosition.values()[f.weekNumberForYearly.ordinal() + 1]);
                    event.setDaysOfWeek(RecurrencePickerOptions.toDayNames(f.dayOfWeekForYearly));
                }
                break;
        }
        switch (f.endType) {
            case BY_COUNT:
                event.setRecurrenceRangeType(RecurrenceRangeType.NUMBERED);
                event.setOccurrences(f.occurrenceCount);
                break;
            case BY_DATE:
                event.setRecurrenceRangeType(RecurrenceRangeType.END_DATE);
                event.setRecurrenceEndDate(CursorUtils.formatDateTime(f.endDateCalendar.getTime()));
                break;
            // Any other end type, not only an explicit none, leaves the event without an end.
            default:
                event.setRecurrenceRangeType(RecurrenceRangeType.NONE);
                break;
        }
        Bundle result = new Bundle();
        result.putParcelable("event_object", event);
        f.requireActivity().getSupportFragmentManager().setFragmentResult("repeat_req_code", result);
        // The editor is dismissed only after the result has been set.
        f.dismiss();
        return true;
    }
}
