package unnamed

import android.animation.ValueAnimator
import com.evrizo.mobile.android.ui.components.DstnyGroupedDropdown

/** Each frame of the grouped panel's height animation sets the panel's height. */
class UngroupHeightUpdateListener(private val dropdown: DstnyGroupedDropdown, private val variant: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val frame = dropdown.groupedFrame
        frame.layoutParams.height = animation.animatedValue as Int
        frame.requestLayout()
    }
}
