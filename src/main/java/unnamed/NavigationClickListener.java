/*
 * Handles a toolbar navigation click for one of three screens, chosen by the constructor used. A
 * shortcut add/edit fragment is dismissed, kind 1 closes the contacts list's search, and otherwise
 * a call diversion fragment target is dismissed.
 */
package unnamed;

import android.view.View;

import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx;

public final class NavigationClickListener implements View.OnClickListener {
    public final ShortcutAddEditFragment fragment;
    public final Object target;
    public final int kind;

    public NavigationClickListener(ShortcutAddEditFragment fragment) {
        this.fragment = fragment;
        this.target = fragment;
        this.kind = 0;
    }

    /** The navigation (back) button of another screen's toolbar; kind 1: the contacts search view, which it closes. */
    public NavigationClickListener(Object target, int kind) {
        this.fragment = null;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Only the single-argument constructor sets fragment, so that case wins over kind. A
        // target that matches neither of the other cases is ignored.
        if (fragment != null) {
            fragment.dismiss();
        } else if (kind == 1) {
            ((ContactsListFragmentRx) target).closeSearch();
        } else if (target instanceof CallDiversionFragment) {
            ((CallDiversionFragment) target).dismiss();
        }
    }
}
