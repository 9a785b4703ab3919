package unnamed

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.evrizo.mobile.android.evrizo.R
import com.google.android.material.appbar.MaterialToolbar

/** Toolbars of the screens in the navigation graph: the action bar of the activity, title from the destination, up navigates back. */
object ToolbarHelper {
    @JvmStatic
    fun setupToolbar(fragment: Fragment, toolbar: MaterialToolbar) {
        // A screen's toolbar carries its options menu as the activity's action bar; a dialog's stays its own.
        if (!(fragment is DialogFragment && fragment.showsDialog)) (fragment.activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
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
