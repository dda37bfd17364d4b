// Stand-in for the BubbleSeekBar library (com.xw.repo), which no registry here serves: only the members this app calls.
package com.xw.repo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garrenia.xuanwheel.R;

/**
 * A horizontal seek bar: a grey track, the filled part up to the thumb, and the thumb. Range,
 * start value, sections and whole-number steps come from the bsb_* attributes.
 */
public class BubbleSeekBar extends View {

    /**
     * Fixed colours: this stub reads no bsb_track_color, bsb_second_track_color or
     * bsb_thumb_color, which the library's bar takes from its XML attributes.
     */
    private static final int TRACK_COLOR = 0xFFD7D7D7;
    private static final int FILL_COLOR = 0xFF3F51B5;

    private final float mMin;
    private final float mMax;
    /**
     * When above 0, a released thumb snaps to the nearest of this many equal sections.
     */
    private final int mSectionCount;
    /**
     * When false, the progress moves in whole numbers.
     */
    private final boolean mIsFloat;
    private final float mTrackSize;
    private final float mThumbRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mProgress;
    private OnProgressChangedListener mListener;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar);
        mMin = a.getFloat(R.styleable.BubbleSeekBar_bsb_min, 0f);
        mMax = a.getFloat(R.styleable.BubbleSeekBar_bsb_max, 100f);
        mSectionCount = a.getInteger(R.styleable.BubbleSeekBar_bsb_section_count, 0);
        mIsFloat = a.getBoolean(R.styleable.BubbleSeekBar_bsb_is_float, false);
        mProgress = normalize(a.getFloat(R.styleable.BubbleSeekBar_bsb_progress, mMin));
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        mTrackSize = 3 * density;
        mThumbRadius = 9 * density;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    /**
     * Moves the thumb to the given value (kept inside the range) and reports it.
     */
    public void setProgress(float progress) {
        mProgress = normalize(progress);
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(getProgress(), getProgressFloat());
        }
    }

    public int getProgress() {
        return Math.round(mProgress);
    }

    public float getProgressFloat() {
        return mProgress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mThumbRadius * 20) + getPaddingLeft() + getPaddingRight();
        int height = (int) (mThumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Draws no bubble indicator, section marks or section text, all of which the library's bar can
     * show.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float left = trackLeft();
        float right = trackRight();
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float thumbX = left + (right - left) * (mProgress - mMin) / (mMax - mMin);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mTrackSize);
        mPaint.setColor(TRACK_COLOR);
        canvas.drawLine(left, cy, right, cy, mPaint);
        mPaint.setColor(FILL_COLOR);
        canvas.drawLine(left, cy, thumbX, cy, mPaint);
        canvas.drawCircle(thumbX, cy, mThumbRadius, mPaint);
    }

    /**
     * Down and move put the thumb under the finger and report onProgressChanged. Up snaps to a
     * section if there are any, then reports getProgressOnActionUp and getProgressOnFinally.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            // Any touch on the view moves the thumb here, while the library's bar starts a drag
            // only on the thumb unless bsb_touch_to_seek is set.
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // falls through
            case MotionEvent.ACTION_MOVE:
                float fraction = (event.getX() - trackLeft()) / (trackRight() - trackLeft());
                moveTo(normalize(mMin + fraction * (mMax - mMin)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // Snaps whenever sections exist, while the library's bar adjusts to a section mark
                // on release only when bsb_auto_adjust_section_mark is set.
                if (mSectionCount > 0) {
                    float step = (mMax - mMin) / mSectionCount;
                    moveTo(mMin + Math.round((mProgress - mMin) / step) * step);
                }
                if (mListener != null) {
                    mListener.getProgressOnActionUp(getProgress(), getProgressFloat());
                    mListener.getProgressOnFinally(getProgress(), getProgressFloat());
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float progress) {
        if (progress != mProgress) {
            setProgress(progress);
        }
    }

    /**
     * Keeps a value inside the range, in whole numbers unless bsb_is_float is set.
     */
    private float normalize(float progress) {
        float value = Math.max(mMin, Math.min(mMax, progress));
        return mIsFloat ? value : Math.round(value);
    }

    private float trackLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    public interface OnProgressChangedListener {

        void onProgressChanged(int progress, float progressFloat);

        void getProgressOnActionUp(int progress, float progressFloat);

        void getProgressOnFinally(int progress, float progressFloat);
    }
}
