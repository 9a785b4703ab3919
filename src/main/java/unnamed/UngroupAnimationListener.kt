package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import com.evrizo.mobile.android.ui.components.DstnyGroupedDropdown

/** After the grouped panel has collapsed, it leaves the layout (wrapping its content for next time). */
class UngroupAnimationListener(private val dropdown: DstnyGroupedDropdown) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        val frame = dropdown.groupedFrame
        frame.visibility = View.GONE
        frame.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        frame.requestLayout()
    }
}
