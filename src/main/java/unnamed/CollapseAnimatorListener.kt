package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.evrizo.mobile.android.ui.ExpandingTextView

/** At the end of the collapse animation the text view is hidden. */
class CollapseAnimatorListener(private val view: ExpandingTextView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        ExpandingTextView.hide(view)
    }
}
