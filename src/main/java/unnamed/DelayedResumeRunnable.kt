package unnamed

import com.evrizo.mobile.android.ui.MainFragmentActivity

/** Runs a second after onResume: recounts the badges once the providers have caught up. */
class DelayedResumeRunnable(private val activity: MainFragmentActivity, private val variant: Int) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        activity.getMainViewModel().refreshBadges()
    }
}
