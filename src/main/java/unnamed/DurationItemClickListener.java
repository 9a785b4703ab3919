package unnamed;

import android.view.View;
import android.widget.AdapterView;

/** The duration dropdown of the shortcut editor: remembers the picked position in fragment.times. */
public final class DurationItemClickListener implements AdapterView.OnItemClickListener {
    public final ShortcutAddEditFragment fragment;

    public DurationItemClickListener(ShortcutAddEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.durationIndex = position;
    }
}
