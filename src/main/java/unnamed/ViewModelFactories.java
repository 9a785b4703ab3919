package unnamed;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.Set;

import dagger.hilt.EntryPoints;

/**
 * What an activity needs to build its ViewModel factory.
 */
public final class ViewModelFactories {
    private ViewModelFactories() {
    }

    /**
     * The factory of a fragment: the component's ViewModels come from the component, every other
     * one from the fragment's own default factory.
     */
    public static ViewModelProvider.Factory getFragmentFactory(Fragment fragment, ViewModelProvider.Factory delegate) {
        FactoryParams params = EntryPoints.get(fragment.requireActivity().getApplication(),
                ActivityEntryPoint.class).factoryParams();
        return new InjectingViewModelFactory(params.keys, delegate, params.componentBuilder);
    }

    public interface ActivityEntryPoint {
        FactoryParams factoryParams();
    }

    public static final class FactoryParams {
        /**
         * Names of the ViewModel classes that the component creates.
         */
        public final Set<String> keys;
        public final AppComponent componentBuilder;

        public FactoryParams(Set<String> keys, AppComponent componentBuilder) {
            this.keys = keys;
            this.componentBuilder = componentBuilder;
        }
    }
}
