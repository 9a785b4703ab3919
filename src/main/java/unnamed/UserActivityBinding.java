/*
 * Hand-written data binding for one activity row. The constructor finds the icon and name views by
 * the tags binding_1 and binding_2. setItem marks the binding dirty and requests a rebind, and
 * executeBindings copies the item's name and availability into the views. setVariable accepts no
 * variable, so the item and view holder can only be set through their setters. The view holder is
 * read only by the row's click listener, so setting it triggers no rebind.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evrizo.mobile.android.evrizo.R;

/**
 * The binding of user_activity_data_binding, a row of the widget's activity dialog: the activity's
 * presence icon and name; a tap on the row goes to its view holder.
 */
public final class UserActivityBinding extends ViewDataBinding {
    public static final int ID = R.layout.user_activity_data_binding;
    public final View root;
    public final ImageView icon;
    public final TextView name;
    public ActivityItem item;
    public ActivityViewHolder viewHolder;
    private boolean dirty;

    public UserActivityBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        this.root = root;
        this.icon = root.findViewWithTag("binding_1");
        this.name = root.findViewWithTag("binding_2");
        root.setTag(null);
        // The lambda reads viewHolder and item at click time, so setViewHolder must be called
        // before the first tap or a NullPointerException follows.
        root.setOnClickListener(v -> viewHolder.onItemClick(item));
    }

    public void setItem(ActivityItem item) {
        this.item = item;
        dirty = true;
        requestRebind();
    }

    public void setViewHolder(ActivityViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    protected void executeBindings() {
        // The dirty flag is cleared before the null check, so a null item still counts as bound
        // and the views keep what they showed before.
        dirty = false;
        if (item == null) {
            return;
        }
        name.setText(item.getName());
        // An available item shows the green presence drawable; any other item shows the red one.
        icon.setImageResource(item.isAvailable() ? R.drawable.ic_presence_green : R.drawable.ic_presence_red);
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
