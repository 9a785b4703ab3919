package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.evrizo.mobile.android.ui.ExpandingTextView;

/**
 * Per-frame animator callback. Kind 0 needs Float animated values; any other kind needs Integer
 * values.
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
            case 0: {
                ((com.google.android.material.search.e.b) source).this$0.g.setAlpha((Float) valueAnimator.getAnimatedValue());
                return;
            }
            default: {
                View view = (ExpandingTextView) source;
                int intValue = (Integer) valueAnimator.getAnimatedValue();
                // The view must already have layout params. setLayoutParams re-applies the changed
                // height so the view is laid out again.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = intValue;
                view.setLayoutParams(layoutParams);
                return;
            }
        }
    }
}
