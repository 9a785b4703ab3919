package unnamed;

import android.view.View;

import com.evrizo.mobile.android.ui.fragments.EventRecurrenceFragment;

/** The toolbar's back arrow leaves the recurrence editor without a result. */
public final class NavigationClickListener2 implements View.OnClickListener {
    public final EventRecurrenceFragment fragment;

    public NavigationClickListener2(EventRecurrenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.hideKeyboardOnFocusedField(fragment.getActivity());
        fragment.dismiss();
    }
}
