package unnamed

/** Base of the app's list and settings screens: the app's own fragment base. */
open class BaseFragment3 : com.evrizo.mobile.android.ui.fragments.BaseFragment()
