package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.view.View;

/** Ends a row's highlight fade: the row is left without a background colour. */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final View view;

    public AnimatorEndListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setBackgroundColor(Color.TRANSPARENT);
    }
}
