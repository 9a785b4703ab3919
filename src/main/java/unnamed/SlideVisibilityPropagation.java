/*
 * getStartDelay picks the start or end values of a view and measures its position against the
 * scene root's on-screen bounds and the epicenter. It turns that distance into a fraction of the
 * root's width or height, then scales a third of the transition duration by the fraction. Views
 * visible at the start get a negative delay and all others a positive one.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.transition.Transition;

/**
 * Delays each view's transition by its distance from the epicenter, measured towards
 * the configured edge of the scene root.
 */
public final class SlideVisibilityPropagation extends VisibilityPropagation {
    /**
     * Gravity value for the edge; START and END are resolved through the layout direction. Any
     * other value, including the default 0, gives a delay of 0.
     */
    public int slideEdge;
    
    public SlideVisibilityPropagation() {
        super(0);
    }

    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transition, TransitionValues startValues, TransitionValues endValues) {
        float propagationStart;
        long finalDelay;
        int directionMultiplier;
        // Without values on either side there is nothing to position, so the delay is 0.
        if (startValues != null || endValues != null) {
            Transition.c epicenterCallback = transition.O;
            Rect epicenter = (epicenterCallback == null) ? null : epicenterCallback.a();
            int epicenterX = 0;
            int epicenterY = 0;
            TransitionValues matchingValues = startValues;
            directionMultiplier = -1;
            if (endValues != null) {
                int ends = 8;
                // A view without a captured start visibility is treated as not visible,
                // so the end values are used for it
                if (startValues != null) {
                    Integer visibility = (Integer) startValues.values.get("android:visibilityPropagation:visibility");
                    if (visibility != null) {
                        ends = visibility.intValue();
                    }
                }
                // Only a start visibility of 0, View.VISIBLE, keeps the start values and the
                // negative multiplier; anything else uses the view's end position and a positive
                // multiplier.
                if (ends != 0) {
                    matchingValues = endValues;
                    directionMultiplier = 1;
                }
            }
            int x = getViewCoordinate(matchingValues, 0);
            int y = getViewCoordinate(matchingValues, 1);
            int[] loc = new int[2];
            sceneRoot.getLocationOnScreen(loc);
            int left = loc[0] + Math.round(sceneRoot.getTranslationX());
            int top = loc[1] + Math.round(sceneRoot.getTranslationY());
            int right = left + sceneRoot.getWidth();
            int bottom = top + sceneRoot.getHeight();
            if (epicenter != null) {
                epicenterX = epicenter.centerX();
                epicenterY = epicenter.centerY();
            } else {
                // Without an epicenter, the centre of the scene root is used.
                epicenterX = (left + right) / 2;
                epicenterY = (top + bottom) / 2;
            }
            int i = this.slideEdge;
            if (i == GravityCompat.START) {
                if (sceneRoot.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    i = Gravity.RIGHT;
                } else {
                    i = Gravity.LEFT;
                }
            } else if (i == GravityCompat.END) {
                if (sceneRoot.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    i = Gravity.LEFT;
                } else {
                    i = Gravity.RIGHT;
                }
            }
            // For LEFT on a root spanning x from 0 to 1000, a view at x 250 that is level with the
            // epicenter gets 1000 - 250 + 0 = 750; RIGHT would give 250.
            if (i != Gravity.LEFT) {
                if (i != Gravity.RIGHT) {
                    if (i != Gravity.TOP) {
                        if (i != Gravity.BOTTOM) {
                            propagationStart = 0;
                        } else {
                            propagationStart = (y - top) + Math.abs(epicenterX - x);
                        }
                    } else {
                        propagationStart = (bottom - y) + Math.abs(epicenterX - x);
                    }
                } else {
                    propagationStart = x - left + Math.abs(epicenterY - y);
                }
            } else {
                propagationStart = right - x + Math.abs(epicenterY - y);
            }
            i = this.slideEdge;
            if (i != Gravity.LEFT && i != Gravity.RIGHT && i != GravityCompat.START && i != GravityCompat.END) {
                // Vertical edges divide by the height and horizontal ones by the width, judged on
                // the unresolved slideEdge; 750 over a width of 1000 gives 0.75.
                propagationStart /= sceneRoot.getHeight();
            } else {
                propagationStart /= sceneRoot.getWidth();
            }
            long transitionDuration = transition.c_3;
            if (transitionDuration < 0) {
                transitionDuration = 300; // default duration
            }
            // With a 300 ms duration, a fraction of 0.75 gives 300 × 1 / 3 × 0.75 = 75 ms for a
            // view not visible at the start, and -75 ms for one that was.
            finalDelay = Math.round(transitionDuration * directionMultiplier / 3.0F * propagationStart);
        } else {
            finalDelay = 0;
        }
        return finalDelay;
    }
}
