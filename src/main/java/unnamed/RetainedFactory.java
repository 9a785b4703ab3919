package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * Creates the RetainedComponents.Holder kept in an activity's ViewModelStore.
 */
public final class RetainedFactory implements ViewModelProvider.Factory {
    public final Context context;

    public RetainedFactory(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass, @NonNull CreationExtras extras) {
        // Extras are filled in by the activity's onCreate after the holder exists.
        return (T) new RetainedComponents.Holder(new SavedStateHolder(true));
    }
}
