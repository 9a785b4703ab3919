/*
 * Makes GettingStartedActivity re-check its activate button after each edit; the other two hooks
 * are empty.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import com.evrizo.mobile.android.ui.GettingStartedActivity

/** Re-checks the Get started button when the phone number changes. */
class PhoneNumberWatcher(private val activity: GettingStartedActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Runs once the edit is applied, so the check sees the new text.
     */
    override fun afterTextChanged(s: Editable) {
        activity.updateActivateButtonState()
    }
}
