/*
 * Lays its children out itself in onLayout, ignoring their layout params: it finds the pivot,
 * sizes the radius from the largest child side, then spreads the children at equal angles from 0
 * to 90 degrees. Children keep the sizes measured by FrameLayout's onMeasure.
 */
package com.oblebex.xuanwheel.custom.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Overlay over the recent list that fans its child icons out on a quarter circle, from straight
 * right to straight down, around the centre of the top-left cell of the 2 x 3 page, where the
 * list's "+" header sits. It starts hidden; RecentView shows and hides it on header clicks.
 */
public class ArcMenu extends FrameLayout {

    private static final int COLUMNS = 3;
    private static final int ROWS = 2;

    public ArcMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // Centre of the top-left cell, e.g. a 600 x 400 view gives a pivot of (100, 100).
        float pivotX = width / (2f * COLUMNS);
        float pivotY = height / (2f * ROWS);

        int count = getChildCount();
        int maxChild = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        // The widest reach that keeps every icon inside the view.
        float radius = Math.min(width - pivotX, height - pivotY) - maxChild / 2f;

        // E.g. with that 600 x 400 view and 80-pixel icons the radius is min(500, 300) - 40 = 260,
        // and three icons go at 0, 45 and 90 degrees.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // A single child sits straight right of the pivot; otherwise the first is at 0 and the
            // last at 90 degrees.
            double angle = count > 1 ? Math.PI / 2 * i / (count - 1) : 0;
            int cx = (int) (pivotX + radius * Math.cos(angle));
            int cy = (int) (pivotY + radius * Math.sin(angle));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Centred on the arc point; right and bottom are left plus width and top plus height,
            // so odd sizes keep their size.
            child.layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
        }
    }
}
