/*
 * Draws a circular ring for a picture transfer by polling for progress instead of being sent
 * values. startLoad posts a Runnable on the view's queue that reads the callback, redraws and
 * posts itself again every POLL_DELAY ms. stop cancels the pending Runnable, resets the state and
 * redraws an empty view; it is reached at 100, on forceStop or when the callback is removed. The
 * arc's bounds are recomputed whenever the size changes, and all of this runs on the UI thread.
 */
package com.oblebex.xuanwheel.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.oblebex.xuanwheel.feature.main.callback.MainPictureLoadProgressCallBack;
import com.garrenia.xuanwheel.R;

/**
 * Ring that shows how far a picture has been sent. After startLoad it asks its callback for the
 * progress (0..100) every POLL_DELAY ms and draws that share of a circle, clockwise from the top.
 * At 100, or on forceStop, the polling ends and the ring is cleared.
 */
public class PictureLoadProgressBar extends View {

    /**
     * Poll interval in milliseconds, which comes to roughly 16 checks per second.
     */
    private static final int POLL_DELAY = 60;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRectF = new RectF();
    private MainPictureLoadProgressCallBack mCallBack;
    /**
     * Gates onDraw. It is true only between startLoad and stop, so a stopped bar draws nothing.
     */
    private boolean mLoading = false;
    private int mProgress = 0;

    private final Runnable mPollRunnable = new Runnable() {
        @Override
        public void run() {
            // With no callback the progress reads as 0, so polling keeps showing an empty ring
            // until something stops it.
            mProgress = mCallBack == null ? 0 : mCallBack.getLoadProgress();
            // A value at or above 100 ends the load at once. The bar is then cleared, so a full
            // ring is never drawn.
            if (mProgress >= 100) {
                stop();
                return;
            }
            invalidate();
            // The Runnable posts itself only after it has run, so at most one poll is ever
            // pending. removeCallbacks in startLoad and stop relies on this.
            postDelayed(this, POLL_DELAY);
        }
    };

    public PictureLoadProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 4 dp wide; updateRectF insets the ring by half of it.
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mPaint.setColor(ContextCompat.getColor(context, R.color.colorGreen));
    }

    public void setLoadProgressCallBack(MainPictureLoadProgressCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Stops any running load, since there is nothing left to ask.
     */
    public void removeLoadProgressCallBack() {
        mCallBack = null;
        stop();
    }

    /**
     * Fits the ring to the view's current size: the largest centred circle, inset by half the
     * stroke so the stroke is not cut off.
     */
    public void updateRectF() {
        float half = mPaint.getStrokeWidth() / 2;
        // Example: a 100 x 80 px view at density 2 has an 8 px stroke, so the radius is 40 - 4 =
        // 36, centred on (50, 40).
        float radius = Math.min(getWidth(), getHeight()) / 2f - half;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mRectF.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    /**
     * Starts (or restarts) polling the callback from the next frame on.
     */
    public void startLoad() {
        // The pending poll is removed first, so restarting mid-load never leaves two polling loops
        // running.
        removeCallbacks(mPollRunnable);
        mLoading = true;
        mProgress = 0;
        post(mPollRunnable);
    }

    public void forceStop() {
        stop();
    }

    private void stop() {
        removeCallbacks(mPollRunnable);
        mLoading = false;
        mProgress = 0;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateRectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mLoading) {
            return;
        }
        // The sweep grows clockwise from -90 degrees, which is 12 o'clock. Progress 25 gives a
        // 90-degree arc ending at 3 o'clock; multiplying by 360f does the math in float, so the
        // angle is not truncated.
        canvas.drawArc(mRectF, -90, 360f * mProgress / 100, false, mPaint);
    }
}
