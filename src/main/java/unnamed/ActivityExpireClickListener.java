package unnamed;

import android.os.Bundle;
import android.view.View;

import com.evrizo.mobile.android.ui.fragments.PresenceFragmentController;

/** The activity row's end-time button opens the end-time screen with the current end. */
public final class ActivityExpireClickListener implements View.OnClickListener {
    public final PresenceFragmentController controller;

    public ActivityExpireClickListener(PresenceFragmentController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        PresenceEndTimeFragment endTime = new PresenceEndTimeFragment();
        Bundle args = new Bundle();
        args.putString("expiry_time", controller.timedUntil);
        endTime.setArguments(args);
        controller.presenceRepository = endTime;
        endTime.show(controller.fragmentManager.beginTransaction(), "presenceEndTimeFragment");
    }
}
