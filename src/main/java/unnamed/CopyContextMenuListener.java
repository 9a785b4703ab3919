/*
 * Builds a details row's context menu with one item titled by the platform's copy string. The item
 * uses the view's id as its item id, and its click goes to a CopyTextClickListener built from the
 * same fragment and text.
 */
package unnamed;

import android.view.ContextMenu;
import android.view.View;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

/** A long press on a details row offers to copy its text. */
public final class CopyContextMenuListener implements View.OnCreateContextMenuListener {
    public final DetailsFragmentRx fragment;
    public final String text;

    public CopyContextMenuListener(DetailsFragmentRx fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, v.getId(), 0, android.R.string.copy).setOnMenuItemClickListener(new CopyTextClickListener(fragment, text));
    }
}
