package unnamed;

import androidx.navigation.NavOptions;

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
}
