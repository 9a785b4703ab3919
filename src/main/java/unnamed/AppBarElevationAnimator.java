/*
 * Builds a state-driven elevation animation for an AppBarLayout and installs it on the bar, so
 * elevation changes follow the view's drawable state with a duration read from an integer
 * resource.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;

import com.google.android.material.appbar.AppBarLayout;
import com.evrizo.mobile.android.evrizo.R;

public final class AppBarElevationAnimator
{
    public static final int[] STATE_LIST_ANIMATOR_ATTRS;

    public static void applyElevationAnimator(final AppBarLayout configurableAppBar, final float n) {
        final int integer = configurableAppBar.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);
        final StateListAnimator stateListAnimator = new StateListAnimator();
        // State sets are matched in the order they are added; a bar that is enabled, liftable and
        // also in the third listed state animates down to zero elevation.
        stateListAnimator.addState(new int[] { android.R.attr.state_enabled, R.attr.state_liftable, -2130970010 }, ObjectAnimator.ofFloat(configurableAppBar, "elevation", new float[] { 0.0f }).setDuration((long)integer));
        stateListAnimator.addState(new int[] { android.R.attr.state_enabled }, ObjectAnimator.ofFloat(configurableAppBar, "elevation", new float[] { n }).setDuration((long)integer));
        // The empty set matches any state, so a bar matching neither earlier set, such as a
        // disabled one, drops to zero at once with no animation.
        stateListAnimator.addState(new int[0], ObjectAnimator.ofFloat(configurableAppBar, "elevation", new float[] { 0.0f }).setDuration(0L));
        configurableAppBar.setStateListAnimator(stateListAnimator);
    }

    static {
        STATE_LIST_ANIMATOR_ATTRS = new int[] { android.R.attr.stateListAnimator };
    }
}
