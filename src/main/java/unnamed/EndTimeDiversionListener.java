package unnamed;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.ui.components.DstnyGroupedDropdown;

/**
 * The end-time screen's diversion choice (0 keep, 1 clear, 2 divert to a number): only option 2 opens the
 * number input, and then Done needs some text in it.
 */
public final class EndTimeDiversionListener implements DstnyGroupedDropdown.OnItemSelectedListener {
    public final PresenceEndTimeFragment fragment;

    public EndTimeDiversionListener(PresenceEndTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int index) {
        fragment.diversionState = index;
        boolean number = index == 2;
        fragment.diversionDropdown.setInputEnabled(number);
        fragment.diversionDropdown.setGrouped(number);
        fragment.setDoneEnabled(!number || CursorUtils.isValidInput(fragment.diversionDropdown.getInputText()));
    }
}
