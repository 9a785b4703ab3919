package unnamed;

import android.view.View;
import android.widget.RadioButton;

import com.evrizo.engine.sdk.NetworkService;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;

/** The "Wi-Fi only" radio: VoIP calls use Wi-Fi only from now on. */
public final class VoipWifiClickListener implements View.OnClickListener {
    public final RadioButton wifiButton;
    public final RadioButton mobileButton;

    public VoipWifiClickListener(RadioButton wifiButton, RadioButton mobileButton) {
        this.wifiButton = wifiButton;
        this.mobileButton = mobileButton;
    }

    @Override
    public final void onClick(View view) {
        mobileButton.setChecked(false);
        wifiButton.setChecked(true);
        MobileConfig.getInstance().setString(MobileConfig.Keys.VoipNetworkProfile, NetworkService.NetworkPolicy.WifiOnly.name());
        MobileConfig.getInstance().flush();
        EvrizoApplication.Companion.getInstance().getEngineManager().setNetworkPolicy(NetworkService.NetworkPolicy.WifiOnly);
    }
}
