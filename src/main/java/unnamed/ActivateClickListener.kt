package unnamed

import android.view.View
import com.evrizo.mobile.android.ui.GettingStartedActivity
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.deviceactivation.model.DeviceType

/** Activates the device with the entered activation code. */
class ActivateClickListener(private val activity: GettingStartedActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val binding = activity.binding
        binding.activateButton.isEnabled = false
        binding.activateCodeProgress.visibility = View.VISIBLE
        val deviceId = CursorUtils.getDeviceId(EvrizoApplication.getInstance())
        activity.viewModel.activateDeviceWithActivationCode(
            binding.serverAddressEdit.text.toString(),
            binding.activationCodeEdit.text.toString(),
            binding.phoneNumberEdit.text.toString(),
            DeviceType.ANDROID.type,
            deviceId,
        ).observe(activity, ActivationObserver(activity))
    }
}
