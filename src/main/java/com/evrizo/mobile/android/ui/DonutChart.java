/*
 * Draws a ring chart in a square view two radii wide. Each DonutPortion becomes a band between
 * outerRect and innerRect, laid clockwise from the top. A selected chart also fills centerRect
 * with light gray. The radius is read once in the constructor, and every rectangle and the desired
 * size come from it, so it cannot change afterwards. One shared Paint draws everything, and
 * applyGradient swaps its shader before each shape; setChartPortions and setSelected store their
 * value and invalidate to trigger onDraw.
 */
package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.evrizo.mobile.android.evrizo.R;

import java.util.ArrayList;

import unnamed.DonutPortion;

public class DonutChart extends View {
    public final float radius;
    public final Paint paint;
    public final RectF outerRect;
    public final RectF innerRect;
    public final RectF centerRect;

    public Path path;

    public ArrayList<DonutPortion> chartPortions = null;

    public boolean selected = false;

    public DonutChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DonutChart, 0, 0);
        try {
            // Falls back to 20 when the attribute is absent; getDimension returns the value
            // already converted to pixels.
            radius = a.getDimension(
                    0,
                    20f);
        } finally {
            // Recycled in finally so the TypedArray goes back to the pool even if reading throws.
            a.recycle();
        }
        paint = new Paint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);  // set the join to round
        paint.setStrokeCap(Paint.Cap.ROUND); // set the paint cap to round too
        paint.setAntiAlias(true);
        paint.setStrokeWidth(radius / 14);

        Paint textPaint = new Paint();
        textPaint.setColor(-0x10000000);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(6);
        textPaint.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.SOLID));

        new Path();
        outerRect = new RectF();
        innerRect = new RectF();
        RectF borderRect = new RectF();
        centerRect = new RectF();

        float outBorderOffset = radius * 0.019f;
        borderRect.set(outBorderOffset, outBorderOffset,
                radius * 2 - outBorderOffset,
                radius * 2 - outBorderOffset);

        // Insets are fractions of the radius so the layout scales. With radius 100 the outer band
        // edge sits 3.8 px in and the inner edge 19.8 px in, a ring 16 px thick. The center disc
        // starts 24.8 px in, leaving a gap inside the ring.
        float outersOffset = radius * 0.038f;
        outerRect.set(outersOffset, outersOffset,
                radius * 2 - outersOffset,
                radius * 2 - outersOffset);

        float innersOffset = radius * 0.198f;
        innerRect.set(innersOffset, innersOffset,
                radius * 2 - innersOffset,
                radius * 2 - innersOffset);

        float centerOffset = radius * 0.248f;
        centerRect.set(centerOffset, centerOffset,
                radius * 2 - centerOffset,
                radius * 2 - centerOffset);
    }

    /**
     * Centers a radial shader on the view, with stops at 60% and 95% of radius minus 5; beyond the
     * last stop CLAMP keeps color2. Both callers pass one color twice, so the fill is effectively
     * solid.
     */
    public final void applyGradient(int color, int color2) {
        RadialGradient radialGradient = new RadialGradient(radius, radius, radius - 5, new int[]
                {color, color2}, new float[]{0.6f, 0.95f}, Shader.TileMode.CLAMP);
        paint.setShader(radialGradient);
    }

    /**
     * Reports this class's own selected field, the one setSelected writes, rather than the View's
     * state.
     */
    @Override
    public final boolean isSelected() {
        return selected;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A null list draws no bands, though the center disc may still be drawn.
        if (chartPortions != null) {
            // In Canvas angles 270 degrees is the top of the circle, since angles grow clockwise
            // from three o'clock.
            int startAngle = 270;
            for (int i = 0; i < chartPortions.size(); i++) {
                DonutPortion chartPortion = chartPortions.get(i);
                int val = chartPortion.total;
                int res = chartPortion.value;
                // Percentage share rounded to a whole number, so each band spans a multiple of 3.6
                // degrees: value 25 of total 100 gives 25% and 90 degrees.
                float per = (float) res * 100 / val;
                float search = Math.round(per);
                float sweepAngle;
                // A full share is drawn as 359.9 degrees, so the arc never spans a complete
                // 360-degree circle.
                if (search == 100) {
                    sweepAngle = 359.9f;
                } else {
                    sweepAngle = search * 3.6f;
                }

                int color;
                color = chartPortion.color;
                applyGradient(color, color);

                // The outer arc runs forward, the inner arc runs back from the end angle, and
                // close joins them into one filled band. With forceMoveTo false the arcs are
                // linked by straight edges.
                path = new Path();
                path.reset();
                path.arcTo(outerRect, startAngle, sweepAngle, false);
                int resetInt = (int) sweepAngle;
                path.arcTo(innerRect, startAngle + sweepAngle, -sweepAngle, false);
                path.close();
                canvas.drawPath(path, paint);
                // The start advances by the truncated sweep, wrapped to 0–359. A 33% share draws
                // 118.8 degrees but moves the start by 118; 270 plus 90 wraps to 0.
                startAngle = (startAngle + resetInt) % 360;
            }
        }
        if (selected) {
            // Drawn after the bands; centerRect lies inside innerRect, so the disc fills the hole
            // without covering any band.
            applyGradient(getContext().getColor(R.color.light_gray),
                    getContext().getColor(R.color.light_gray));
            canvas.drawOval(centerRect, paint);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The int cast binds before the multiplication: radius 20.7 gives 20 * 2 = 40, not 41.
        final int desiredWidth = (int) radius * 2;
        final int desiredHeight = (int) radius * 2;
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        // EXACTLY takes the parent's size, AT_MOST caps the diameter at the limit, and UNSPECIFIED
        // uses the diameter. The drawing is not scaled to whatever size results.
        if (widthMode == MeasureSpec.EXACTLY)
            width = widthSize;
        else if (widthMode == MeasureSpec.AT_MOST)
            width = Math.min(desiredWidth, widthSize);
        else
            width = desiredWidth;

        if (heightMode == MeasureSpec.EXACTLY)
            height = heightSize;
        else if (heightMode == MeasureSpec.AT_MOST)
            height = Math.min(desiredHeight, heightSize);
        else
            height = desiredHeight;

        setMeasuredDimension(width, height);
    }


    public void setChartPortions(ArrayList<DonutPortion> chartPortions) {
        // Keeps the caller's list itself, so later changes to it show up on the next redraw.
        this.chartPortions = chartPortions;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        // Does not call super, so the View's own selected and drawable state stay unchanged; only
        // this field drives the center disc.
        this.selected = selected;
        invalidate();
    }
}
