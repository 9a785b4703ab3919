/*
 * Checkable menu row whose background shows the checked state. Checking animates the background
 * color, unchecking cancels that and restores a selector drawable, and toggle only tints the
 * current background.
 */
package com.evrizo.mobile.android.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.evrizo.mobile.android.evrizo.R;

import unnamed.BackgroundColorUpdater;

public class NavigationMenuItem extends LinearLayout implements Checkable {
    public static final int DEFAULT_FLAG = 0;

    public boolean checked;

    private ValueAnimator colorAnimation;

    public NavigationMenuItem(Context context,
                              AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    public void setCallback(Callback listener) {
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            int[] colors = new int[]{getContext().getColor(R.color.slide_menu_left_selected_upper_value),
                    getContext().getColor(R.color.slide_menu_left_selected)};
            // Animates from the upper color to the selected color over 200 ms. ArgbEvaluator
            // blends each channel, and BackgroundColorUpdater receives every frame.
            colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colors[0], colors[1]);
            colorAnimation.addUpdateListener(new BackgroundColorUpdater(this));
            colorAnimation.addListener(new CheckAnimatorListener());
            colorAnimation.setDuration(200);
            colorAnimation.start();
        } else {
            if (colorAnimation != null) {
                // Cancelled first, so no later frame repaints over the selector set next.
                colorAnimation.cancel();
            }
            super.setBackgroundResource(R.drawable.slide_menu_item_selector);
        }
    }

    @Override
    public final void toggle() {
        // Does not call setChecked, so it flips the flag without the animation or selector swap.
        // It filters the current background with transparent or 40%-alpha black, so a background
        // drawable must be set.
        if (this.checked) {
            this.checked = false;
            super.getBackground().setColorFilter(Color.parseColor("#00000000"), PorterDuff.Mode.SRC_ATOP);
        } else {
            this.checked = true;
            super.getBackground().setColorFilter(Color.parseColor("#66000000"), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public interface Callback {
    }
}
