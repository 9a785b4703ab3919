/*
 * Handles the get-started button. It locks the button, shows the spinner, and reads the server
 * address and phone number. It then asks the view model for an activation code for this device and
 * observes the returned LiveData on the activity, showing either the ongoing activation or the
 * error.
 */
package unnamed

import android.view.View
import androidx.lifecycle.Observer
import com.evrizo.mobile.android.ui.GettingStartedActivity
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.deviceactivation.model.DeviceActivationResult
import com.evrizo.mobile.android.rx.services.deviceactivation.model.DeviceType

/** Asks the server to send an activation code to the entered phone number. */
class GetStartedClickListener(private val activity: GettingStartedActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val binding = activity.binding
        // Disabling the button first stops a second request while one is running; only the failure
        // branch restores the button state.
        binding.getStartedButton.isEnabled = false
        binding.getActivateCodeProgress.visibility = View.VISIBLE
        binding.clearPhoneNumberButton.visibility = View.GONE
        val serverAddress = binding.serverAddressEdit.text.toString()
        val phoneNumber = binding.phoneNumberEdit.text.toString()
        val deviceId = CursorUtils.getDeviceId(EvrizoApplication.getInstance())
        activity.viewModel.requestActivationCode(serverAddress, DeviceType.ANDROID.type, phoneNumber, deviceId)
            .observe(activity, Observer<Any?> { result ->
                binding.getActivateCodeProgress.visibility = View.GONE
                // The observer is typed Any?, so any emitted value that is not a
                // DeviceActivationResult throws ClassCastException here.
                val activationResult = result as DeviceActivationResult
                if (activationResult.isSuccess) {
                    activity.activationOngoing = true
                    activity.showActivationOngoing()
                } else {
                    activity.updateActivateButtonState()
                    // The !! throws if a failed result carries no exception.
                    activity.handleActivationError(activationResult.deviceActivationException!!)
                }
            })
    }
}
