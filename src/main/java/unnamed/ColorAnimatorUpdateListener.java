package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

/** Paints each animated colour of a fade as the view's background. */
public final class ColorAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public ColorAnimatorUpdateListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        view.setBackgroundColor((Integer) animator.getAnimatedValue());
    }
}
