/*
 * Opens a mail composer addressed to one e-mail address when the details screen's e-mail row is
 * tapped. It logs an error instead of crashing when no app can handle it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

/** The e-mail row of the details screen: writes a mail to the address. */
public final class EmailClickListener implements View.OnClickListener {
    public final DetailsFragmentRx fragment;
    public final String email;

    public EmailClickListener(DetailsFragmentRx fragment, String email) {
        this.fragment = fragment;
        this.email = email;
    }

    @Override
    public void onClick(View v) {
        try {
            // Uri.fromParts encodes the address into a mailto: URI, and ACTION_SENDTO offers only
            // apps that handle that scheme.
            fragment.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null)));
        } catch (ActivityNotFoundException e) {
            Logger2.error("EmailClickListener", "no mail app: " + e);
        }
    }
}
