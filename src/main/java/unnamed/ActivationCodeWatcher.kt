package unnamed

import android.text.Editable
import android.text.TextWatcher
import com.evrizo.mobile.android.ui.GettingStartedActivity

/** Re-checks the Activate button when the activation code changes. */
class ActivationCodeWatcher(private val activity: GettingStartedActivity, private val variant: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        activity.updateActivationCodeState(s)
    }
}
