package unnamed;

import android.view.View;

/** The end-time screen's back arrow closes it without a change. */
public final class NavigationClickListener3 implements View.OnClickListener {
    public final PresenceEndTimeFragment fragment;

    public NavigationClickListener3(PresenceEndTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
