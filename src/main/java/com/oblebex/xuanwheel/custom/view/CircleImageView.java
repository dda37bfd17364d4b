/*
 * Builds the circle path in onSizeChanged, once the size is known, and clips the canvas to it
 * around the ImageView's own drawing in onDraw.
 */
package com.oblebex.xuanwheel.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its drawable clipped to the largest circle inside its padding. Any drawable
 * works (bitmaps, Glide's drawables and transitions, plain colours), because the clip is applied
 * to the canvas rather than to the picture.
 */
public class CircleImageView extends ImageView {

    private final Path mClipPath = new Path();

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Padding is excluded, e.g. a 100 x 80 view with 10 padding all round gets a circle of
        // radius 30 centred at (50, 40).
        float contentW = w - getPaddingLeft() - getPaddingRight();
        float contentH = h - getPaddingTop() - getPaddingBottom();
        mClipPath.reset();
        mClipPath.addCircle(getPaddingLeft() + contentW / 2, getPaddingTop() + contentH / 2,
                Math.min(contentW, contentH) / 2, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the clip from reaching anything drawn after the image.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
