package unnamed;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.ui.components.DstnyGroupedDropdown;

/**
 * The diversion dropdown of the shortcut editor (kind 1): remembers the picked option; option 2
 * (set diversion) opens the number input and allows saving only with a valid number.
 */
public final class DropdownSelectionListener implements DstnyGroupedDropdown.OnItemSelectedListener {
    public final ShortcutAddEditFragment fragment;
    public final int kind;

    public DropdownSelectionListener(ShortcutAddEditFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(int position) {
        fragment.diversionIndex = position;
        boolean setNumber = position == 2;
        fragment.diversionDropdown.setGrouped(setNumber);
        fragment.diversionDropdown.setInputEnabled(setNumber);
        fragment.updateDoneItem(!setNumber
                || CursorUtils.isValidNumber(CursorUtils.normalizeNumber(fragment.diversionDropdown.getInputText())));
    }
}
