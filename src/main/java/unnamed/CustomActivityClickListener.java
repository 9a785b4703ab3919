package unnamed;

import android.os.Bundle;
import android.view.View;

import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

/**
 * The custom-activity button of the contact's presence panel: the end-time picker for the
 * contact ("contacts_presence"), answering on the details screen's child fragment manager.
 */
public final class CustomActivityClickListener implements View.OnClickListener {
    public final DetailsFragmentRx fragment;
    public final int kind;

    public CustomActivityClickListener(DetailsFragmentRx fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        args.putBoolean("contacts_presence", true);
        args.putString("activity_id", fragment.activityId);
        args.putString("expiry_time", "never");
        PresenceEndTimeFragment picker = new PresenceEndTimeFragment();
        picker.setArguments(args);
        picker.show(fragment.getChildFragmentManager(), "custom_activity");
    }
}
