/*
 * Handles a picture-loaded flag. Only a TRUE value makes the fragment load the avatar into its
 * header photo, and only while its contact info holds a contact; false and null do nothing.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

/** A loaded (or missing) contact picture is shown in the details header. */
public final class ImageLoadedObserver implements Observer<Boolean> {
    public final DetailsFragmentRx fragment;
    public final int kind;

    public ImageLoadedObserver(DetailsFragmentRx fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Boolean loaded) {
        if (Boolean.TRUE.equals(loaded) && fragment.contactInfo.contactDTO != null) fragment.loadAvatar(fragment.headerPhoto);
    }
}
