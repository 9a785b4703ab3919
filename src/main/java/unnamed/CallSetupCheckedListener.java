/*
 * Only a check acts: it clears the direct radio and stores "callback" as the call setup.
 * Unchecking changes nothing here.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.evrizo.mobile.android.MobileConfig;

/** Checking the callback radio selects callback call setup and unchecks the direct radio. */
public final class CallSetupCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final RadioButton directButton;

    public CallSetupCheckedListener(RadioButton directButton, int kind) {
        this.directButton = directButton;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            // If the direct radio was checked, its own change listener runs with checked false.
            directButton.setChecked(false);
            MobileConfig.getInstance().setString(MobileConfig.Keys.CallSetup, "callback");
        }
    }
}
