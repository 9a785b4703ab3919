package unnamed;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.ui.components.DstnyGroupedDropdown;

/**
 * The diversion dropdown of the shortcut editor (kind 1) and of the presence end-time screen (kind 11):
 * remembers the picked option; option 2 (set diversion) opens the number input and allows Done only with
 * a valid number (the end-time screen: any input).
 */
public final class DropdownSelectionListener implements DstnyGroupedDropdown.OnItemSelectedListener {
    public final Object fragment;
    public final int kind;

    public DropdownSelectionListener(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(int position) {
        boolean setNumber = position == 2;
        DstnyGroupedDropdown dropdown;
        if (kind == 11) {
            PresenceEndTimeFragment endTime = (PresenceEndTimeFragment) fragment;
            endTime.diversionState = position;
            dropdown = endTime.diversionDropdown;
        } else {
            ((ShortcutAddEditFragment) fragment).diversionIndex = position;
            dropdown = ((ShortcutAddEditFragment) fragment).diversionDropdown;
        }
        dropdown.setGrouped(setNumber);
        dropdown.setInputEnabled(setNumber);
        String input = dropdown.getInputText();
        if (kind == 11) ((PresenceEndTimeFragment) fragment).setDoneEnabled(!setNumber || CursorUtils.isValidInput(input));
        else ((ShortcutAddEditFragment) fragment).updateDoneItem(!setNumber || CursorUtils.isValidNumber(CursorUtils.normalizeNumber(input)));
    }
}
