package unnamed;

import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * Holds the creation extras of the current activity instance for the retained component.
 */
public final class SavedStateHolder {
    public CreationExtras extras;
    /**
     * True when the owner is a ComponentActivity, the only kind that may set extras.
     */
    public final boolean componentActivity;

    public SavedStateHolder(boolean componentActivity) {
        this.componentActivity = componentActivity;
    }
}
