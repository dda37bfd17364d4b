/* Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library; not served by any registry here):
 * a frame around a scrolling view that asks its listener for more when the user pulls on past the
 * view's start or end. While it refreshes, a spinner shows at that side until onRefreshComplete. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /**
     * The side the user pulls at: the start (down) or the end (up) of the content.
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private T refreshableView;
    private ProgressBar spinner;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;
    /** How far a finger pulls past the end before a refresh starts. */
    private final int pullDistance;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A bare spinner stands in for the library's loading layout, which also shows a label and
        // an indicator image.
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the content is scrolled as far as it goes towards its end, or its start.
     */
    protected abstract boolean isReadyForPull(boolean atEnd);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Refreshes as if the user had pulled.
     */
    public void setRefreshing(boolean doScroll) {
        // doScroll is ignored and the spinner just appears, whereas the library scrolls its header
        // into view when doScroll is true.
        startRefresh();
    }

    public void onRefreshComplete() {
        refreshing = false;
        spinner.setVisibility(GONE);
    }

    /**
     * Watches every gesture, also on an empty view, and lets the children have it as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing) {
            float pulled = ev.getY() - downY;
            boolean atEnd = mode == Mode.PULL_FROM_END;
            if ((atEnd ? -pulled : pulled) > pullDistance && isReadyForPull(atEnd)) {
                startRefresh();
            }
        }
        return true;
    }

    private void startRefresh() {
        refreshing = true;
        boolean atEnd = mode == Mode.PULL_FROM_END;
        ((LayoutParams) spinner.getLayoutParams()).gravity =
                Gravity.CENTER_HORIZONTAL | (atEnd ? Gravity.BOTTOM : Gravity.TOP);
        spinner.setVisibility(VISIBLE);
        spinner.requestLayout();
        if (listener != null) {
            if (atEnd) {
                listener.onPullUpToRefresh(this);
            } else {
                listener.onPullDownToRefresh(this);
            }
        }
    }
}
