package unnamed

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.appbar.MaterialToolbar

/** Ties a screen's toolbar to the navigation graph the screen is shown in: its title is the destination's label, its up button goes back. */
object ToolbarBinder {
    @JvmStatic
    fun bind(fragment: Fragment, toolbar: MaterialToolbar) {
        val navController = NavHostFragment.findNavController(fragment)
        navController.currentDestination?.label?.let { toolbar.title = it }
        if (navController.previousBackStackEntry != null) {
            toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            toolbar.setNavigationOnClickListener { navController.navigateUp() }
        }
    }
}
