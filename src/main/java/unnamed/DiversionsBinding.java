/*
 * Holds the diversions screen's views as final fields fixed once by the constructor: the list, its
 * pull-to-refresh container, the empty text and the floating add button.
 */
package unnamed;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** The views of activtiy_diversions: the list of diversions, its empty text and the add button. */
public final class DiversionsBinding {
    public final RelativeLayout root;
    public final TextView emptyView;
    public final RecyclerView recyclerView;
    public final FloatingActionButton addButton;
    public final SwipeRefreshLayout swipeContainer;

    /**
     * Stores the views exactly as passed, without checking for null or inflating anything itself.
     */
    public DiversionsBinding(RelativeLayout root, TextView emptyView, RecyclerView recyclerView, FloatingActionButton addButton, SwipeRefreshLayout swipeContainer) {
        this.root = root;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.addButton = addButton;
        this.swipeContainer = swipeContainer;
    }
}
