package unnamed;

import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

/** Some time after a call state change the details screen takes the transfer state and contact again. */
public final class CallStateRunnable implements Runnable {
    public final DetailsFragmentRx fragment;
    public final int kind;

    public CallStateRunnable(DetailsFragmentRx fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) fragment.refreshCallTransfer();
    }
}
