package com.oblebex.xuanwheel.feature.main.callback;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;

import com.oblebex.xuanwheel.framework.BaseAdapter;

/**
 * Forwards drag start, movement and release of RecyclerView items. On release it adds the item's
 * starting window position to the offset.
 */
public class MainTouchHelperCallback extends ItemTouchHelper.Callback {
    private int position = -1;
    private MainItemTouchCallback mTouchCallback;
    private boolean preActive = false;
    private boolean mPreDrag = true; // whether the previous frame had a non-zero offset
    /**
     * {-1, -1} means no start point is stored. It is reset after every release.
     */
    int[] originPosition = {-1, -1};

    public MainTouchHelperCallback(MainItemTouchCallback touchCallback) {
        this.mTouchCallback = touchCallback;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //设置拖拽方向
        int dragFlags = makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN,0);
        // Header items return no flags, so they cannot be dragged.
        if (viewHolder.getItemViewType() == BaseAdapter.TYPE_HEADER) dragFlags = 0;

        // Invisible items cannot be dragged either.
        if (viewHolder.itemView.getVisibility() == View.INVISIBLE) dragFlags = 0;

        return dragFlags;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // 返回false ， 禁用拖拽
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * overrides the parent method
     * get current recyclerView's child , x , y
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // detect action is move or not
        boolean hasOffset = dX != 0 || dY != 0;

        if (mTouchCallback != null) {
            boolean liftedUp = false;
            // A release is the first frame that is no longer active after an active one.
            // ItemTouchHelper keeps drawing while the item animates back.
            if (preActive && !isCurrentlyActive) {
                // if lift up event activated

                // print location on screen
                int[] arr = new int[2];
                recyclerView.getLocationOnScreen(arr);
                Log.e("onChildDraw", "dx= " + dX + " dy=" + dY);
                Log.e("Recycle", "ax= " + arr[0] + " ay=" + arr[1]);

                // The reported point is the start position plus the offset. For example, an item
                // at (100, 400) dragged by (50, -30) gives (150, 370).
                mTouchCallback.onLiftUp(dX + originPosition[0],
                        dY + originPosition[1], position);

                // The reset makes the next drag record its own start point in getMoveThreshold.
                originPosition[0] = -1;
                originPosition[1] = -1;
                liftedUp = true;
            }

            // Drag start fires once: on the first frame with a nonzero offset after a zero one,
            // and never in the release frame.
            if (!liftedUp && !mPreDrag && hasOffset) {
                // if current item starts being dragged
                mTouchCallback.onChildDragged();
            }

            // This runs on every frame, including the release frame.
            mTouchCallback.onMoving(dX, dY, position);
        }

        // The previous-frame state must be saved only after the checks above have compared against
        // it.
        preActive = isCurrentlyActive;
        mPreDrag = hasOffset;

        // super applies the offset to the item view. Without it the item would not follow the
        // finger.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
        // This is used as a hook during a drag to record the adapter position and the start point.
        position = viewHolder.getAdapterPosition();

        // Only the first call after a reset stores the location, so later calls in the same drag
        // keep the original start.
        if (originPosition[0] < 0 && originPosition[1] < 0) {
            // if origin position is not stored

            // print touched picture's location on window
            viewHolder.itemView.getLocationInWindow(originPosition);
            Log.e("Recycle", "Long Pressed x=" + originPosition[0]
                    + " y=" + originPosition[1]);
        }

        // set disabled flag to avoid recyclerView's auto scroll
        mTouchCallback.avoidRecyclerViewScroll();

        // The threshold itself is left unchanged.
        return super.getMoveThreshold(viewHolder);
    }

}
