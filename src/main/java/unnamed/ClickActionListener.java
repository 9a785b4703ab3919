package unnamed;

import android.view.View;
import android.widget.RadioButton;

import com.evrizo.engine.sdk.NetworkService;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;

public final class ClickActionListener implements View.OnClickListener {

    public final int kind;
    public final Object first;
    public final Object second;

    public ClickActionListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0:
                final RadioButton radioButton = (RadioButton)this.first;
                final RadioButton radioButton2 = (RadioButton)this.second;
                radioButton.setChecked(false);
                radioButton2.setChecked(true);
                if (MobileConfig.instance == null) {
                    MobileConfig.instance = new MobileConfig();
                }
                MobileConfig.instance.set_string(MobileConfig.Keys.VoipNetworkProfile, NetworkService.NetworkPolicy.WifiAndMobile.name());
                if (MobileConfig.instance == null) {
                    MobileConfig.instance = new MobileConfig();
                }
                MobileConfig.instance.flush();
                EvrizoApplication.AppHelper.getInstance().getEngineManager().setNetworkPolicy(NetworkService.NetworkPolicy.WifiAndMobile);
                break;
            // Other kinds were a presence time picker's click (PresenceViewHolder, PresenceItem, DeferredTask): no
            // part of this program creates them, and those classes are not in it.
        }
    }
}
