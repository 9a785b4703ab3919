package unnamed

import android.app.Activity

/** Finishes [activity] when run; [kind] tells which of the caller's delayed finishes this is. */
class FinishRunnable(private val activity: Activity, private val kind: Int) : Runnable {
    override fun run() {
        activity.finish()
    }
}
