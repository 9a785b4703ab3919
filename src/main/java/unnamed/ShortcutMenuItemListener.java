/*
 * Saves the shortcut add/edit form when its toolbar menu item is clicked. It writes the name,
 * duration, activity and icon into the fragment's ShortcutDTO, creating one when the fragment had
 * none. The diversion and availability choices are written only when their feature flags are on.
 * The DTO is then posted as a fragment result on the parent fragment manager, and the dialog is
 * dismissed.
 */
package unnamed;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.ShortcutUtils$LocalShortcutTime;
import com.evrizo.mobile.android.rx.services.shortcuts.model.DurationType;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutActivityDiversionMode;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutAvailability;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO;

public final class ShortcutMenuItemListener implements Toolbar.OnMenuItemClickListener {
    public final ShortcutAddEditFragment fragment;

    public ShortcutMenuItemListener(ShortcutAddEditFragment shortcutAddEditFragment) {
        this.fragment = shortcutAddEditFragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ShortcutAddEditFragment shortcutAddEditFragment = this.fragment;
        // i is 3 for a new shortcut and 4 for an edit; it is taken before the DTO is created so
        // the result key chosen below still reflects which case this is.
        int i = shortcutAddEditFragment.shortcut == null ? 3 : 4;
        if (i == 3) {
            shortcutAddEditFragment.shortcut = new ShortcutDTO();
        }
        shortcutAddEditFragment.shortcut.setName(shortcutAddEditFragment.nameInput.getText().toString());
        ShortcutDTO shortcutDTO = shortcutAddEditFragment.shortcut;
        ShortcutUtils$LocalShortcutTime[] times = shortcutAddEditFragment.times;
        ShortcutUtils$LocalShortcutTime time;
        // A missing times array or an index past its end falls back to no end time.
        if (times != null && shortcutAddEditFragment.durationIndex < times.length) {
            time = times[shortcutAddEditFragment.durationIndex];
        } else {
            time = ShortcutUtils$LocalShortcutTime.SHORTCUT_NO_END_TIME;
        }
        // Fixed choices become minute counts, so SHORTCUT_2_HRS gives Minutes with 120. The
        // next-working-day and no-end-time types set no minutes, so an edited shortcut keeps
        // whatever minutes it already held.
        switch (time) {
            case SHORTCUT_1_HRS:
                shortcutDTO.setDurationType(DurationType.Minutes);
                shortcutDTO.setDurationMinutes(60L);
                break;
            case SHORTCUT_24_HRS:
                shortcutDTO.setDurationType(DurationType.Minutes);
                shortcutDTO.setDurationMinutes(1440L);
                break;
            case SHORTCUT_2_HRS:
                shortcutDTO.setDurationType(DurationType.Minutes);
                shortcutDTO.setDurationMinutes(120L);
                break;
            case SHORTCUT_30_MIN:
                shortcutDTO.setDurationType(DurationType.Minutes);
                shortcutDTO.setDurationMinutes(30L);
                break;
            case SHORTCUT_4_HRS:
                shortcutDTO.setDurationType(DurationType.Minutes);
                shortcutDTO.setDurationMinutes(240L);
                break;
            case SHORTCUT_8_HRS:
                shortcutDTO.setDurationType(DurationType.Minutes);
                shortcutDTO.setDurationMinutes(480L);
                break;
            case SHORTCUT_NEXT_WORKING_DAY:
                shortcutDTO.setDurationType(DurationType.UntilNextWorkingDay);
                break;
            case SHORTCUT_NO_END_TIME:
                shortcutDTO.setDurationType(DurationType.NoEndTime);
                break;
            case SHORTCUT_15_MIN:
                shortcutDTO.setDurationType(DurationType.Minutes);
                shortcutDTO.setDurationMinutes(15L);
                break;
            case SHORTCUT_45_MIN:
                shortcutDTO.setDurationType(DurationType.Minutes);
                shortcutDTO.setDurationMinutes(45L);
                break;
            case SHORTCUT_90_MIN:
                shortcutDTO.setDurationType(DurationType.Minutes);
                shortcutDTO.setDurationMinutes(90L);
                break;
            // Any constant not listed is treated as no end time.
            default:
                shortcutDTO.setDurationType(DurationType.NoEndTime);
                break;
        }
        AutoCompleteTextView autoCompleteTextView = shortcutAddEditFragment.activityInput;
        ActivityItem activityItem = null;
        // The activity id is set only for an index inside the dropdown's items; a negative or
        // out-of-range index leaves the DTO's activity id as it was.
        if (!(autoCompleteTextView == null || autoCompleteTextView.getAdapter() == null)) {
            ActivityDropdownAdapter activityDropdownAdapter = (ActivityDropdownAdapter) shortcutAddEditFragment.activityInput.getAdapter();
            int activityIndex = shortcutAddEditFragment.activityIndex;
            if (activityIndex >= 0 && activityIndex < activityDropdownAdapter.items.size()) {
                activityItem = activityDropdownAdapter.getItem(shortcutAddEditFragment.activityIndex);
            }
        }
        if (activityItem != null) {
            shortcutAddEditFragment.shortcut.setActivityId(activityItem.getId());
        }
        // The icon is stored as the resource entry name of the resource id at the grid's checked
        // cell, not as the numeric id.
        if (shortcutAddEditFragment.hasIcon) {
            shortcutAddEditFragment.shortcut.setImageId(shortcutAddEditFragment.getResources().getResourceEntryName(((ShortcutAddEditFragment.IconGridAdapter) shortcutAddEditFragment.iconGrid.getAdapter()).getItem(shortcutAddEditFragment.iconGrid.getCheckedItemPosition()).intValue()));
        }
        // MobileConfig is created on first use, and the check repeats before the second flag read.
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        // Diversion choices apply only with the diversion feature on. Index 0 keeps the current
        // diversion and 1 clears it, both with an empty number, while 2 sets the number typed in
        // the dropdown after normalizeNumber. Any other index leaves the mode and number
        // unchanged.
        if (MobileConfig.instance.getBoolean(MobileConfig.Keys.FeatureDiversion, false)) {
            int diversionIndex = shortcutAddEditFragment.diversionIndex;
            if (diversionIndex == 0) {
                shortcutAddEditFragment.shortcut.setDiversionMode(ShortcutActivityDiversionMode.DoNotChangeDiversion);
                shortcutAddEditFragment.shortcut.setDiversionPhoneNumber("");
            } else if (diversionIndex == 1) {
                shortcutAddEditFragment.shortcut.setDiversionMode(ShortcutActivityDiversionMode.ClearDiversion);
                shortcutAddEditFragment.shortcut.setDiversionPhoneNumber("");
            } else if (diversionIndex == 2) {
                shortcutAddEditFragment.shortcut.setDiversionMode(ShortcutActivityDiversionMode.SetDiversion);
                shortcutAddEditFragment.shortcut.setDiversionPhoneNumber(CursorUtils.normalizeNumber(shortcutAddEditFragment.diversionDropdown.getInputText()));
            }
        }
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        // With availability override on, index 0 maps to Available and 1 to DoNotDisturb; other
        // indices leave the availability as it was.
        if (MobileConfig.instance.getBoolean(MobileConfig.Keys.FeatureAvailabilityOverride, false)) {
            int availabilityIndex = shortcutAddEditFragment.availabilityIndex;
            if (availabilityIndex == 0) {
                shortcutAddEditFragment.shortcut.setAvailability(ShortcutAvailability.Available);
            } else if (availabilityIndex == 1) {
                shortcutAddEditFragment.shortcut.setAvailability(ShortcutAvailability.DoNotDisturb);
            }
        }
        Bundle bundle = new Bundle();
        // The whole DTO travels as a Parcelable under the shortcut key.
        bundle.putParcelable("shortcut", shortcutAddEditFragment.shortcut);
        FragmentManager parentFragmentManager = shortcutAddEditFragment.getParentFragmentManager();
        // The result goes under the create key for a new shortcut and the update key otherwise.
        if (i == 3) {
            parentFragmentManager.setFragmentResult("create_shortcut_req_key", bundle);
        } else {
            parentFragmentManager.setFragmentResult("update_shortcut_req_key", bundle);
        }
        // The dialog is dismissed after the result is set; returning false tells the toolbar the
        // click was not consumed.
        shortcutAddEditFragment.dismiss();
        return false;
    }
}
