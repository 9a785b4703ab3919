/*
 * Animator update listener whose type picks one of three actions on the stored target: type 0
 * applies the animated float array as corner values to a ClippableRoundedCornerLayout over its own
 * bounds, type 1 cross-fades two views of a search helper, and any other type invalidates a parent
 * view. The two-argument constructor taking an AnimatorTarget and a View fixes type 2 and does not
 * keep the view.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.appcompat.app.g;

import com.google.android.material.internal.ClippableRoundedCornerLayout;

public final class TypedAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final Object target;

    public TypedAnimatorUpdateListener(AnimatorTarget animatorTarget, View view) {
        this.type = 2;
        this.target = animatorTarget;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int type = this.type;
        Object obj = this.target;

        switch (type) {
            case 0: {
                ClippableRoundedCornerLayout layout = (ClippableRoundedCornerLayout) obj;
                float[] animatedValue = (float[]) valueAnimator.getAnimatedValue();
                layout.a(layout.getLeft(), layout.getTop(), layout.getRight(), layout.getBottom(), animatedValue);
                return;
            }
            case 1: {
                com.google.android.material.search.e helper = ((com.google.android.material.search.e.c) obj).this$0;
                helper.k.setAlpha((Float) valueAnimator.getAnimatedValue());
                // The two alphas always sum to 1: an animated value of 0.25 gives 0.25 to the
                // first view and 0.75 to the text view.
                helper.s.getTextView().setAlpha(1.0f - (Float) valueAnimator.getAnimatedValue());
                return;
            }
            default:
                ((View) ((g.c) (AnimatorTarget) obj).this$0.d.getParent()).invalidate();
                return;
        }
    }

    public TypedAnimatorUpdateListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
