/*
 * Staggered grid layout manager whose horizontal scrolling can be suspended from outside. Callers
 * flip two flags through the setters, and canScrollHorizontally reports false while either flag is
 * set. The RecyclerView then ignores horizontal drags until both flags are cleared. Measuring is
 * left entirely to the superclass.
 */
package com.oblebex.xuanwheel.utils.MainViewMyStaggeredLayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class MyStaggeredLayout extends StaggeredGridLayoutManager {


    private boolean isHeaderClicked = false;
    private boolean isPictureLongClicked = false;


    public MyStaggeredLayout(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public MyStaggeredLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyStaggeredLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, boolean isHeaderClicked) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.isHeaderClicked = isHeaderClicked;
    }

    public void setHeaderClicked(boolean clicked){
        isHeaderClicked = clicked;
    }

    public void setPictureLongClicked(boolean clicked){
        isPictureLongClicked = clicked;
    }

    @Override
    public boolean canScrollHorizontally() {
        // Both flags must be false and the grid itself must scroll horizontally; with a vertical
        // orientation the result is false whatever the flags hold.
        return super.canScrollHorizontally() && !isHeaderClicked && !isPictureLongClicked;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }
}
