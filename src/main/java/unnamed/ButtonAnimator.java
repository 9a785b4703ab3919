package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/** A short fade-in of a field whose value the user has just changed. */
public final class ButtonAnimator {
    private ButtonAnimator() {
    }

    public static Animator animate(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0.4f, 1f).setDuration(300L);
    }
}
