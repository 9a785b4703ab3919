package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

/**
 * Base fragment that wraps its context in a component context and injects on the first attach
 * only.
 */
public abstract class BaseInjectFragment extends BaseFragment2 implements GeneratedComponentHolder {

    public ComponentContextWrapper componentContext;
    public boolean contextIsValid = false;
    public volatile ComponentManager component;
    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public final Context getContext() {
        // Null only when there is no host context and contextIsValid is false. Otherwise the
        // wrapper is built on first use and returned, even after the host context is gone.
        if (super.getContext() == null && !contextIsValid) {
            return null;
        }
        initComponentContext();
        return componentContext;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object getGeneratedComponent() {
        // Double-checked locking. component is volatile, so another thread never sees a partly
        // built ComponentManager.
        if (component == null) {
            synchronized (componentLock) {
                if (component == null) {
                    component = new ComponentManager(this);
                }
            }
        }
        return component.getGeneratedComponent();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ComponentContextWrapper wrapper = componentContext;
        // The check fails when a kept wrapper belongs to a different activity than the one now
        // attaching.
        Preconditions.checkState(wrapper == null || ComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentContext();
        // Both onAttach overloads can run for one attach, and injected keeps injection to a single
        // time.
        if (!injected) {
            this.injected = true;
            FragmentInjector injector = (FragmentInjector) getGeneratedComponent();
            // This cast throws for any subclass other than CreateEditGroupFragment.
            CreateEditGroupFragment fragment = (CreateEditGroupFragment) this;
            injector.getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The inflater is cloned around the wrapper so that inflated views receive the component
        // context.
        return onGetLayoutInflater.cloneInContext(new ComponentContextWrapper(onGetLayoutInflater, this));
    }

    public final void initComponentContext() {
        if (componentContext == null) {
            componentContext = new ComponentContextWrapper(super.getContext(), this);
            // Recorded once with the wrapper; getContext reads this flag when the host context is
            // null.
            contextIsValid = ContextFix.isDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initComponentContext();
        if (!injected) {
            this.injected = true;
            FragmentInjector injector = (FragmentInjector) getGeneratedComponent();
            CreateEditGroupFragment fragment = (CreateEditGroupFragment) this;
            injector.getClass();
        }
    }
}
