/*
 * Sets up Hilt injection for a fragment. It lazily builds one FragmentComponentManager per
 * instance, wraps the fragment's context and layout inflater with that component's context
 * wrapper, and injects once on the first attach. Both onAttach overloads call initComponentContext
 * before generatedComponent, so componentContext exists before anything reads it. The injected
 * flag keeps a second attach from injecting again. getContext hands out the wrapper instead of the
 * base context, and ViewModel factories go through ViewModelFactories along with the default
 * factory.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class BaseInjectFragment extends BaseFragment2 implements GeneratedComponentManager<Object> {

    /**
     * Created once by initComponentContext and never replaced afterwards. That is why
     * onAttach(Activity) requires any later attach to use the same activity this wrapper was built
     * around.
     */
    public ContextWrapper componentContext;
    public boolean contextIsValid = false;
    /**
     * Volatile so that the unlocked null check in generatedComponent sees a fully constructed
     * manager when another thread published it inside the lock.
     */
    public volatile FragmentComponentManager component;
    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public final Context getContext() {
        // Before the first attach the base context is null and contextIsValid is still false, so
        // null is returned without creating a wrapper. Once initComponentContext has set
        // contextIsValid, the wrapper keeps being returned even when the base context is gone.
        if (super.getContext() == null && !contextIsValid) {
            return null;
        }
        initComponentContext();
        return componentContext;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The default factory and this fragment are handed to
        // ViewModelFactories.getFragmentFactory, and whatever it builds is returned unchanged.
        return ViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        if (component == null) {
            synchronized (componentLock) {
                if (component == null) {
                    component = new FragmentComponentManager(this);
                }
            }
        }
        return component.generatedComponent();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Rejects a re-attach to a different activity, because the cached componentContext was
        // built from the first one and would otherwise point at the wrong activity.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentContext();
        if (!injected) {
            this.injected = true;
            FragmentComponent injector = (FragmentComponent) generatedComponent();
            // This cast throws for any subclass other than CreateEditGroupDialogFragment.
            CreateEditGroupDialogFragment fragment = (CreateEditGroupDialogFragment) this;
            injector.getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Views inflated through this fragment get the component's context wrapper instead of the
        // plain base context.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    public final void initComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // contextIsValid takes the Hilt flag read from the base context at wrapper creation;
            // getContext uses it to decide whether to keep returning the wrapper when the base
            // context is null.
            contextIsValid = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initComponentContext();
        if (!injected) {
            this.injected = true;
            FragmentComponent injector = (FragmentComponent) generatedComponent();
            CreateEditGroupDialogFragment fragment = (CreateEditGroupDialogFragment) this;
            injector.getClass();
        }
    }
}
