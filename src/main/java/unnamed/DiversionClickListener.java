package unnamed;

import android.view.View;

import com.evrizo.mobile.android.ui.fragments.PresenceFragmentNew;

/** The presence screen's diversion row reads the diversion in force again, as the menu tab's row does. */
public final class DiversionClickListener implements View.OnClickListener {
    public final PresenceFragmentNew fragment;
    public final int kind;

    public DiversionClickListener(PresenceFragmentNew fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        fragment.refreshDiversion();
    }
}
