package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.Set;

/**
 * Creates the ViewModels named in keys through the component, with their constructor arguments
 * from it; every other ViewModel goes to the default factory.
 */
public final class InjectingViewModelFactory implements ViewModelProvider.Factory {
    public final Set<String> keys;
    public final ViewModelProvider.Factory delegate;
    public final AppComponent component;

    public InjectingViewModelFactory(Set<String> keys, ViewModelProvider.Factory delegate, AppComponent component) {
        this.keys = keys;
        this.delegate = delegate;
        this.component = component;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass, @NonNull CreationExtras extras) {
        if (keys.contains(modelClass.getName())) {
            return component.create(modelClass);
        }
        return delegate.create(modelClass, extras);
    }
}
