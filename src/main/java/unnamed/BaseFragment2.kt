package unnamed

import androidx.fragment.app.DialogFragment

/** Base of the app's screens that can also be shown as dialogs (dialer, contact editor, diversions). */
open class BaseFragment2 : DialogFragment()
