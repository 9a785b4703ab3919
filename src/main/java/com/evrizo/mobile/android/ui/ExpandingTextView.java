/*
 * TextView that animates its height when shown or hidden. Each setText estimates the rows the text
 * needs and builds an expand animator from 0 to that height. Hiding runs a separate collapse
 * animator from the current height to 0; showing starts the expand animator. Both feed frames to
 * ExpandAnimatorListener, and the collapse adds CollapseAnimatorListener. hide bypasses all of
 * this, and setText must run before any show so the expand animator exists.
 */
package com.evrizo.mobile.android.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

import unnamed.CollapseAnimatorListener;
import unnamed.ExpandAnimatorListener;
import unnamed.UiUtils;

public class ExpandingTextView extends AppCompatTextView {
    public int defaultWidth = 0;
    public ValueAnimator animator;
    private ValueAnimator collapseAnimator;

    public ExpandingTextView(Context context) {
        super(context);
    }

    public ExpandingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void hide(ExpandingTextView view) {
        view.setVisibilitySuper(View.GONE);
    }

    @Override
    public final void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        String msg = text == null ? "" : text.toString();
        Rect bounds = new Rect();
        // Measures with a fresh Paint that copies only the text size, so the estimate ignores
        // typeface and letter spacing.
        Paint textPaint = new Paint();
        textPaint.setTextSize(this.getTextSize());
        textPaint.getTextBounds(msg, 0, msg.length(), bounds);
        // Width is 0 before layout, so getDefaultWidth is used instead.
        int width = this.getWidth() == 0 ? this.getDefaultWidth() : this.getWidth();

        int row = 1;
        if (width > 0) {
            // Integer division drops a partial row: text 500 px wide in a 200 px view gives 1 + 2
            // = 3 rows. With line height 40 the target height is (40 + 6) * 3 = 138.
            row += (int) Math.ceil(bounds.width()) / width;
        }
        int[] valuesForAnim = new int[]{0, (this.getLineHeight() + 6) * row};
        // Rebuilt on each setText, so a show always uses the height estimated for the latest text.
        animator = ValueAnimator.ofInt(valuesForAnim);

        ExpandAnimatorListener listener = new ExpandAnimatorListener(this, 1);

        animator.addUpdateListener(listener);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only VISIBLE to GONE, GONE to VISIBLE and a show during a collapse are handled. Any other request, including
        // INVISIBLE, changes nothing.
        if (visibility == View.GONE && this.getVisibility() == View.VISIBLE) {
            // Starting from the current height lets a partly expanded view collapse from where it
            // is.
            int[] valuesForAnim = new int[]{this.getHeight(), 0};
            collapseAnimator = ValueAnimator.ofInt(valuesForAnim);

            ExpandAnimatorListener listener = new ExpandAnimatorListener(this, 1);

            collapseAnimator.addUpdateListener(listener);

            CollapseAnimatorListener animatorListener = new CollapseAnimatorListener(this);

            collapseAnimator.addListener(animatorListener);
            collapseAnimator.start();
        } else if (visibility == View.VISIBLE && this.getVisibility() == View.GONE) {
            setVisibilitySuper(View.VISIBLE);
            animator.start();
        } else if (visibility == View.VISIBLE && collapseAnimator != null && collapseAnimator.isRunning()) {
            // Listeners go before cancel, since cancel notifies them and the collapse listener
            // must not learn of an end after the show has taken over.
            collapseAnimator.removeAllListeners();
            collapseAnimator.cancel();
            animator.start();
        }
    }

    private int getDefaultWidth() {
        if (this.defaultWidth == 0) {
            // Computed once and cached: a 1080 px wide screen gives 972. Any nonzero value set by
            // setDefaultWidth is used as given.
            int devW = this.getContext().getResources()
                    .getDisplayMetrics().widthPixels * 90 / 100;
            this.defaultWidth = devW;
        }
        return this.defaultWidth;
    }

    private void setVisibilitySuper(int visibility) {
        // Reaches View's setVisibility directly, skipping the animated override.
        super.setVisibility(visibility);
    }

    public void setDefaultWidth(int defaultWidth) {
        this.defaultWidth = defaultWidth;
    }
}
