/*
 * An ACTION_OUTSIDE event dismisses the activity's tooltip window, when one is set, and is
 * consumed. Every other event returns false, so normal touch handling goes on.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.evrizo.mobile.android.ui.GettingStartedActivity

/** A touch outside the tooltip closes it. */
class TooltipTouchInterceptor(private val activity: GettingStartedActivity) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_OUTSIDE) {
            activity.tooltipWindow?.dismiss()
            return true
        }
        return false
    }
}
