/*
 * Base activity that lazily builds one ActivityComponents and uses it for the component graph, a
 * wrapped ViewModel factory and retained saved state. The constructor registers
 * ActivityInjectListener to run once a context is available. onCreate fetches a holder ViewModel
 * from the retained owner's store, so its SavedStateHolder survives recreation. That holder's
 * extras are filled from the activity when empty, and onDestroy clears them.
 */
package com.evrizo.mobile.android.ui;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.Objects;

import dagger.hilt.EntryPoints;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import unnamed.ActivityComponents;
import unnamed.ActivityInjectListener;
import unnamed.ArgumentChecker;
import unnamed.ClassRef;
import unnamed.ClassRefs;
import unnamed.InjectingViewModelFactory;
import unnamed.RetainedComponents;
import unnamed.RetainedFactory;
import unnamed.SavedStateHolder;
import unnamed.ViewModelFactories;
import unnamed.ViewModelLookup;

public abstract class Hilt_MainFragmentActivity extends BaseActivity implements GeneratedComponentManager<Object> {
    /**
     * volatile lets the double-checked creation in getComponentManager hand a fully built object
     * to other threads.
     */
    public volatile ActivityComponents componentManager;

    public final Object lock = new Object();
    public boolean injected = false;

    public Hilt_MainFragmentActivity() {
        addOnContextAvailableListener(new ActivityInjectListener(this));
    }

    public final ActivityComponents getComponentManager() {
        // The outer check skips locking once the manager exists; the check under the lock stops
        // two threads from each creating one.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponents(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().component();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory defaultFactory = super.getDefaultViewModelProviderFactory();
        // The platform default factory is wrapped in InjectingViewModelFactory, together with the
        // key set and component builder read from the activity entry point.
        ViewModelFactories.FactoryParams params = ((ViewModelFactories.ActivityEntryPoint) EntryPoints.get(this,
                ViewModelFactories.ActivityEntryPoint.class)).factoryParams();
        return new InjectingViewModelFactory(params.keys, Objects.requireNonNull(defaultFactory),
                params.componentBuilder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityComponents component = getComponentManager();
        RetainedComponents info = component.retained;
        RetainedFactory values = new RetainedFactory(info.context);
        ViewModelStore store = info.owner.getViewModelStore();
        CreationExtras defaultExtras = info.owner.getDefaultViewModelCreationExtras();

        // Fails with NullPointerException before any ViewModel lookup if the owner gives no store
        // or extras.
        Objects.requireNonNull(store);
        Objects.requireNonNull(defaultExtras);

        ViewModelLookup provider = new ViewModelLookup(store, values, defaultExtras);
        ClassRef cls = ClassRefs.factory.classRef(RetainedComponents.Holder.class);
        // The key needs a canonical name, and local and anonymous classes have none, hence the
        // else branch.
        String s = cls.canonicalName();
        if (s != null) {
            // The key uses ViewModelProvider's default-key prefix, so it names the same instance a
            // plain ViewModelProvider.get would return for this class.
            RetainedComponents.Holder viewModel = (RetainedComponents.Holder) provider.get(cls,
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:" + s);
            component.savedStateHolder = viewModel.savedStateHolder;
            // Filled only when empty; onDestroy empties them, so each new activity instance fills
            // them again.
            if (component.savedStateHolder.extras == null) {
                CreationExtras extras = component.activity.getDefaultViewModelCreationExtras();
                // Throws IllegalStateException when the holder is not marked as belonging to a
                // ComponentActivity.
                Preconditions.checkState(component.savedStateHolder.componentActivity, "setExtras should only be called for an Activity that extends ComponentActivity");
                component.savedStateHolder.extras = extras;
            }
        } else {
            ArgumentChecker.illegalArgument("Local and anonymous classes can not be ViewModels");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The holder is null if onCreate never assigned it.
        SavedStateHolder holder = getComponentManager().savedStateHolder;
        if (holder != null) {
            holder.extras = null;
        }
    }
}
