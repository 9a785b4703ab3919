package unnamed;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.evrizo.mobile.android.ui.Hilt_MainFragmentActivity;

/**
 * Injects the activity's @Inject fields once, when its context becomes available.
 */
public final class ActivityInjectListener implements OnContextAvailableListener {
    public final Hilt_MainFragmentActivity activity;

    public ActivityInjectListener(Hilt_MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
        if (!activity.injected) {
            activity.injected = true;
            ((AppComponent) activity.generatedComponent()).inject(activity);
        }
    }
}
