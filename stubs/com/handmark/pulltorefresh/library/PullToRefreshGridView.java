/* Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library; not served by any registry here):
 * the pull-to-refresh frame around a GridView, which takes the grid attributes of the layout. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        // the frame keeps the layout's id
        gridView.setId(android.R.id.list);
        return gridView;
    }

    @Override
    protected boolean isReadyForPull(boolean atEnd) {
        return !getRefreshableView().canScrollList(atEnd ? 1 : -1);
    }

    /**
     * Shown over the grid while the grid has no items.
     */
    public void setEmptyView(View emptyView) {
        addView(emptyView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        getRefreshableView().setEmptyView(emptyView);
    }
}
