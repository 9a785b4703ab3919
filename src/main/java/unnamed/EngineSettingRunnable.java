/*
 * Re-runs the settings screen's connection-service switch setup on its layout so the switch
 * matches the engine's changed mode.
 */
package unnamed;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.fragments.SettingsDetailFragment;

/** After the engine's connection-service mode changed: the screen's connection-service switch shows it. */
public final class EngineSettingRunnable implements Runnable {
    public final SettingsDetailFragment fragment;

    public EngineSettingRunnable(SettingsDetailFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Skips the refresh when the fragment is detached or has no root view to search.
        if (fragment.isAdded() && fragment.rootview != null) {
            fragment.setupConnectionServiceSwitch(fragment.rootview.findViewById(R.id.connection_service_settings_layout));
        }
    }
}
