/*
 * Each tap fetches the audio controller from the running engine and acts on it at once. A
 * selection is handed straight to the controller, and nothing here updates the button. The dialog
 * field tracks the device list while it is on screen. The button's icons come from the platform's
 * stock drawables.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.BaseObservable;

import com.evrizo.engine.sdk.AudioController;
import com.evrizo.engine.sdk.audiohandling.AppRTCAudioManager.AudioDevice;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.evrizo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The in-call audio route control: a tap switches between speaker and earpiece, or, with Bluetooth available, asks
 * which device to use. The engine then reports the new route to the call screen.
 */
public final class AudioRouteHelper extends BaseObservable {

    public final Context context;

    /** The device choice dialog while it is shown. */
    public AlertDialog dialog;

    public AudioRouteHelper(Context context) {
        this.context = context;
    }

    public void onRouteClicked(Context context, View icon) {
        final AudioController audio = EvrizoApplication.Companion.getInstance().getEngineManager().engine.getAudioController();
        Set<AudioDevice> available = audio.getAvailableAudioDevices();
        if (!available.contains(AudioDevice.BLUETOOTH)) {
            // Any current device other than the speaker, including a wired headset, switches to
            // the speaker; only the speaker goes back to the earpiece.
            audio.selectAudioDevice(audio.getSelectedAudioDevice() == AudioDevice.SPEAKER_PHONE ? AudioDevice.EARPIECE : AudioDevice.SPEAKER_PHONE);
            return;
        }
        // Copied to a list so the dialog's item index maps back to a device, in the set's
        // iteration order.
        final List<AudioDevice> devices = new ArrayList<>(available);
        String[] labels = new String[devices.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = context.getString(labelOf(devices.get(i)));
        }
        // Set only while the list is shown: the dismiss listener clears it, so a non-null dialog
        // means the list is open.
        dialog = new AlertDialog.Builder(context)
                .setItems(labels, (d, which) -> audio.selectAudioDevice(devices.get(which)))
                .setOnDismissListener(d -> dialog = null)
                .show();
    }

    /** The route button's picture for the selected device. */
    public Drawable createRouteBackground(Context context, Set<AudioDevice> available, AudioDevice selected) {
        int icon;
        // Anything other than Bluetooth or the speaker, including the earpiece, a wired headset or
        // null, gets the phone-call icon.
        if (selected == AudioDevice.BLUETOOTH) {
            icon = android.R.drawable.stat_sys_data_bluetooth;
        } else if (selected == AudioDevice.SPEAKER_PHONE) {
            icon = android.R.drawable.stat_sys_speakerphone;
        } else {
            icon = android.R.drawable.stat_sys_phone_call;
        }
        return AppCompatResources.getDrawable(context, icon);
    }

    private static int labelOf(AudioDevice device) {
        switch (device) {
            case BLUETOOTH:
                return R.string.bluetooth;
            case EARPIECE:
                return R.string.phone;
            case WIRED_HEADSET:
                return R.string.headphones;
            // Any other device, including the speaker, is labelled as the speaker.
            default:
                return R.string.speaker;
        }
    }
}
