/*
 * Binds the full-screen dialer layout by hand. The constructor finds the toolbar and binds the
 * included dial pad. setHandler stores the handler and schedules a rebind, and executeBindings
 * then passes that handler to the dial pad as its presenter and flushes the dial pad's own
 * bindings. Whether bindings are pending is read from the dial pad alone.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.voip.DialerDialogFragment;
import com.google.android.material.appbar.MaterialToolbar;

/** The layout voip_dialer_fullscreen: a toolbar over the included dial pad (dialer), whose presenter is the dialer's handler. */
public final class FullscreenDialerBinding extends ViewDataBinding {
    public final MaterialToolbar toolbar;
    public final DialerFragmentBinding dialer;
    public DialerDialogFragment.DialerHandler handler;

    public FullscreenDialerBinding(DataBindingComponent component, View root) {
        // The 0 is the count of observed local fields, so onFieldChange has nothing to react to.
        super(component, root, 0);
        toolbar = root.findViewById(R.id.toolbar);
        dialer = DataBindingUtil.bind(root.findViewById(R.id.dialer));
        root.setTag(null);
        // Tagging the root with this binding lets DataBindingUtil find the binding again from the
        // view.
        root.setTag(R.id.dataBinding, this);
    }

    public void setHandler(DialerDialogFragment.DialerHandler handler) {
        this.handler = handler;
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        dialer.setPresenter(handler);
        dialer.executePendingBindings();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dialer.hasPendingBindings();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only variable id 16 is accepted; any other id returns false, which tells data binding
        // that this binding has no such variable.
        if (variableId != 16) {
            return false;
        }
        setHandler((DialerDialogFragment.DialerHandler) value);
        return true;
    }
}
