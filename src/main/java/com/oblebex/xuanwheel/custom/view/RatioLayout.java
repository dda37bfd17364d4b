/*
 * Makes every child square by turning whichever incoming dimension decides into an exact size for
 * both axes, then letting the normal FrameLayout measure run.
 */
package com.oblebex.xuanwheel.custom.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout that is always as tall as it is wide, so grid cells stay square whatever their
 * picture is.
 */
public class RatioLayout extends FrameLayout {

    public RatioLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A fixed width decides the side. In the horizontal grids the width is left open and the
        // row height is fixed, so the height decides it there.
        int side = View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY
                && View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED
                ? View.MeasureSpec.getSize(heightMeasureSpec)
                : View.MeasureSpec.getSize(widthMeasureSpec);
        // Both specs are EXACTLY the same side, so FrameLayout measures itself and its children as
        // a square. Width EXACTLY 300 with any height gives 300 x 300; width UNSPECIFIED with
        // height EXACTLY 120 gives 120 x 120.
        int squareSpec = View.MeasureSpec.makeMeasureSpec(side, View.MeasureSpec.EXACTLY);
        super.onMeasure(squareSpec, squareSpec);
    }
}
