package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup
import com.evrizo.mobile.android.ui.components.DstnyGroupedDropdown

/** After the grouped panel has grown, it wraps its content again. */
class GroupAnimationListener(private val dropdown: DstnyGroupedDropdown) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        val frame = dropdown.groupedFrame
        frame.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        frame.requestLayout()
    }
}
