package unnamed

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

/**
 * Base of the app's Rx-era screens (contacts, details, chat list, menu tab, queues, profile). It is
 * a DialogFragment: in a navigation container it is a plain screen, and show() opens it as a
 * dialog (the main screen shows the profile that way).
 */
open class BaseFragment : DialogFragment() {
    // The screens' view models with constructor arguments come from the app graph.
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    // The status-bar colour the window had before setStatusBarColor changed it.
    private var previousStatusBarColor: Int? = null

    /** Colours the activity window's status bar while this screen shows. */
    fun setStatusBarColor(color: Int) {
        val window = activity?.window ?: return
        if (previousStatusBarColor == null) previousStatusBarColor = window.statusBarColor
        window.statusBarColor = color
    }

    /** Gives the status bar back the colour it had before setStatusBarColor. */
    fun resetStatusBarColor() {
        val color = previousStatusBarColor ?: return
        activity?.window?.statusBarColor = color
        previousStatusBarColor = null
    }
}
