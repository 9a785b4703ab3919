package unnamed;

import android.view.View;

import com.evrizo.mobile.android.ui.fragments.PresenceFragmentNew;

/** A tap on the profile block opens its note/role menu (the fragment registered it as a context menu). */
public final class ProfileClickListener implements View.OnClickListener {
    public final PresenceFragmentNew fragment;
    public final int kind;

    public ProfileClickListener(PresenceFragmentNew fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        v.showContextMenu();
    }
}
