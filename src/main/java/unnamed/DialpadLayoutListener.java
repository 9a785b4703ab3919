/*
 * Runs once after the dialer's root view is laid out, estimates the height of one dialpad row and
 * switches the dialer to the toolbar FAB size and icon when a row is too short for its digit and
 * letter text.
 */
package unnamed;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.voip.DialerDialogFragment;

public final class DialpadLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final DialerDialogFragment fragment;
    public final View rootView;

    public DialpadLayoutListener(DialerDialogFragment fragment, View parentView) {
        this.fragment = fragment;
        this.rootView = parentView;
    }

    @Override
    public final void onGlobalLayout() {
        View view = rootView;
        // Removing itself first makes this a one-shot check; otherwise every later layout pass
        // would repeat it.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int rowHeight = view.getHeight() / 4;
        DialerDialogFragment dialerFragment = this.fragment;
        int dialpadButtonMargin = dialerFragment.getResources().getDimensionPixelSize(R.dimen.dialpad_button_margin) * 2;
        // Example: a root height of 800 px gives rows of 200 px; a margin of 8 px doubled leaves
        // 184 px. Text sizes 60 + 20 = 80 px at density 2 give round(16 + 104) = 120, so 184 is
        // not below 120 and the FAB sizes stay unchanged.
        int availableHeight = rowHeight - dialpadButtonMargin;
        int textSizes =
                dialerFragment.getResources().getDimensionPixelSize(R.dimen.dialpad_digit_text_size)
                        + dialerFragment.getResources()
                                .getDimensionPixelSize(R.dimen.dialpad_letters_text_size);
        DisplayMetrics displayMetrics = dialerFragment.getResources().getDisplayMetrics();
        // Use the toolbar-sized FAB when a dialpad row is too short for its digit and letter text.
        if (availableHeight
                < Math.round((displayMetrics.density * 8.0f)
                        + textSizes * 1.3f)) {
            dialerFragment.setFabSizes(
                    R.dimen.dialer_fab_size_toolbar, R.dimen.dialer_fab_icon_toolbar);
        }
    }
}
