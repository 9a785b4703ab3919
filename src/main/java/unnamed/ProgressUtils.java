/*
 * Shows or hides loading through the activity-scoped DiversionViewModel, so all fragments of that
 * activity share one loading flag.
 */
package unnamed;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

/** The main screen's loading indicator (the activity's DiversionViewModel.loadingState). */
public final class ProgressUtils {
    private ProgressUtils() {
    }

    public static void setProgressVisible(Activity activity, String text, boolean visible) {
        // Plain activities are ignored.
        if (activity instanceof FragmentActivity) {
            new ViewModelProvider((FragmentActivity) activity).get(DiversionViewModel.class).setLoading(visible);
        }
    }
}
