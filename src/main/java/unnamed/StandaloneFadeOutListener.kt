package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.evrizo.mobile.android.ui.components.DstnyGroupedDropdown

/** Once the standalone dropdown has faded out it leaves the layout. */
class StandaloneFadeOutListener(private val dropdown: DstnyGroupedDropdown) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        dropdown.standaloneDropdown.visibility = View.GONE
    }
}
