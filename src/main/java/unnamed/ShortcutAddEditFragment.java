/*
 * Shows a form for creating a shortcut, or for editing one passed in the "shortcut" argument, with
 * a name field, a grid of bundled icons and dropdowns for activity, duration, availability and
 * diversion. onCreateView inflates and wires every control and fills the dropdowns from user
 * configuration, resource arrays and the duration enum. MobileConfig feature flags decide which
 * duration options and which dropdowns appear. In edit mode each control is then preset from the
 * shortcut; otherwise the first options and the first icon are chosen. The current choices are
 * kept in the public index fields, hasIcon and times, and the toolbar and dropdown listener
 * objects are all given this fragment.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.ShortcutUtils$LocalShortcutTime;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.rx.services.shortcuts.model.DurationType;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutActivityDiversionMode;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutAvailability;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.ExpandableHeightGridView;
import com.evrizo.mobile.android.ui.components.DstnyDropdown;
import com.evrizo.mobile.android.ui.components.DstnyGroupedDropdown;

import java.util.ArrayList;
import java.util.List;

public class ShortcutAddEditFragment extends BaseFragment2 {
    public MaterialToolbar toolbar;
    /**
     * Drawable resource ids in grid order; a position in the grid is an index into this list.
     */
    public ArrayList iconIds;

    public DstnyDropdown activityDropdown;
    public DstnyDropdown availabilityDropdown;
    public DstnyDropdown durationDropdown;
    public DstnyGroupedDropdown diversionDropdown;

    public AutoCompleteTextView activityInput;
    public AutoCompleteTextView availabilityInput;
    public AutoCompleteTextView durationInput;

    public ShortcutDTO shortcut;
    public ExpandableHeightGridView iconGrid;
    public EditText nameInput;

    /**
     * Positions of the current choice in each dropdown, all starting at 0; onCreateView sets them
     * when a shortcut is preset, and they stay on the fragment that the listener objects receive.
     */
    public int activityIndex = 0;
    public int availabilityIndex = 0;
    public int durationIndex = 0;
    public int diversionIndex = 0;
    /**
     * Duration options actually offered, in the same order as the duration dropdown's text items,
     * so durationIndex indexes both.
     */
    public ShortcutUtils$LocalShortcutTime[] times;
    public String activityId = null;

    /**
     * False when an edited shortcut has no image, or an image that is not a bundled drawable. Any
     * click in the icon grid sets it back to true, and getView checks it only for the first cell.
     */
    public boolean hasIcon = true;

    /**
     * Grid cell that implements Checkable so the grid's single-choice mode can mark it; the
     * checked state is shown by toggling the visibility of its checked_layout child.
     */
    public final class CheckableIconCell extends RelativeLayout implements Checkable {
        public boolean checked;

        public CheckableIconCell(Context context) {
            super(context);
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void setChecked(boolean val) {
            // Relies on checked_layout having been inflated into the cell, which getView does
            // right after creating it.
            checked = val;
            if (!checked) {
                findViewById(R.id.checked_layout).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.checked_layout).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }

    public final class IconGridAdapter extends ArrayAdapter<Integer> {
        public IconGridAdapter(Context context, ArrayList<Integer> icons) {
            super(context, R.layout.simple_icon_layout, icons);
        }

        /**
         * Resolves a drawable name to its resource id and returns the first grid position holding
         * that id. An unknown name, or an id not in the list, returns 0, the same as the first
         * icon. Example: "ic_shortcut_home" is the fifth id added, so it gives 4.
         */
        public final int findIconPosition(String drawableName) {
            int resourceId = getResources().getIdentifier(drawableName, "drawable", getActivity().getPackageName());
            for (int i = 0; i < getCount(); i++) {
                if (resourceId == ((Integer)getItem(i)).intValue()) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell keeps its inflated children and its checked flag; only new cells are
            // built and inflated.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = new CheckableIconCell(getContext());
                // The cell has no children yet, so only the flag is reset here
                ((CheckableIconCell) convertView).checked = false;
                // attachToRoot is true, so the icon layout's views become children of the cell and
                // findViewById on the cell can reach them.
                inflater.inflate(R.layout.simple_icon_layout, (ViewGroup) convertView, true);
            }

            ImageView imageView = convertView.findViewById(R.id.icon);
            imageView.setImageDrawable(getContext().getDrawable(((Integer)getItem(position)).intValue()));

            // Only position 0 is changed here: it is marked checked whenever hasIcon is true, and
            // other positions keep the state that the grid's choice mode gave them.
            if (position == 0) {
                if (hasIcon)
                    ((CheckableIconCell)convertView).setChecked(true);
            }

            return convertView;
        }
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @org.jetbrains.annotations.Nullable ViewGroup container, @org.jetbrains.annotations.Nullable Bundle savedInstanceState){
        View root = inflater.inflate(R.layout.shortcut_add_edit, container, false);

        nameInput = root.findViewById(R.id.activity_name_value_textview);
        nameInput.setOnEditorActionListener((view, i, keyEvent) -> {
            // 6 is the IME "done" action
            if (i == 6) {
                // Moving focus to the schedule content takes it off the name field before the soft
                // keyboard is hidden.
                root.findViewById(R.id.schedule_presence_content).requestFocus();

                InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }

            // Returning false leaves the event unconsumed, so the default editor-action handling
            // still runs.
            return false;
        });

        toolbar = root.findViewById(R.id.toolbar);

        toolbar.setOnMenuItemClickListener(new ShortcutMenuItemListener(this));
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        // A "shortcut" argument switches the fragment to edit mode; for a new shortcut, shortcut
        // stays null, and the later branches test for that.
        if (getArguments() != null && getArguments().containsKey("shortcut")) {
            shortcut = getArguments().getParcelable("shortcut");
            activityId = shortcut.getActivityId();
            if (shortcut.getAvailability() != ShortcutAvailability.Available) {
                shortcut.getAvailability();
            }
            // getIdentifier returns 0 for an unknown name, so a shortcut without an image, or whose
            // image is not a bundled drawable, starts with no icon selected.
            if (shortcut.getImageId() == null || getResources().getIdentifier(shortcut.getImageId(), "drawable", getActivity().getPackageName()) <= 0) {
                hasIcon = false;
            }
        }

        // This order fixes each icon's grid position and so the result of findIconPosition;
        // position 0 is the default for new shortcuts.
        iconIds = new ArrayList<Integer>();
        iconIds.add(R.drawable.ic_shortcut_big_green);
        iconIds.add(R.drawable.ic_shortcut_big_red);
        iconIds.add(R.drawable.ic_shortcut_car);
        iconIds.add(R.drawable.ic_shortcut_coffee);
        iconIds.add(R.drawable.ic_shortcut_home);
        iconIds.add(R.drawable.ic_shortcut_office);
        iconIds.add(R.drawable.ic_shortcut_pizza);
        iconIds.add(R.drawable.ic_shortcut_plane);
        iconIds.add(R.drawable.ic_shortcut_watch);

        iconGrid = root.findViewById(R.id.myId);
        IconGridAdapter adapter =  new IconGridAdapter(getContext(), iconIds);
        iconGrid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // Any grid click counts as choosing an icon: hasIcon becomes true, the clicked cell is
        // checked, and the adapter redraws so getView can reapply the first cell's state.
        iconGrid.setOnItemClickListener((adapterView, view, i, l) -> {
            hasIcon = true;
            if (view instanceof CheckableIconCell)
                ((CheckableIconCell)view).setChecked(true);
            ((IconGridAdapter)iconGrid.getAdapter()).notifyDataSetChanged();
        });

        iconGrid.setAdapter(adapter);
        iconGrid.setExpanded(true);

        activityDropdown = root.findViewById(R.id.activity_dropdown_layout);

        availabilityDropdown = root.findViewById(R.id.availability_dropdown_layout);
        durationDropdown = root.findViewById(R.id.duration_dropdown_layout);
        diversionDropdown = root.findViewById(R.id.diversion_grouped_dropdown);

        activityInput = activityDropdown.getAutoCompleteTextView();
        Context context = requireContext();
        // UserConfigManager is created on first use if no shared instance exists yet; the same
        // guard is repeated before each later use, as is the one for MobileConfig.
        if (UserConfigManager.instance == null) {
            UserConfigManager.instance = new UserConfigManager();
        }
        ActivityDropdownAdapter activityDropdownAdapter = new ActivityDropdownAdapter(context,
                UserConfigManager.instance.getActivities(), false);
        activityInput.setAdapter(activityDropdownAdapter);

        durationInput = durationDropdown.getAutoCompleteTextView();

        ShortcutUtils$LocalShortcutTime[] timeOptions;

        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        // With the next-working-day feature off, SHORTCUT_NEXT_WORKING_DAY is filtered out and the
        // other values keep their enum order, so the array has one entry fewer than values().
        if (MobileConfig.instance.getBoolean(MobileConfig.Keys.FeaturePresenceUntilNextWorkingDay, false)) {
            timeOptions = ShortcutUtils$LocalShortcutTime.values();
        } else {
            ShortcutUtils$LocalShortcutTime[] times = ShortcutUtils$LocalShortcutTime.values();
            List<ShortcutUtils$LocalShortcutTime> timeList = new ArrayList<ShortcutUtils$LocalShortcutTime>();
            for (int i = 0; i < times.length; i++) {
                if (times[i] != ShortcutUtils$LocalShortcutTime.SHORTCUT_NEXT_WORKING_DAY) {
                    timeList.add(times[i]);
                }
            }

            timeOptions = new ShortcutUtils$LocalShortcutTime[timeList.size()];
            timeList.toArray(timeOptions);
        }

        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        // The availability header and dropdown are shown or hidden together, and are shown only
        // when the availability override feature is on.
        if (MobileConfig.instance.getBoolean(MobileConfig.Keys.FeatureAvailabilityOverride, false)) {
            root.findViewById(R.id.availability_header).setVisibility(View.VISIBLE);

            if (availabilityDropdown != null) {
                availabilityDropdown.setVisibility(View.VISIBLE);
            }
        } else {
            root.findViewById(R.id.availability_header).setVisibility(View.GONE);

            if (availabilityDropdown != null) {
                availabilityDropdown.setVisibility(View.GONE);
            }
        }

        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        // The diversion dropdown is visible only when the diversion feature flag is on, but it is
        // filled and wired below in both cases.
        if (!MobileConfig.instance.getBoolean(MobileConfig.Keys.FeatureDiversion, false)) {
            diversionDropdown.setVisibility(View.GONE);
        } else {
            diversionDropdown.setVisibility(View.VISIBLE);
        }

        times = timeOptions;

        // items[i] is the display text for timeOptions[i], so a dropdown position maps straight to
        // an option.
        String[] items = new String[timeOptions.length];
        for (int i = 0; i < timeOptions.length; i++)
        {
            items[i] = timeOptions[i].getDisplayName(getActivity());
        }

        ArrayAdapter<String> adapter2 =
                new ArrayAdapter<String>(getActivity(), R.layout.material_dropdown_item, items);
        durationInput.setAdapter(adapter2);

        // The first duration is shown by default; edit mode overwrites it below.
        if (items.length > 0)
        {
            durationInput.setText(items[0], false);
        }
        durationInput.setOnItemClickListener(new DurationItemClickListener(this));

        // The first activity, if there is one, is shown by default together with its availability
        // icon; edit mode may replace both below.
        if (activityDropdownAdapter.items.size() > 0) {
            ActivityItem item = activityDropdownAdapter.getItem(0);
            activityInput.setText(item.getName(), false);
            updateActivityIcon(item);
        }
        activityInput.setOnItemClickListener(new AvailabilityItemClickListener(this, activityDropdownAdapter));

        availabilityInput = availabilityDropdown.getAutoCompleteTextView();
        String[] availabilityItems =
                getResources().getStringArray(R.array.availability_options );

        ArrayAdapter<String> adapter3 =
                new ArrayAdapter<String>(requireContext(), R.layout.material_dropdown_item, availabilityItems);
        availabilityInput.setAdapter(adapter3);
        availabilityInput.setOnItemClickListener(new AvailabilitySelectionListener(this));

        String[] diversionItems =
                getResources().getStringArray(R.array.diversion_options );
        diversionDropdown.setOptions(diversionItems);

        diversionDropdown.setOnItemSelectedListener(new DropdownSelectionListener(this, 1));

        // Edit mode: every control is preset from the shortcut, falling back to position 0 where a
        // stored value has no matching option.
        if (shortcut != null) {
            toolbar.setTitle(R.string.edit_shortcut);
            nameInput.setText(shortcut.getName());

            ActivityItem item;
            String activityId = shortcut.getActivityId();

            if (UserConfigManager.instance == null) {
                UserConfigManager.instance = new UserConfigManager();
            }
            List<ActivityItem> activities = UserConfigManager.instance.getActivities();

            // The shortcut's activity is first looked up among the configured activities. When it
            // is missing, a warning icon is put at the right of the activity label and the
            // dropdown keeps its default first activity.
            boolean activityExists = false;
            for (int i = 0; i < activities.size(); i++) {
                if (activityId.equals(activities.get(i).getId())) {
                    activityExists = true;
                    break;
                }
            }
            if (activityExists) {
                String id = shortcut.getActivityId();
                // If the id is null or not found in the adapter, position stays 0 and the first
                // activity is shown.
                int position = 0;
                if (id != null)
                {
                    for (int i = 0; i < activityDropdownAdapter.items.size(); i++)
                    {
                        ActivityItem tempItem = activityDropdownAdapter.getItem(i);
                        if (tempItem != null && id.equals(tempItem.getId()))
                        {
                            position = i;
                            break;
                        }
                    }
                }
                activityIndex = position;
                if (activityIndex >= 0 && activityIndex < activityDropdownAdapter.items.size())
                {
                    item = activityDropdownAdapter.getItem(activityIndex);
                    activityInput.setText(item.getName(), false);
                    updateActivityIcon(item);
                }
            } else {
                TextView text = root.findViewById(R.id.activity_textview);
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_s_content_warning, 0);
            }

            // Stored minutes are mapped to a duration option, which is then searched for among
            // those offered; if there is no match, the index stays at 0.
            if (shortcut.getDurationType() == DurationType.Minutes) {
                ShortcutUtils$LocalShortcutTime time = ShortcutUtils$LocalShortcutTime.getLocalShortcutTime(shortcut.getDurationMinutes());
                durationIndex = 0;
                for (int i = 0; i < timeOptions.length; i++) {
                    if (timeOptions[i] == time) {
                        durationIndex = i;
                        break;
                    }
                }
                if (durationIndex < items.length)
                {
                    durationInput.setText(items[durationIndex], false);
                }
            } else if (shortcut.getDurationType() == DurationType.UntilNextWorkingDay) {
                // The next-working-day option is looked up among the offered options. If it is not
                // offered, index 0 is used.
                durationIndex = 0;
                for (int i = 0; i < timeOptions.length; i++) {
                    if (timeOptions[i] == ShortcutUtils$LocalShortcutTime.SHORTCUT_NEXT_WORKING_DAY) {
                        durationIndex = i;
                        break;
                    }
                }
                if (durationIndex < items.length)
                {
                    durationInput.setText(items[durationIndex], false);
                }
            } else if (shortcut.getDurationType() == DurationType.NoEndTime) {
                durationIndex = 0;
                if (items.length > 0)
                {
                    durationInput.setText(items[0], false);
                }
            } else {
                durationIndex = 0;
                if (items.length > 0)
                {
                    durationInput.setText(items[0], false);
                }
            }

            // Posted so that it runs after layout, when the grid has child views. The simulated
            // click goes through the item click listener above and checks the cell for the stored
            // image. getChildAt counts only the child views the grid has created.
            if (hasIcon) {
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        iconGrid.performItemClick(iconGrid.getChildAt(adapter.findIconPosition(shortcut.getImageId())), (int) adapter.findIconPosition(shortcut.getImageId()), 0);
                    }
                });
            }

            // Available maps to index 0 and DoNotDisturb to index 1 of the availability options;
            // any other availability leaves availabilityIndex unchanged and sets no text.
            switch (shortcut.getAvailability()) {
                case Available:
                {
                    availabilityIndex = 0;
                    if (availabilityItems.length > 0)
                    {
                        availabilityInput.setText(availabilityItems[0], false);
                    }
                    break;
                }
                case DoNotDisturb:
                {
                    availabilityIndex = 1;
                    if (availabilityItems.length > 1)
                    {
                        availabilityInput.setText(availabilityItems[1], false);
                    }
                    break;
                }
                default: break;
            }

            String phoneNumber = shortcut.getDiversionPhoneNumber();
            ShortcutActivityDiversionMode diversionMode = shortcut.getDiversionMode();

            // Diversion modes map to dropdown positions 0, 1 and 2; only SetDiversion also fills
            // in the stored phone number and enables the grouped input.
            switch (diversionMode) {
                case DoNotChangeDiversion: {
                    diversionIndex = 0;
                    diversionDropdown.setSelection(0);
                    break;
                }
                case ClearDiversion: {
                    diversionIndex = 1;
                    diversionDropdown.setSelection(1);
                    break;
                }
                case SetDiversion: {
                    diversionIndex = 2;
                    diversionDropdown.setSelection(2);
                    diversionDropdown.setInputText(phoneNumber);
                    diversionDropdown.setGrouped(true);
                    diversionDropdown.setInputEnabled(true);
                    break;
                }
                default: break;
            }
        } else {
            // New shortcut: the first availability option is shown, and after layout the first
            // icon is chosen the same way edit mode chooses a stored one.
            toolbar.setTitle(R.string.new_shortcut);

            if (availabilityItems.length > 0)
            {
                availabilityInput.setText(availabilityItems[0], false);
            }

            root.post(new Runnable() {
                @Override
                public void run() {
                    iconGrid.performItemClick(iconGrid.getChildAt(0), 0, 0);
                }
            });
        }

        // While the set-diversion option, index 2, is chosen, each edit of the number is
        // normalised and re-checked, and the done item is enabled or dimmed to match.
        diversionDropdown.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (diversionIndex == 2) {
                    updateDoneItem(CursorUtils.isValidNumber(CursorUtils.normalizeNumber(s.toString())));
                }
            }
        });

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Shows the green presence icon for an available activity and the red one otherwise; nothing
     * happens if the dropdown view was not found.
     */
    public final void updateActivityIcon(ActivityItem item) {
        if (activityDropdown != null) {
            if (item.isAvailable()) {
                activityDropdown.setStartIcon(R.drawable.ic_presence_green);
            } else {
                activityDropdown.setStartIcon(R.drawable.ic_presence_red);
            }
        }
    }

    /**
     * Enabled state and icon opacity change together: true gives full alpha 255 and an enabled
     * item, false gives half alpha 128 and a disabled one. Without a menu or a done item, nothing
     * changes.
     */
    public final void updateDoneItem(boolean state) {
        Menu menu = toolbar.getMenu();

        if (menu != null) {
            MenuItem item = menu.findItem(R.id.rp_picker_done_item);

            if (item != null) {
                item.getIcon().setAlpha(state ? 255 : 128);
                item.setEnabled(state);
            }
        }
    }
}
