/*
 * A GridLayoutManager that only passes each constructor's arguments to the matching superclass
 * constructor, so it lays items out exactly like GridLayoutManager; the four-argument constructor
 * lets it be named from an XML layout.
 */
package com.oblebex.xuanwheel.feature.gif;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class GifLayout extends GridLayoutManager {

    public GifLayout(Context context,AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GifLayout(Context context, int spanCount) {
        super(context, spanCount);
    }

    public GifLayout(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

}
