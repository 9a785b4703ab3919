/*
 * Keeps the direct and callback radios exclusive and records direct call setup in MobileConfig
 * when direct is checked.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.evrizo.mobile.android.MobileConfig;

/** Checking the direct radio selects direct call setup and unchecks the callback radio. */
public final class RadioDirectCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final RadioButton callbackButton;

    public RadioDirectCheckedListener(RadioButton callbackButton) {
        this.callbackButton = callbackButton;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Unchecking does nothing, so the stored value changes only when direct is chosen.
        if (checked) {
            callbackButton.setChecked(false);
            MobileConfig.getInstance().setString(MobileConfig.Keys.CallSetup, "direct");
        }
    }
}
