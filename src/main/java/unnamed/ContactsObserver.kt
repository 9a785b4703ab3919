package unnamed

import android.database.ContentObserver
import android.os.Handler
import com.evrizo.mobile.android.ui.viewmodels.MainFragmentActivityViewModel

/**
 * Contacts (and the badge rows under the contacts provider) changed: recounts the badges and
 * reloads the user's own avatar and presence on the menu tab.
 */
class ContactsObserver(private val viewModel: MainFragmentActivityViewModel, handler: Handler) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        viewModel.refreshBadges()
        viewModel.refreshMenuTabAvatar(false)
    }
}
