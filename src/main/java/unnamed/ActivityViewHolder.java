package unnamed;

import android.text.format.DateFormat;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.widgets.ActivityDialogNew;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;

import java.util.Calendar;

/**
 * A row of the widget's activity dialog. A tap asks until when the activity lasts; the picked time
 * goes with the activity to PersonalPresenceService (ClickActionListener).
 */
public final class ActivityViewHolder extends RecyclerView.ViewHolder {
    public UserActivityBinding binding;
    public ActivityDialogNew activity;
    public ActivityItem item;
    public final Calendar calendar = Calendar.getInstance();

    public ActivityViewHolder(View itemView) {
        super(itemView);
    }

    public void onItemClick(ActivityItem item) {
        this.item = item;
        calendar.setTimeInMillis(System.currentTimeMillis());
        MaterialTimePicker picker = new MaterialTimePicker.Builder()
                .setTimeFormat(DateFormat.is24HourFormat(activity) ? TimeFormat.CLOCK_24H : TimeFormat.CLOCK_12H)
                .setHour(calendar.get(Calendar.HOUR_OF_DAY))
                .setMinute(calendar.get(Calendar.MINUTE))
                .setTitleText(item.getName())
                .build();
        picker.addOnPositiveButtonClickListener(new ClickActionListener(1, this, picker));
        picker.show(activity.getSupportFragmentManager(), "activity_end_time");
    }
}
