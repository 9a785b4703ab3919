package unnamed

import android.view.View
import androidx.lifecycle.Observer
import com.evrizo.mobile.android.ui.GettingStartedActivity
import com.evrizo.mobile.android.rx.services.deviceactivation.model.DeviceActivationResult

/** The answer to an activation (code or password): the progress goes away; success configures the app, a failure is shown. */
class ActivationObserver(private val activity: GettingStartedActivity) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val result = value as DeviceActivationResult
        val binding = activity.binding
        binding.activateCodeProgress.visibility = View.GONE
        binding.loginPasswordBinding.passwordProgress.visibility = View.GONE
        binding.loginPasswordBinding.clearPasswordButton.visibility = View.VISIBLE
        activity.updateActivationCodeState(binding.activationCodeEdit.editableText)
        activity.updateLoginButtonState(false)
        val info = result.deviceActivationInfo
        if (result.isSuccess && info != null) {
            activity.onActivationSuccess(info)
        } else {
            activity.handleActivationError(result.deviceActivationException!!)
        }
    }
}
