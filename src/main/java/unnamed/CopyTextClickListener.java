/*
 * On a menu click, copies a fixed string to the system clipboard as a plain-text clip with an
 * empty label; the details fragment is used only to reach a Context.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MenuItem;

import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

public final class CopyTextClickListener implements MenuItem.OnMenuItemClickListener {

    public final String text;
    public final DetailsFragmentRx detailsFragment;

    public CopyTextClickListener(DetailsFragmentRx fragment, String text) {
        this.detailsFragment = fragment;
        this.text = text;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // requireContext throws IllegalStateException if the fragment is no longer attached when
        // the item is clicked.
        final ClipboardManager clipboard =
                (ClipboardManager) detailsFragment.requireContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", this.text);
        clipboard.setPrimaryClip(clip);
        // true marks the click as handled.
        return true;
    }
}
