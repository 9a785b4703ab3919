/*
 * Holds the views of the recurrence editor layout for data binding, grouped into monthly options,
 * end options, interval and period, weekday toggles, yearly options and the toolbar. A subclass
 * passes each view to the protected constructor, which stores it in a public final field. Nothing
 * reassigns the fields after that. The class declares no observable variables, so all reading and
 * writing of values happens through these view references.
 */
package unnamed;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** The views of the recurrence editor's layout meeting_recurrence_layout, under the names EventRecurrenceFragment uses. */
public abstract class RecurrenceBinding extends ViewDataBinding {
    /**
     * Monthly options: a day-of-month input, a week-number picker and a day-of-week picker, each
     * with its TextInputLayout, plus a label.
     */
    public final TextInputEditText monthlyDayInput;
    public final TextInputLayout monthlyDayLayout;
    public final TextView monthlyLabel;
    public final AutoCompleteTextView monthlyWeekNumberPicker;
    public final TextInputLayout monthlyWeekNumberLayout;
    public final AutoCompleteTextView monthlyDayOfWeekPicker;
    public final TextInputLayout monthlyDayOfWeekLayout;
    /**
     * End options: end after a count, end by a date, or never, each with a radio button. The count
     * and date options also have an overlay view.
     */
    public final TextInputEditText occurrenceCountInput;
    public final MaterialRadioButton endByCountRadioButton;
    public final TextView occurrenceLabel;
    public final View endByCountOverlay;
    public final TextInputEditText endDateText;
    public final MaterialRadioButton endByDateRadioButton;
    public final View endByDateOverlay;
    public final MaterialRadioButton neverRadioButton;
    public final View neverLabel;
    /**
     * Repeat interval input and the period picker, plus the dividers before the monthly and yearly
     * sections.
     */
    public final TextInputEditText intervalInput;
    public final View monthlyDivider;
    public final AutoCompleteTextView periodPicker;
    /**
     * The weekday toggles are declared, and taken by the constructor, in alphabetical order rather
     * than week order. Code that walks them in declaration order gets Friday first and Wednesday
     * last.
     */
    public final ToggleButton fridayCheckBox, mondayCheckBox, saturdayCheckBox, sundayCheckBox, thursdayCheckBox,
            tuesdayCheckBox, wednesdayCheckBox;
    /**
     * A ConstraintLayout Group, so changing its visibility changes the visibility of every view it
     * references.
     */
    public final Group weeklyDaysLayout;
    /**
     * Yearly options: a day input, mode, month, relative month, day-of-week and week-number
     * pickers, each with its TextInputLayout.
     */
    public final TextInputEditText yearlyDayInput;
    public final TextInputLayout yearlyDayLayout;
    public final View yearlyDivider;
    public final AutoCompleteTextView yearlyModePicker;
    public final TextInputLayout yearlyModeLayout;
    public final AutoCompleteTextView yearlyMonthPicker;
    public final TextInputLayout yearlyMonthLayout;
    public final AutoCompleteTextView yearlyRelativeMonthPicker;
    public final TextInputLayout yearlyRelativeMonthLayout;
    public final AutoCompleteTextView yearlyDayOfWeekPicker;
    public final TextInputLayout yearlyDayOfWeekLayout;
    public final AutoCompleteTextView yearlyWeekNumberPicker;
    public final TextInputLayout yearlyWeekNumberLayout;
    public final MaterialToolbar toolbar;

    /**
     * Arguments are matched by position only. Many neighbours share a type (TextInputLayout,
     * AutoCompleteTextView, ToggleButton), so swapping two still compiles but binds the wrong
     * view.
     */
    protected RecurrenceBinding(DataBindingComponent component, View root, TextInputEditText monthlyDayInput,
            TextInputLayout monthlyDayLayout, TextView monthlyLabel, AutoCompleteTextView monthlyWeekNumberPicker,
            TextInputLayout monthlyWeekNumberLayout, AutoCompleteTextView monthlyDayOfWeekPicker,
            TextInputLayout monthlyDayOfWeekLayout, TextInputEditText occurrenceCountInput,
            MaterialRadioButton endByCountRadioButton, TextView occurrenceLabel, View endByCountOverlay,
            TextInputEditText endDateText, MaterialRadioButton endByDateRadioButton, View endByDateOverlay,
            MaterialRadioButton neverRadioButton, View neverLabel, TextInputEditText intervalInput, View monthlyDivider,
            AutoCompleteTextView periodPicker, ToggleButton fridayCheckBox, ToggleButton mondayCheckBox,
            ToggleButton saturdayCheckBox, ToggleButton sundayCheckBox, ToggleButton thursdayCheckBox,
            ToggleButton tuesdayCheckBox, ToggleButton wednesdayCheckBox, Group weeklyDaysLayout,
            TextInputEditText yearlyDayInput, TextInputLayout yearlyDayLayout, View yearlyDivider,
            AutoCompleteTextView yearlyModePicker, TextInputLayout yearlyModeLayout, AutoCompleteTextView yearlyMonthPicker,
            TextInputLayout yearlyMonthLayout, AutoCompleteTextView yearlyRelativeMonthPicker,
            TextInputLayout yearlyRelativeMonthLayout, AutoCompleteTextView yearlyDayOfWeekPicker,
            TextInputLayout yearlyDayOfWeekLayout, AutoCompleteTextView yearlyWeekNumberPicker,
            TextInputLayout yearlyWeekNumberLayout, MaterialToolbar toolbar) {
        // The last argument is the number of observed local fields; 0 means this binding tracks no
        // observables.
        super(component, root, 0);
        this.monthlyDayInput = monthlyDayInput;
        this.monthlyDayLayout = monthlyDayLayout;
        this.monthlyLabel = monthlyLabel;
        this.monthlyWeekNumberPicker = monthlyWeekNumberPicker;
        this.monthlyWeekNumberLayout = monthlyWeekNumberLayout;
        this.monthlyDayOfWeekPicker = monthlyDayOfWeekPicker;
        this.monthlyDayOfWeekLayout = monthlyDayOfWeekLayout;
        this.occurrenceCountInput = occurrenceCountInput;
        this.endByCountRadioButton = endByCountRadioButton;
        this.occurrenceLabel = occurrenceLabel;
        this.endByCountOverlay = endByCountOverlay;
        this.endDateText = endDateText;
        this.endByDateRadioButton = endByDateRadioButton;
        this.endByDateOverlay = endByDateOverlay;
        this.neverRadioButton = neverRadioButton;
        this.neverLabel = neverLabel;
        this.intervalInput = intervalInput;
        this.monthlyDivider = monthlyDivider;
        this.periodPicker = periodPicker;
        this.fridayCheckBox = fridayCheckBox;
        this.mondayCheckBox = mondayCheckBox;
        this.saturdayCheckBox = saturdayCheckBox;
        this.sundayCheckBox = sundayCheckBox;
        this.thursdayCheckBox = thursdayCheckBox;
        this.tuesdayCheckBox = tuesdayCheckBox;
        this.wednesdayCheckBox = wednesdayCheckBox;
        this.weeklyDaysLayout = weeklyDaysLayout;
        this.yearlyDayInput = yearlyDayInput;
        this.yearlyDayLayout = yearlyDayLayout;
        this.yearlyDivider = yearlyDivider;
        this.yearlyModePicker = yearlyModePicker;
        this.yearlyModeLayout = yearlyModeLayout;
        this.yearlyMonthPicker = yearlyMonthPicker;
        this.yearlyMonthLayout = yearlyMonthLayout;
        this.yearlyRelativeMonthPicker = yearlyRelativeMonthPicker;
        this.yearlyRelativeMonthLayout = yearlyRelativeMonthLayout;
        this.yearlyDayOfWeekPicker = yearlyDayOfWeekPicker;
        this.yearlyDayOfWeekLayout = yearlyDayOfWeekLayout;
        this.yearlyWeekNumberPicker = yearlyWeekNumberPicker;
        this.yearlyWeekNumberLayout = yearlyWeekNumberLayout;
        this.toolbar = toolbar;
    }
}
