package unnamed;

import android.view.View;

/** The shortcut editor's back arrow: closes the editor without saving. */
public final class NavigationClickListener implements View.OnClickListener {
    public final ShortcutAddEditFragment fragment;

    public NavigationClickListener(ShortcutAddEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.dismiss();
    }
}
