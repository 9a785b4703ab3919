package unnamed

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

/**
 * Hands a back press to [fragment] (a BackPressHandler) first; when it does not consume it, the
 * press goes on to the activity's other handlers.
 */
class BackPressedCallback(private val fragment: Fragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if ((fragment as BackPressHandler).handleBackPress()) return
        isEnabled = false
        fragment.activity?.onBackPressedDispatcher?.onBackPressed()
        isEnabled = true
    }
}
