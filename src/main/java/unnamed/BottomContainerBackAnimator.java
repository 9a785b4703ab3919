/*
 * Shrinks a view toward its bottom edge as a back gesture progresses, and builds an animator that
 * returns it to full size. applyBackProgress runs the progress through the inherited interpolator
 * and turns pixel distances from dimension resources into scale reductions relative to the view's
 * current size. createScaleAnimator animates the view and its direct children back to a scale of
 * 1. Direct children get a compensating vertical scale on each progress update so their content is
 * not distorted by the container's uneven shrink.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

import com.evrizo.mobile.android.evrizo.R;

/**
 * Scales a bottom container down with back progress and restores its scale.
 */
public final class BottomContainerBackAnimator extends BackAnimationHelper<View> {
    /**
     * Largest horizontal shrink in pixels, reached at full progress; it is divided by the view
     * width to get a scale fraction, so wider views shrink by a smaller fraction.
     */
    public final float maxScaleXDistance;
    public final float maxScaleYDistance;

    public BottomContainerBackAnimator(View view) {
        super(view);
        Resources resources = view.getResources();
        this.maxScaleXDistance =
                resources.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_x_distance);
        this.maxScaleYDistance =
                resources.getDimension(R.dimen.m3_back_progress_bottom_container_max_scale_y_distance);
    }

    /**
     * Animates the view's X and Y scale and each direct child's Y scale back to 1 at the same
     * time, using the back scale interpolator; the set is returned unstarted.
     */
    public final AnimatorSet createScaleAnimator() {
        AnimatorSet set = new AnimatorSet();
        Property property = View.SCALE_X;
        float[] arr = {1.0F};
        View view = this.view;
        set.playTogether(ObjectAnimator.ofFloat(view, property, arr),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[] {1.0F}));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); ++i) {
                set.playTogether(ObjectAnimator.ofFloat(group.getChildAt(i), View.SCALE_Y, new float[] {1.0F}));
            }
        }
        set.setInterpolator(new BackScaleInterpolator());
        return set;
    }

    public final void applyBackProgress(float backProgress) {
        backProgress = this.interpolator.getInterpolation(backProgress);
        View view = this.view;
        float width = (float) view.getWidth();
        float height = (float) view.getHeight();
        // A zero size means the view has no layout yet; returning here avoids dividing by zero
        // below.
        if ((width <= 0f) || (height <= 0f)) {
            return;
        }
        // Example: a 400 px wide view with maxScaleXDistance 24 gives xFraction 0.06, so at
        // interpolated progress 0.5 scaleX becomes 0.97.
        float xFraction = this.maxScaleXDistance / width;
        float yFraction = this.maxScaleYDistance / height;
        float scaleXDelta = Lerp.lerp(0f, xFraction, backProgress);
        float scaleYDelta = Lerp.lerp(0f, yFraction, backProgress);
        float scaleX = 1f - scaleXDelta;
        float scaleY = 1f - scaleYDelta;
        if (!Float.isNaN(scaleX) && !Float.isNaN(scaleY)) {
            view.setScaleX(scaleX);
            // Pivoting on the bottom edge keeps the container anchored at the bottom while it
            // shrinks upward.
            view.setPivotY(height);
            view.setScaleY(scaleY);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View childAt = group.getChildAt(i);
                    // Children are rescaled so their content keeps the container's horizontal ratio.
                    childAt.setPivotY((float) (-childAt.getTop()));
                    // Example: with scaleX 0.97 and scaleY 0.98 a child gets about 0.9898, so its
                    // net vertical scale inside the parent is 0.97. A parent scaleY of zero falls
                    // back to 1 to avoid dividing by zero.
                    childAt.setScaleY(scaleY != 0f ? scaleX / scaleY : 1f);
                }
            }
        }
    }
}
