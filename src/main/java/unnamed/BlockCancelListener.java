package unnamed;

import android.content.DialogInterface;

import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

/** A cancelled status question leaves the status and gives the status menu back. */
public final class BlockCancelListener implements DialogInterface.OnCancelListener {
    public final DetailsFragmentRx fragment;
    public final int kind;

    public BlockCancelListener(DetailsFragmentRx fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.restoreMenuAfterStop();
    }
}
