package unnamed

import com.evrizo.mobile.android.UserConfigManager
import com.evrizo.mobile.android.ui.viewmodels.MainFragmentActivityViewModel

/**
 * The main screen's listener on the user configuration: the feature flags decide which tabs are
 * shown and which items count toward the badges, so both are recomputed after a change.
 */
class UserConfigListener(private val viewModel: MainFragmentActivityViewModel) : com.evrizo.mobile.android.UserConfigListener {
    override fun onLoaded() {
        viewModel.refreshMenu()
    }

    override fun onConfigChanged(configChange: UserConfigManager.ConfigChange?) {
        viewModel.refreshMenu()
        viewModel.refreshBadges()
    }

    override fun onStatusChanged(i: Int) {
    }
}
