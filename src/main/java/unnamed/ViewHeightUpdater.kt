package unnamed

import android.animation.ValueAnimator
import android.view.View

/** Each frame of a height animation sets the view's height (the schedule editor's weekday row). */
class ViewHeightUpdater(private val view: View, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.layoutParams.height = animation.animatedValue as Int
        view.requestLayout()
    }
}
