package unnamed

import androidx.lifecycle.Observer
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.ui.MainFragmentActivity

/** Removes the floating call bubble when the in-call screen is shown again. */
class CallMinimizedObserver(private val activity: MainFragmentActivity, private val variant: Int) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (!value) {
            EvrizoApplication.getInstance().getVoipManager().callOverlay?.remove()
        }
    }
}
