package unnamed

import android.database.ContentObserver
import android.os.Handler
import com.evrizo.mobile.android.ui.viewmodels.MainFragmentActivityViewModel

/** Recounts the call and voicemail badges when the communication history changes. */
class CallHistoryObserver(private val viewModel: MainFragmentActivityViewModel, handler: Handler) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        viewModel.refreshBadges()
    }
}
