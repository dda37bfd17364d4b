/*
 * Passes every size change from onSizeChanged to one optional listener after the layout's own
 * handling; a new listener replaces the old one and null stops the reports.
 */
package com.garrenia.xuanwheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports its size changes, e.g. when the soft keyboard shows or hides.
 */
public class ResizeLayout extends LinearLayout {
    private OnResizeListener listener;

    public interface OnResizeListener {
        /**
         * New width and height first, then the old ones, which are 0 on the first layout.
         */
        void OnResize(int w, int h, int oldw, int oldh);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.OnResize(w, h, oldw, oldh);
        }
    }
}
