package unnamed;

import com.evrizo.mobile.android.ui.fragments.SettingsDetailFragment;

/** Checking the all-contacts option starts all-contacts sync (see ContactFavouritesCheckedListener). */
public final class ContactCardDavCheckedListener extends ContactFavouritesCheckedListener {
    public ContactCardDavCheckedListener(SettingsDetailFragment fragment) {
        super(fragment, true);
    }
}
