package unnamed

import android.view.View
import androidx.lifecycle.Observer
import com.evrizo.mobile.android.ui.GettingStartedActivity
import com.evrizo.mobile.android.rx.services.deviceactivation.model.DeviceActivationResult

/** The answer to a login with a verification code: success configures the app, a failure is shown. */
class TwoFactorActivationObserver(private val activity: GettingStartedActivity, private val variant: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val result = value as DeviceActivationResult
        activity.updateLoginButtonState(true)
        val info = result.deviceActivationInfo
        if (result.isSuccess && info != null) {
            activity.onActivationSuccess(info)
        } else {
            activity.handleActivationError(result.deviceActivationException!!)
        }
    }
}
