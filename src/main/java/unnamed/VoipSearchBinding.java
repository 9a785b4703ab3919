package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.evrizo.R;
import com.google.android.material.appbar.MaterialToolbar;

/** The views of voip_search, the contact search opened during a call: its toolbar and result list. */
public final class VoipSearchBinding extends ViewDataBinding {
    public final View root;
    public final LinearLayout rootView;
    public final MaterialToolbar toolbar;
    public final RecyclerView recyclerView;

    public VoipSearchBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        this.root = root;
        this.rootView = root.findViewById(R.id.rootView);
        this.toolbar = root.findViewById(R.id.toolbar);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        root.setTag(null);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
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
