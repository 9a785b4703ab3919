package unnamed;

import android.view.View;

import com.evrizo.mobile.android.ui.fragments.SettingsDetailFragment;

/** A tap on the contact sync option's row clicks its radio. */
public final class FavouritesClickListener implements View.OnClickListener {
    public final SettingsDetailFragment fragment;

    public FavouritesClickListener(SettingsDetailFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.contactsFavouritesButton.performClick();
    }
}
