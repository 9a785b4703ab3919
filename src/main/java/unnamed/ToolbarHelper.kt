package unnamed

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.evrizo.mobile.android.evrizo.R
import com.google.android.material.appbar.MaterialToolbar

/** Toolbars of the screens in the navigation graph: the action bar of the activity, title from the destination, up navigates back. */
object ToolbarHelper {
    @JvmStatic
    fun setupToolbar(fragment: Fragment, toolbar: MaterialToolbar) {
        ToolbarBinder.carryOptionsMenu(fragment, toolbar)
        val navController = NavHostFragment.findNavController(fragment)
        toolbar.title = navController.currentDestination?.label
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { navController.navigateUp() }
    }

    /** While a request of the dialog is pending (state true) it can't be cancelled unless cancelable. */
    @JvmStatic
    fun bindState(fragment: androidx.fragment.app.DialogFragment, pending: androidx.lifecycle.LiveData<Boolean>, cancelable: Boolean) {
        pending.observe(fragment.viewLifecycleOwner) { fragment.isCancelable = cancelable || it != true }
    }
}
