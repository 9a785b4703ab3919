/*
 * Supplies option lists for a recurrence picker from the Application context held by the base view
 * model. getPeriodOptions returns period labels in the plural form for a count. Two further
 * methods read weekday and month labels from string arrays. toDayNames turns a fragment day enum
 * into a one-element list of DaysOfWeek names, and nonBlankOrDefault replaces blank text with "1".
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.evrizo.mobile.android.rx.services.events.model.DaysOfWeek;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.fragments.EventRecurrenceFragment;

import java.util.ArrayList;

public class RecurrencePickerOptions extends BaseViewModel {
  public RecurrencePickerOptions(Application application) {
    super(application);
  }

  /**
   * Each listed case adds exactly one name. A constant not matched by the switch would return an
   * empty list, and a null day throws NullPointerException at the switch.
   */
  public static ArrayList toDayNames(EventRecurrenceFragment.DayOFWeek day) {
    final ArrayList<String> dayNames = new ArrayList<>();
    switch (day) {
      case SUNDAY:
        dayNames.add(DaysOfWeek.SU.name());
        break;
      case MONDAY:
        dayNames.add(DaysOfWeek.MO.name());
        break;
      case TUESDAY:
        dayNames.add(DaysOfWeek.TU.name());
        break;
      case WEDNESDAY:
        dayNames.add(DaysOfWeek.WE.name());
        break;
      case THURSDAY:
        dayNames.add(DaysOfWeek.TH.name());
        break;
      case FRIDAY:
        dayNames.add(DaysOfWeek.FR.name());
        break;
      case DAY:
        dayNames.add(DaysOfWeek.Day.name());
        break;
      case SATURDAY:
        dayNames.add(DaysOfWeek.SA.name());
        break;
    }
    return dayNames;
  }

  public static String nonBlankOrDefault(String nullable) {
    // The trim is used only for the test, and the untrimmed input is returned: "  " becomes "1",
    // while " 5 " comes back as " 5 ".
    return nullable == null || TextUtils.equals(nullable.trim(),"") ? "1" : nullable;
  }

  public final ArrayList<String> getPeriodOptions(int i) {
    Context ctx=this.context;
    // Each entry of recurrence_periods is read as a plurals resource id, and getQuantityString
    // picks the form for count i. For example, i of 1 and i of 3 can give different text for the
    // same period.
    final TypedArray periodIds = ctx.getResources().obtainTypedArray(R.array.recurrence_periods);
    final ArrayList<String> periodArr = new ArrayList<>(periodIds.length());
    for (int j = 0; j < periodIds.length(); j++) {
      periodArr.add(ctx.getResources().getQuantityString(periodIds.getResourceId(j, 0),i));
    }
    // recycle hands the TypedArray back to the resources, so it must run only after every entry
    // has been read.
    periodIds.recycle();
    return periodArr;
  }

  public final ArrayList<String> getWeekDayOptions() {
    Context ctx=this.context;
    final TypedArray weekDayPickerIds = ctx.getResources().obtainTypedArray(R.array.recurrence_week_day_picker);
    final ArrayList<String> weekDayPickerArr = new ArrayList<>(weekDayPickerIds.length());
    for (int j = 0; j < weekDayPickerIds.length(); j++) {
      // Reads each entry as a plain string, unlike getPeriodOptions, which resolves plurals
      // resources.
      weekDayPickerArr.add(weekDayPickerIds.getString(j));
    }
    weekDayPickerIds.recycle();
    return weekDayPickerArr;
  }

  public final ArrayList<String> getMonthOptions() {
    Context ctx=this.context;
    final TypedArray weekDayPickerIds = ctx.getResources().obtainTypedArray(R.array.recurrence_month_picker);
    final ArrayList<String> weekDayPickerArr = new ArrayList<>(weekDayPickerIds.length());
    for (int j = 0; j < weekDayPickerIds.length(); j++) {
      weekDayPickerArr.add(weekDayPickerIds.getString(j));
    }
    // Recycled after the loop for the same reason as in getPeriodOptions.
    weekDayPickerIds.recycle();
    return weekDayPickerArr;
  }
}
