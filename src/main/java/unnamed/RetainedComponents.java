package unnamed;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModel;

/**
 * The part of an activity's component that outlives configuration changes. It is kept in the
 * activity's ViewModelStore as a Holder.
 */
public final class RetainedComponents {
    public final ComponentActivity owner;
    public final Context context;

    public RetainedComponents(ComponentActivity owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    /**
     * The retained state, stored as a ViewModel so it survives recreation of the activity.
     */
    public static final class Holder extends ViewModel {
        public final SavedStateHolder savedStateHolder;

        public Holder(SavedStateHolder savedStateHolder) {
            this.savedStateHolder = savedStateHolder;
        }
    }
}
