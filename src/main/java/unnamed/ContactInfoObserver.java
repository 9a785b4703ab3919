/*
 * Refreshes the profile header when the own contact's LiveData emits. It ignores the emitted value
 * and reads the note and the image from the fragment's view model instead.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage;
import com.evrizo.mobile.android.ui.fragments.PresenceFragmentNew;

/** The own contact, when loaded, fills the profile block's note (if the note feature is on) and photo. */
public final class ContactInfoObserver implements Observer<ContactInfoWithImage> {
    public final PresenceFragmentNew fragment;
    public final TextView noteView;
    public final ImageView photoView;

    public ContactInfoObserver(PresenceFragmentNew fragment, TextView noteView, ImageView photoView) {
        this.fragment = fragment;
        this.noteView = noteView;
        this.photoView = photoView;
    }

    @Override
    public void onChanged(ContactInfoWithImage info) {
        // Creates the shared MobileConfig if none exists yet, so that the feature flag below can
        // be read.
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        String note = fragment.viewModel.getPresenceText();
        // The note shows only when it is non-empty and the presence-note flag is on; the flag
        // counts as on when it is unset. Otherwise the view is set to GONE, so it takes no space
        // in the layout.
        if (!TextUtils.isEmpty(note) && MobileConfig.instance.getBoolean(MobileConfig.Keys.FeaturePresenceNote, true)) {
            noteView.setText(note);
            noteView.setVisibility(View.VISIBLE);
        } else {
            noteView.setVisibility(View.GONE);
        }
        // Without an image, the default avatar drawable replaces whatever bitmap was shown before.
        if (fragment.viewModel.getContactImage() != null) {
            photoView.setImageBitmap(fragment.viewModel.getContactImage());
        } else {
            photoView.setImageDrawable(photoView.getContext().getDrawable(R.drawable.ic_avatar));
        }
    }
}
