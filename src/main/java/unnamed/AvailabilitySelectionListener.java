package unnamed;

import android.view.View;
import android.widget.AdapterView;

/** The availability dropdown of the shortcut editor: remembers the picked option. */
public final class AvailabilitySelectionListener implements AdapterView.OnItemClickListener {
    public final ShortcutAddEditFragment fragment;

    public AvailabilitySelectionListener(ShortcutAddEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.availabilityIndex = position;
    }
}
