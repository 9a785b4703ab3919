/*
 * Tab built on a LinearLayout whose children are looked up by id on each call: a DonutChart, a
 * name TextView, a count TextView and an icon ImageView. Setters fetch the child, update it and
 * invalidate; the cached fields are overwritten on each lookup, so children must be inflated
 * before any setter runs. While pressed the tab is dimmed, and setSelected passes selection to the
 * chart and switches name and count between bold and normal.
 */
package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrizo.mobile.android.evrizo.R;

import java.util.ArrayList;

import unnamed.DonutPortion;
import unnamed.UiUtils;

public class DonutTabItem extends LinearLayout implements View.OnTouchListener,
        View.OnClickListener {
    public DonutChart chart = null;
    public TextView nameView = null;
    public TextView countView = null;

    /**
     * Reused across setPortions calls, and the chart holds this same list.
     */
    public ArrayList<DonutPortion> portions;

    public DonutTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setOnTouchListener(this);
    }

    public DonutTabItem(Context context) {
        super(context);
        setOnClickListener(this);
        setOnTouchListener(this);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Dims to 60% while pressed. UP and CANCEL both restore full opacity, so a gesture
                // cut off by the parent does not leave the tab dimmed.
                setAlpha(0.6f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1.0f);
                break;
        }
        // Returns false so the event still reaches the view's own touch handling and its click
        // listener.
        return false;
    }

    public final void setPortions(DonutPortion... values) {
        if (portions == null) {
            portions = new ArrayList<>();
        }
        // Emptied and refilled in place, so the chart, which keeps this list, sees the new values;
        // calling with no arguments leaves an empty ring.
        portions.clear();
        for (int i = 0; i < values.length; i++) {
            portions.add(values[i]);
        }
        // Needs a donut_chart child; setChartPortions invalidates the chart itself.
        chart = findViewById(R.id.donut_chart);
        chart.setChartPortions(portions);
    }

    public void setCount(int count) {
        countView = findViewById(R.id.donut_tab_count);
        if (countView != null) {
            // Count is turned into decimal text, 7 becoming 7, and a missing count view is
            // skipped.
            countView.setText(count + "");
        }
        invalidate();
    }

    @Override
    public final void onClick(View view) {

    }

    @Override
    public void setSelected(boolean selected) {
        // Does not call super, so the layout's own selected state and its passing down to children
        // are untouched. Each child is looked up again, and null children are skipped.
        chart = findViewById(R.id.donut_chart);
        nameView = findViewById(R.id.donut_tab_name);
        countView = findViewById(R.id.donut_tab_count);

        if (selected) {
            if (chart != null) {
                chart.setSelected(true);
            }
            if (nameView != null) {
                // Builds a bold variant of the current typeface, keeping its family.
                nameView.setTypeface(Typeface.create(nameView.getTypeface(), Typeface.BOLD));
            }
            if (countView != null) {
                countView.setTextColor(UiUtils.getPrimaryTextColor(this.getContext()));
                countView.setTypeface(Typeface.create(nameView.getTypeface(), Typeface.BOLD));
            }
        } else {
            if (chart != null) {
                chart.setSelected(false);
            }
            if (nameView != null) {
                nameView.setTypeface(Typeface.create(nameView.getTypeface(), Typeface.NORMAL));
            }
            if (countView != null) {
                // Both branches set the same primary text color; only the weight differs.
                countView.setTextColor(UiUtils.getPrimaryTextColor(this.getContext()));
                countView.setTypeface(Typeface.create(nameView.getTypeface(), Typeface.NORMAL));
            }
        }
        invalidate();
    }

    public void setTabIconHidden(boolean hidden) {
        ImageView iv = findViewById(R.id.donut_tab_icon);
        if (hidden) {
            iv.setVisibility(VISIBLE);
        } else {
            iv.setVisibility(GONE);
        }
        invalidate();
    }

    public void setTabIconImage(int id) {
        ImageView iv = findViewById(R.id.donut_tab_icon);
        iv.setImageResource(id);
        invalidate();
    }

    public void setTabIconVisible(boolean visible) {
        ImageView iv = findViewById(R.id.donut_tab_icon);
        if (visible) {
            // Unlike GONE, INVISIBLE keeps the icon's space in the row.
            iv.setVisibility(VISIBLE);
        } else {
            iv.setVisibility(INVISIBLE);
        }
        invalidate();
    }

    public void setTabTitle(String title) {
        nameView = findViewById(R.id.donut_tab_name);
        // Needs a donut_tab_name child.
        nameView.setText(title);
        invalidate();
    }
}
