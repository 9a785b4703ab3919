package unnamed

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.appbar.MaterialToolbar

/**
 * Ties a screen's toolbar to the activity and to the navigation graph the screen is shown in: the toolbar becomes the
 * activity's action bar (so the options menu of a screen that calls setHasOptionsMenu shows there and
 * invalidateOptionsMenu rebuilds it), its title is the destination's label, its up button goes back.
 */
object ToolbarBinder {
    @JvmStatic
    fun bind(fragment: Fragment, toolbar: MaterialToolbar) {
        carryOptionsMenu(fragment, toolbar)
        val navController = NavHostFragment.findNavController(fragment)
        navController.currentDestination?.label?.let { toolbar.title = it }
        if (navController.previousBackStackEntry != null) {
            toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            toolbar.setNavigationOnClickListener { navController.navigateUp() }
        }
    }

    /** The screen's toolbar becomes the activity's action bar, which shows the screen's options menu; a dialog's stays its own. */
    @JvmStatic
    fun carryOptionsMenu(fragment: Fragment, toolbar: MaterialToolbar) {
        if (!(fragment is DialogFragment && fragment.showsDialog)) (fragment.activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
    }
}
