/*
 * Data binding for the recurrence picker layout, with no variables. The public two-argument
 * constructor has mapBindings fill a 60-slot array using the id table. The private constructor
 * casts the chosen slots to their widget types and passes them to the base class, then tags the
 * root and marks the binding dirty. After that, the pending state is a single bit guarded by this
 * object's monitor: invalidateAll sets it and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reads it. setVariable and onFieldChange always return false.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evrizo.mobile.android.evrizo.R;

public final class RecurrencePickerBinding extends RecurrenceBinding  {

    // Maps view ids to their binding indexes.
    public static final SparseIntArray sViewsWithIds;
    static {
        // Each entry pairs a layout view id with its slot in the array that mapBindings fills.
        // Indexes run from 1 to 59, so the 60-slot array covers them all. The table must stay in
        // step with the casts in the private constructor: slot 25 must be the view cast to
        // TextInputEditText for monthlyDayInput, slot 2 the MaterialToolbar, and so on.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rp_toolbar_layout, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.rp_picker_scv, 3);
        sViewsWithIds.put(R.id.rp_picker_layout, 4);
        sViewsWithIds.put(R.id.rp_picker_period_label, 5);
        sViewsWithIds.put(R.id.rp_picker_freq_input_layout, 6);
        sViewsWithIds.put(R.id.rp_picker_freq_input, 7);
        sViewsWithIds.put(R.id.rp_picker_period_dropdown_layout, 8);
        sViewsWithIds.put(R.id.rp_picker_period_dropdown, 9);
        sViewsWithIds.put(R.id.rp_picker_period_div, 10);
        sViewsWithIds.put(R.id.rp_picker_setting_label, 11);
        sViewsWithIds.put(R.id.rp_picker_week_btn_mon, 12);
        sViewsWithIds.put(R.id.rp_picker_week_btn_tue, 13);
        sViewsWithIds.put(R.id.rp_picker_week_btn_wed, 14);
        sViewsWithIds.put(R.id.rp_picker_week_btn_thu, 15);
        sViewsWithIds.put(R.id.rp_picker_week_btn_fri, 16);
        sViewsWithIds.put(R.id.rp_picker_week_btn_sat, 17);
        sViewsWithIds.put(R.id.rp_picker_week_btn_sun, 18);
        sViewsWithIds.put(R.id.rp_picker_weekly_div, 19);
        sViewsWithIds.put(R.id.rp_picker_weekly_group, 20);
        sViewsWithIds.put(R.id.rp_monthly_setting_label, 21);
        sViewsWithIds.put(R.id.rp_monthly_week_number_dropdown_layout, 22);
        sViewsWithIds.put(R.id.rp_monthly_week_number_dropdown, 23);
        sViewsWithIds.put(R.id.rp_monthly_day_input_layout, 24);
        sViewsWithIds.put(R.id.rp_monthly_day_input, 25);
        sViewsWithIds.put(R.id.rp_monthly_weekday_dropdown_layout, 26);
        sViewsWithIds.put(R.id.rp_monthly_weekday_dropdown, 27);
        sViewsWithIds.put(R.id.rp_picker_monthly_div, 28);
        sViewsWithIds.put(R.id.rp_yearly_mode_dropdown_layout, 29);
        sViewsWithIds.put(R.id.rp_yearly_mode_dropdown, 30);
        sViewsWithIds.put(R.id.rp_yearly_month_dropdown_layout, 31);
        sViewsWithIds.put(R.id.rp_yearly_month_dropdown, 32);
        sViewsWithIds.put(R.id.rp_yearly_day_of_month_input_layout, 33);
        sViewsWithIds.put(R.id.rp_yearly_day_of_month_input, 34);
        sViewsWithIds.put(R.id.rp_yearly_week_number_dropdown_layout, 35);
        sViewsWithIds.put(R.id.rp_yearly_week_number_dropdown, 36);
        sViewsWithIds.put(R.id.rp_yearly_week_day_dropdown_layout, 37);
        sViewsWithIds.put(R.id.rp_yearly_week_day_dropdown, 38);
        sViewsWithIds.put(R.id.rp_yearly_of_month_dropdown_layout, 39);
        sViewsWithIds.put(R.id.rp_yearly_of_month_dropdown, 40);
        sViewsWithIds.put(R.id.rp_yearly_div, 41);
        sViewsWithIds.put(R.id.rp_picker_end_label, 42);
        sViewsWithIds.put(R.id.rp_end_guideline, 43);
        sViewsWithIds.put(R.id.rp_picker_end_never_label, 44);
        sViewsWithIds.put(R.id.rp_picker_end_never_view, 45);
        sViewsWithIds.put(R.id.rp_picker_end_never_radio, 46);
        sViewsWithIds.put(R.id.rp_picker_end_never_div, 47);
        sViewsWithIds.put(R.id.rp_picker_end_date_prefix_label, 48);
        sViewsWithIds.put(R.id.rp_picker_end_date_input_layout, 49);
        sViewsWithIds.put(R.id.rp_picker_end_date_input, 50);
        sViewsWithIds.put(R.id.rp_picker_end_date_view, 51);
        sViewsWithIds.put(R.id.rp_picker_end_date_radio, 52);
        sViewsWithIds.put(R.id.rp_picker_end_date_div, 53);
        sViewsWithIds.put(R.id.rp_picker_end_count_prefix_label, 54);
        sViewsWithIds.put(R.id.rp_picker_end_count_input_layout, 55);
        sViewsWithIds.put(R.id.rp_picker_end_count_input, 56);
        sViewsWithIds.put(R.id.rp_picker_end_count_suffix_label, 57);
        sViewsWithIds.put(R.id.rp_picker_end_count_view, 58);
        sViewsWithIds.put(R.id.rp_picker_end_count_radio, 59);
    }
    /** Binds the inflated layout: its views are found by their ids (sViewsWithIds) under the tagged root. */
    public RecurrencePickerBinding(DataBindingComponent bindingComponent, View root) {
        // 60 is the array length and must be greater than 59, the highest index in sViewsWithIds,
        // so that every listed view has a slot. The null argument means there are no included
        // layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 60, null, sViewsWithIds));
    }

    private RecurrencePickerBinding(DataBindingComponent bindingComponent, View root, Object[] b) {
        // Slots are passed in the order of the public constructor's parameters, not by index. Some
        // slots in the table are looked up but not passed on, for example 1, 3 to 6, 8, 10, 11 and
        // 19. Each cast throws ClassCastException if the view at that id has a different type.
        this(bindingComponent, root,
                (TextInputEditText) b[25], (TextInputLayout) b[24], (TextView) b[21], (AutoCompleteTextView)
                b[23], (TextInputLayout) b[22], (AutoCompleteTextView) b[27], (TextInputLayout) b[26],
                (TextInputEditText) b[56], (MaterialRadioButton) b[59], (TextView) b[57], (View) b[58],
                (TextInputEditText) b[50], (MaterialRadioButton) b[52], (View) b[51], (MaterialRadioButton)
                b[46], (View) b[45], (TextInputEditText) b[7], (View) b[28], (AutoCompleteTextView) b[9],
                (ToggleButton) b[16], (ToggleButton) b[12], (ToggleButton) b[17], (ToggleButton) b[18],
                (ToggleButton) b[15], (ToggleButton) b[13], (ToggleButton) b[14], (Group) b[20],
                (TextInputEditText) b[34], (TextInputLayout) b[33], (View) b[41], (AutoCompleteTextView)
                b[30], (TextInputLayout) b[29], (AutoCompleteTextView) b[32], (TextInputLayout) b[31],
                (AutoCompleteTextView) b[40], (TextInputLayout) b[39], (AutoCompleteTextView) b[38],
                (TextInputLayout) b[37], (AutoCompleteTextView) b[36], (TextInputLayout) b[35],
                (MaterialToolbar) b[2]);
        // setRootTag runs only after super has received every view, so the root is tagged with a
        // fully built binding. invalidateAll then sets the dirty bit and asks for the first
        // rebind.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * A value of 0 means nothing is pending. Only invalidateAll() sets a bit, and only 0x1.
     */
    public long mDirtyFlags;

    /**
     * Passes each view to the base class in the order received. This constructor does not call
     * setRootTag or invalidateAll itself; only the private constructor does both.
     */
    public RecurrencePickerBinding(DataBindingComponent bindingComponent, View root, TextInputEditText monthlyDayInput,
            TextInputLayout monthlyDayInputLayout, TextView monthlySettingLabel,
            AutoCompleteTextView monthlyWeekNumberDropdown, TextInputLayout monthlyWeekNumberDropdownLayout,
            AutoCompleteTextView monthlyWeekdayDropdown, TextInputLayout monthlyWeekdayDropdownLayout,
            TextInputEditText endCountInput, MaterialRadioButton endCountRadio, TextView endCountSuffixLabel,
            View endCountView, TextInputEditText endDateInput, MaterialRadioButton endDateRadio, View endDateView,
            MaterialRadioButton endNeverRadio, View endNeverView, TextInputEditText freqInput, View pickerDivider,
            AutoCompleteTextView periodDropdown, ToggleButton weekBtnFri, ToggleButton weekBtnMon,
            ToggleButton weekBtnSat, ToggleButton weekBtnSun, ToggleButton weekBtnThu, ToggleButton weekBtnTue,
            ToggleButton weekBtnWed, Group weeklyGroup, TextInputEditText yearlyDayOfMonthInput,
            TextInputLayout yearlyDayOfMonthInputLayout, View yearlyDiv, AutoCompleteTextView yearlyModeDropdown,
            TextInputLayout yearlyModeDropdownLayout, AutoCompleteTextView yearlyMonthDropdown,
            TextInputLayout yearlyMonthDropdownLayout, AutoCompleteTextView yearlyOfMonthDropdown,
            TextInputLayout yearlyOfMonthDropdownLayout, AutoCompleteTextView yearlyWeekDayDropdown,
            TextInputLayout yearlyWeekDayDropdownLayout, AutoCompleteTextView yearlyWeekNumberDropdown,
            TextInputLayout yearlyWeekNumberDropdownLayout, MaterialToolbar toolbar) {
        super(bindingComponent, root, monthlyDayInput, monthlyDayInputLayout, monthlySettingLabel,
                monthlyWeekNumberDropdown, monthlyWeekNumberDropdownLayout, monthlyWeekdayDropdown,
                monthlyWeekdayDropdownLayout, endCountInput, endCountRadio, endCountSuffixLabel, endCountView,
                endDateInput, endDateRadio, endDateView, endNeverRadio, endNeverView, freqInput, pickerDivider,
                periodDropdown, weekBtnFri, weekBtnMon, weekBtnSat, weekBtnSun, weekBtnThu, weekBtnTue, weekBtnWed,
                weeklyGroup, yearlyDayOfMonthInput, yearlyDayOfMonthInputLayout, yearlyDiv, yearlyModeDropdown,
                yearlyModeDropdownLayout, yearlyMonthDropdown, yearlyMonthDropdownLayout, yearlyOfMonthDropdown,
                yearlyOfMonthDropdownLayout, yearlyWeekDayDropdown, yearlyWeekDayDropdownLayout,
                yearlyWeekNumberDropdown, yearlyWeekNumberDropdownLayout, toolbar);
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so running the bindings only clears the
            // pending bit under the lock. hasPendingBindings then reports false until the next
            // invalidateAll.
            mDirtyFlags = 0L;
        }
    }

    /**
     * Reads under the same lock that executeBindings() and invalidateAll() write under, so a change made by another thread
     * is seen.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // True only between an invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // 0x1 is assigned outright rather than ORed in. Since it is the only bit used, the
                // result is the same either way.
                mDirtyFlags = 0x1L;
        }
        // requestRebind() is called after the lock is released, so it never runs while holding this object's
        // monitor.
        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, Object o, int i1) {
        // Returns false for every field id and value, so a field change never marks this binding
        // dirty or schedules a rebind.
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        // Returns false for every variable id, telling the caller the value was not stored,
        // because this binding holds no variables.
        return false;
    }
}
