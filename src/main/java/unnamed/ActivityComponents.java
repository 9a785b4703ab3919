package unnamed;

import android.app.Application;

import androidx.activity.ComponentActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

/**
 * Supplies an activity's component and keeps the parts that are retained across configuration
 * changes.
 */
public final class ActivityComponents {
    public final ComponentActivity activity;
    public final RetainedComponents retained;
    public SavedStateHolder savedStateHolder;

    public ActivityComponents(ComponentActivity activity) {
        this.activity = activity;
        this.retained = new RetainedComponents(activity, activity);
    }

    /**
     * The activity's component is the application's singleton component.
     */
    public Object component() {
        Application application = activity.getApplication();
        Preconditions.checkState(application instanceof GeneratedComponentManager,
                "Hilt Activity must be attached to an @HiltAndroidApp Application. Found: %s", application.getClass());
        return ((GeneratedComponentManager<?>) application).generatedComponent();
    }
}
