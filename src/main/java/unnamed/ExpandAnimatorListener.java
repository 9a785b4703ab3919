/*
 * Every kind, including any unknown one, takes the single default branch. The target must
 * therefore be an ExpandingTextView and the animator must produce Integer values, or the casts
 * fail.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.evrizo.mobile.android.ui.ExpandingTextView;

/**
 * Per-frame animator callback of ExpandingTextView: the animated Integer value becomes the view's
 * height.
 */
public final class ExpandAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final Object target;

    public ExpandAnimatorListener(Object target, int action) {
        this.kind = action;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int action = this.kind;
        Object source = this.target;
        switch (action) {
            default: {
                View view = (ExpandingTextView) source;
                int intValue = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = intValue;
                // setLayoutParams is called again so the new height triggers a fresh layout;
                // changing the field alone would not.
                view.setLayoutParams(layoutParams);
                return;
            }
        }
    }
}
