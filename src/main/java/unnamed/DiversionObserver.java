/*
 * Redraws the presence screen's diversion row each time the observed LiveData delivers a
 * CallDiversionViewObject. The constructor fixes the fragment, which supplies the "no diversion"
 * text, and the six row views, so one observer drives one row.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject;
import com.evrizo.mobile.android.ui.fragments.PresenceFragmentNew;

/**
 * Shows the diversion in force on the presence screen's diversion row: the number calls go to (one for
 * each line when the user has two), or "no diversion"; a line's badge shows only with more than one line.
 */
public final class DiversionObserver implements Observer<CallDiversionViewObject> {
    public final PresenceFragmentNew fragment;
    public final ProgressBar progressBar;
    public final TextView primaryText;
    public final ImageView primaryBadge;
    public final TextView secondaryText;
    public final ImageView secondaryBadge;

    public DiversionObserver(PresenceFragmentNew fragment, ProgressBar progressBar, TextView primaryText, ImageView primaryBadge,
                             TextView secondaryText, ImageView secondaryBadge) {
        this.fragment = fragment;
        this.progressBar = progressBar;
        this.primaryText = primaryText;
        this.primaryBadge = primaryBadge;
        this.secondaryText = secondaryText;
        this.secondaryBadge = secondaryBadge;
    }

    @Override
    public void onChanged(CallDiversionViewObject diversion) {
        // Hidden on every update, whatever the value, so the row stops showing progress as soon as
        // any diversion arrives.
        progressBar.setVisibility(View.GONE);
        String none = fragment.getString(R.string.no_diversion);
        String primary = diversion.getPhoneNumberPrimary();
        String secondary = diversion.getPhoneNumberSecondary();
        // A null or empty number shows the no_diversion text instead: a primary of null shows that
        // text, while a non-empty primary shows the number itself.
        primaryText.setText(TextUtils.isEmpty(primary) ? none : primary);
        boolean lines = diversion.getMultipleLines();
        primaryBadge.setVisibility(lines ? View.VISIBLE : View.GONE);
        secondaryBadge.setVisibility(lines ? View.VISIBLE : View.GONE);
        // The secondary text is filled in even while it is hidden, so it already shows the right
        // value if a later update reports more than one line.
        secondaryText.setVisibility(lines ? View.VISIBLE : View.GONE);
        secondaryText.setText(TextUtils.isEmpty(secondary) ? none : secondary);
    }
}
