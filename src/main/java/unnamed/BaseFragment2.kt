package unnamed

import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/** Base of the app's screens that can also be shown as dialogs (dialer, contact editor, diversions). */
open class BaseFragment2 : DialogFragment() {
    /** A screen shown as a dialog fills the window. */
    fun updateWindowLayout() {
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
