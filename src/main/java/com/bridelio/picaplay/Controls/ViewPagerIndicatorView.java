/*
 * Shows one ImageView dot per page in a centred horizontal row. init rebuilds the row from
 * scratch, spaces the dots by spacing dp converted to pixels, and selects dot 0. setSelection then
 * swaps drawables so that only the dot at the given position shows drawableOn. setSelection uses
 * the drawables that init stored, so init must run first.
 */
package com.bridelio.picaplay.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ui.DisplayUtils;

/**
 * A row of page dots: init draws count dots spaced by spacing dp, setSelection marks one of them.
 */
public class ViewPagerIndicatorView extends LinearLayout {

    private int drawableOff;
    private int drawableOn;

    public ViewPagerIndicatorView(Context context) {
        super(context);
    }

    public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(int count, int drawableOff, int drawableOn, int spacing) {
        this.drawableOff = drawableOff;
        this.drawableOn = drawableOn;
        // Clearing the row first lets init be called again when the page count changes, without
        // doubling the dots.
        removeAllViews();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int gap = DisplayUtils.dip2px(getContext(), spacing);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(drawableOff);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The gap goes left of every dot except the first, so n dots have n - 1 gaps. For
            // example, 4 dots with spacing 6 give three 6 dp gaps.
            if (i > 0) {
                params.leftMargin = gap;
            }
            addView(dot, params);
        }
        setSelection(0);
    }

    public void setSelection(int position) {
        // A position outside 0..childCount-1 leaves every dot off.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == position ? drawableOn : drawableOff);
        }
    }
}
