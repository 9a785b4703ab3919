/*
 * Confirm handler of a time picker on the create-event screen. It puts the picked hour and minute
 * into a copy of the stored date, lets the view model adjust its start and end times, rewrites the
 * affected time inputs from the view model's calendars, refreshes the views, animates the changed
 * input and updates the fragment's done menu.
 */
package unnamed;

import android.view.View;

import com.google.android.material.timepicker.MaterialTimePicker;

import java.util.Calendar;

public final class TimePickerConfirmClickListener implements View.OnClickListener {
    public final Calendar calendar;
    public final MaterialTimePicker picker;
    public final boolean isStartTime;
    public final CreateEventViewModel host;

    public TimePickerConfirmClickListener(CreateEventViewModel createEventViewModel, Calendar calendar, MaterialTimePicker picker, boolean isStartTime) {
        this.host = createEventViewModel;
        this.calendar = calendar;
        this.picker = picker;
        this.isStartTime = isStartTime;
    }

    @Override
    public final void onClick(View view) {
        // Works on a copy, so calendar keeps the original time. Only MINUTE and HOUR_OF_DAY
        // are replaced: a 09:15 date with 14:30 picked becomes 14:30 on the same day.
        Calendar instance = Calendar.getInstance();
        instance.setTime(this.calendar.getTime());
        instance.set(Calendar.MINUTE, this.picker.getMinute());
        instance.set(Calendar.HOUR_OF_DAY, this.picker.getHour());
        CreateEventViewModel createEventViewModel = this.host;
        boolean isStart = this.isStartTime;
        // The inputs are then filled from startCalendar and endCalendar, not from instance, so
        // they show whatever adjustTimes stored.
        createEventViewModel.adjustTimes(this.calendar, instance, isStart, false);
        BaseBindingImpl baseBindingImpl = createEventViewModel.binding;
        // A new start rewrites both inputs, since the end time is read back after adjustTimes; a
        // new end rewrites only the end input.
        if (isStart) {
            baseBindingImpl.startTimeInput.setText(com.evrizo.mobile.android.CursorUtils.formatTime(createEventViewModel.startCalendar.getTime()));
            createEventViewModel.binding.endTimeInput.setText(com.evrizo.mobile.android.CursorUtils.formatTime(createEventViewModel.endCalendar.getTime()));
        } else {
            baseBindingImpl.endTimeInput.setText(com.evrizo.mobile.android.CursorUtils.formatTime(createEventViewModel.endCalendar.getTime()));
        }
        createEventViewModel.updateViews();
        BaseBindingImpl currentBinding = createEventViewModel.binding;
        ButtonAnimator.animate(isStart ? currentBinding.startTimeInput : currentBinding.endTimeInput).start();
        CreateEventFragment fragment = createEventViewModel.fragment;
        // With no fragment attached, only the view model, inputs and animation are updated.
        if (fragment != null) {
            fragment.updateDoneMenuState();
        }
    }
}
