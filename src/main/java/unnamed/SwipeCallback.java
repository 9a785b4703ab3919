package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.ui.fragments.ComHistListFragment;

/**
 * Swiping a call-log row sideways marks it for deletion: the row then shows undo and delete
 * (ComHistListAdapter binds them for rows in pendingDeletions). Rows already marked don't swipe.
 */
public final class SwipeCallback extends ItemTouchHelper.SimpleCallback {
    public final ComHistListFragment fragment;

    public SwipeCallback(ComHistListFragment fragment) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.fragment = fragment;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        return fragment.adapter.isPendingDeletion(holder.getBindingAdapterPosition()) ? 0 : super.getSwipeDirs(recyclerView, holder);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        int position = holder.getBindingAdapterPosition();
        ComHistListAdapter adapter = fragment.adapter;
        adapter.pendingDeletions.put(position, adapter.items.get(position).id);
        adapter.notifyItemChanged(position);
    }
}
