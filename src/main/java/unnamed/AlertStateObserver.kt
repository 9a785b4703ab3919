package unnamed

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import com.evrizo.mobile.android.ui.MainFragmentActivity

/**
 * Shows a centred progress indicator over the main screen while a fragment reports that it is busy
 * (DiversionViewModel.setLoading), and removes it when the work ends.
 */
class AlertStateObserver(private val activity: MainFragmentActivity, private val variant: Int) : Observer<Boolean> {
    private var progress: ProgressBar? = null

    override fun onChanged(value: Boolean) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        if (value) {
            if (progress == null) {
                val bar = ProgressBar(activity)
                bar.isIndeterminate = true
                content.addView(
                    bar,
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER,
                    ),
                )
                progress = bar
            }
        } else {
            progress?.let { content.removeView(it) }
            progress = null
        }
    }
}
