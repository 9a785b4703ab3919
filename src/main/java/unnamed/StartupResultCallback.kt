package unnamed

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.evrizo.mobile.android.ui.MainFragmentActivity

/**
 * Back from a screen that MainFragmentActivity started (onboarding, What's New): the
 * configuration may have changed, so the menus and badges are recomputed.
 */
class StartupResultCallback(private val activity: MainFragmentActivity, private val variant: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (activity.isFinishing) return
        val viewModel = activity.getMainViewModel()
        viewModel.refreshBadges()
        viewModel.refreshMenu()
        viewModel.refreshBottomBar(true)
    }
}
