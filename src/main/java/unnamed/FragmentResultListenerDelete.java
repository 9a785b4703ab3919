package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.presence.PresenceEvent;
import com.evrizo.mobile.android.ui.fragments.PresenceFragmentNew;
import com.evrizo.mobile.android.ui.fragments.SchedulePresenceFragment;

/**
 * Kind 4: the presence end-time screen's result on the presence screen. A sent presence reads the own
 * presence again; a failed one says there is no network. Kind 6: the scheduled-presence editor's delete on the
 * calendar (the event is deleted).
 */
public final class FragmentResultListenerDelete implements FragmentResultListener {
    public final Fragment fragment;
    public final int kind;

    public FragmentResultListenerDelete(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        if (kind == 6) {
            PresenceEvent event = result.getParcelable("presenceEvent");
            if (event != null) ((SchedulePresenceFragment) fragment).removeEvent(event.getId(), event.getDateKey());
            return;
        }
        PresenceFragmentNew presence = (PresenceFragmentNew) fragment;
        if (result.getBoolean("is_success")) {
            presence.viewModel.fetchPresenceData();
        } else {
            EvrizoAlertsManager.getInstance().showAlert(1, presence.getString(R.string.notification_no_network));
        }
    }
}
