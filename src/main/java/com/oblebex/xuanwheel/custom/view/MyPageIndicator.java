/*
 * Draws a pager indicator: a horizontal row of evenly spaced dots whose count and highlighted
 * index the owner pushes in. initIndicatorItems changes the count and forces a new measure, while
 * onPageSelected and onPageUnSelected only move the highlight and redraw. onMeasure and onDraw
 * both take their geometry from the same radius and spacing, so the measured width fits the drawn
 * row.
 */
package com.oblebex.xuanwheel.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.garrenia.xuanwheel.R;

/**
 * A row of dots, one per page, centred in the view. The selected page's dot is drawn in the
 * primary colour, the others in grey. A page index outside 0..count-1 (such as -1 when there are
 * no pages) simply matches no dot.
 */
public class MyPageIndicator extends View {

    /**
     * One paint is shared by all dots and recoloured for each one in onDraw, so nothing is
     * allocated while drawing.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;
    private final int mSelectedColor;
    private final int mNormalColor;
    private int mCount = 0;
    private int mSelected = -1;

    public MyPageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Radius and spacing are given in dp and converted to pixels. At density 2, for example,
        // each dot is 6 px across and the centres are 24 px apart.
        mRadius = 3 * density;
        mSpacing = 12 * density;
        mSelectedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        mNormalColor = ContextCompat.getColor(context, R.color.colorDarkGray);
    }

    /**
     * Sets how many dots there are. The selection is kept; callers select a page afterwards.
     */
    public void initIndicatorItems(int count) {
        // requestLayout is needed because the measured width depends on the count. invalidate
        // redraws the dots in case the size stays the same.
        mCount = count;
        requestLayout();
        invalidate();
    }

    public void onPageSelected(int position) {
        mSelected = position;
        invalidate();
    }

    /**
     * The highlight is cleared only if it is still on this page. An unselect of an old page that
     * arrives after a new page was selected leaves the new highlight in place.
     */
    public void onPageUnSelected(int position) {
        if (mSelected == position) {
            mSelected = -1;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes one spacing of width, so 5 dots at density 2 ask for 120 px plus padding.
        // resolveSize then applies the parent's limits.
        int width = (int) (mCount * mSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first centre sits half a spacing in from the row's left edge.
        float startX = (getWidth() - mCount * mSpacing) / 2 + mSpacing / 2;
        float cy = getHeight() / 2f;
        // Padding only enlarges the measured size; the row is centred on the full view width.
        // Example: width 200, 5 dots and spacing 24 give startX = (200 - 120) / 2 + 12 = 52, so
        // the centres fall at 52, 76, 100, 124 and 148 around the middle, 100.
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mSelected ? mSelectedColor : mNormalColor);
            canvas.drawCircle(startX + i * mSpacing, cy, mRadius, mPaint);
        }
    }
}
