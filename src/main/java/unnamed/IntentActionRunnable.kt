package unnamed

import android.content.Intent
import com.evrizo.mobile.android.ui.MainFragmentActivity

/**
 * A tapped instant-message notification (ntype 1): opens the chat sessions (menu item 2) with the
 * notification's extras.
 */
class IntentActionRunnable(private val variant: Int, private val intent: Intent, private val activity: MainFragmentActivity) : Runnable {
    override fun run() {
        activity.onSlidingMenuItemSelected(2, intent.extras)
    }
}
