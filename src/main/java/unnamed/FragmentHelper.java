package unnamed;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavOptions;

import com.google.android.material.transition.MaterialSharedAxis;

/** Navigation helpers of the app's screens. */
public final class FragmentHelper {
    private FragmentHelper() {
    }

    /** The options of a plain forward navigation: the standard enter and exit animations. */
    public static NavOptions defaultOptions() {
        return new NavOptions.Builder()
                .setEnterAnim(android.R.anim.fade_in)
                .setExitAnim(android.R.anim.fade_out)
                .setPopEnterAnim(android.R.anim.fade_in)
                .setPopExitAnim(android.R.anim.fade_out)
                .build();
    }

    /** Before navigating away: the screen slides out forward and back in when it returns. */
    public static void prepareNavigation(Fragment fragment) {
        fragment.setExitTransition(new MaterialSharedAxis(MaterialSharedAxis.X, true));
        fragment.setReenterTransition(new MaterialSharedAxis(MaterialSharedAxis.X, false));
    }

    /** On first creation: the screen slides in forward and out backward when it is left with back. */
    public static void setupTransitions(Fragment fragment) {
        fragment.setEnterTransition(new MaterialSharedAxis(MaterialSharedAxis.X, true));
        fragment.setReturnTransition(new MaterialSharedAxis(MaterialSharedAxis.X, false));
    }
}
