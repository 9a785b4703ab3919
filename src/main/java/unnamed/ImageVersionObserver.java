/*
 * Turns each new avatar version into an image load. When both the version and the view model's
 * contact id are present, the view model loads that version for the contact; otherwise nothing
 * happens.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

/** A new avatar version of the contact loads the picture again. */
public final class ImageVersionObserver implements Observer<Integer> {
    public final DetailsFragmentRx fragment;
    public final int kind;

    public ImageVersionObserver(DetailsFragmentRx fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Integer version) {
        String id = fragment.viewModel.getContactId();
        if (version != null && id != null) fragment.viewModel.loadImage(version, id);
    }
}
