/*
 * Makes a square cell by measuring with the width spec in both directions, so the height always
 * equals whatever width the parent grid offers.
 */
package com.garrenia.xuanwheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A square cell of the picture library: as tall as the grid makes it wide.
 */
public class EditerImgLayout extends RelativeLayout {

    public EditerImgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
