/*
 * Saves the user's call-transfer choice when a radio button in the group is checked. Each of the
 * three known ids maps to one TransferBehaviour value whose ordinal is stored under
 * UserSelectedTransfer, and any other id changes nothing.
 */
package unnamed;

import android.widget.RadioGroup;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.evrizo.R;

public final class TransferBehaviourListener implements RadioGroup.OnCheckedChangeListener {
    public TransferBehaviourListener() {
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.blind) {
            // Each branch creates MobileConfig.instance on first use if it is still null, so the
            // write below has a config to go to.
            if (MobileConfig.instance == null) {
                MobileConfig.instance = new MobileConfig();
            }
            MobileConfig config = MobileConfig.instance;
            // The ordinal is what gets stored, so reordering the TransferBehaviour constants would
            // change what saved values mean.
            config.setInt(MobileConfig.Keys.UserSelectedTransfer, MobileConfig.TransferBehaviour.ALWAYS_BLIND_TRANSFER.ordinal());
        } else if (checkedId == R.id.attended) {
            if (MobileConfig.instance == null) {
                MobileConfig.instance = new MobileConfig();
            }
            MobileConfig config = MobileConfig.instance;
            config.setInt(MobileConfig.Keys.UserSelectedTransfer, MobileConfig.TransferBehaviour.ALWAYS_ATTENDED_TRANSFER.ordinal());
        } else if (checkedId == R.id.ask) {
            if (MobileConfig.instance == null) {
                MobileConfig.instance = new MobileConfig();
            }
            MobileConfig config = MobileConfig.instance;
            config.setInt(MobileConfig.Keys.UserSelectedTransfer, MobileConfig.TransferBehaviour.ASK.ordinal());
        }
    }
}
