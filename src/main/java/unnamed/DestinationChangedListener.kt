package unnamed

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.evrizo.mobile.android.ui.MainFragmentActivity

/**
 * Keeps the selected bottom tab in step with navigation: when the new destination lies in one of
 * the bottom-nav graphs, that tab becomes the selected one.
 */
class DestinationChangedListener(private val activity: MainFragmentActivity) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        val rootId = controller.graph.id
        var node: NavDestination = destination
        while (true) {
            val parent = node.parent ?: break
            if (parent.id == rootId) break
            node = parent
        }
        if (activity.getMainViewModel().bottomNavIdSet.contains(node.id)) {
            activity.selectedTabFlow.value = node.id
        }
        activity.navChildFragment = null
    }
}
