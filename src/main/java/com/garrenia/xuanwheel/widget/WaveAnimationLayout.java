/*
 * On each touch down it records the point and runs a 400 ms ValueAnimator from 0 to 1; each tick
 * grows waveRadius and fades wavePaint, and dispatchDraw paints the circle over the children. The
 * state is shared, so a new touch moves the centre and its animator runs alongside any earlier
 * one.
 */
package com.garrenia.xuanwheel.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A clickable layout that sends a fading wave out from where it is touched.
 */
public class WaveAnimationLayout extends RelativeLayout {
    private Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float waveX;
    private float waveY;
    private float waveRadius;

    public WaveAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable, so the base onTouchEvent returns true and the rest of the gesture reaches
        // this layout.
        setClickable(true);
        setWillNotDraw(false);
        wavePaint.setColor(0xffffffff);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startWave(event.getX(), event.getY());
        }
        // The wave only decorates; click handling stays with the base class.
        return super.onTouchEvent(event);
    }

    private void startWave(float x, float y) {
        waveX = x;
        waveY = y;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // reaches the farthest corner as it fades out
                waveRadius = fraction * (float) Math.hypot(getWidth(), getHeight());
                // Alpha falls from 96 to 0, e.g. halfway through the circle is drawn at alpha 48
                // and reaches half the diagonal.
                wavePaint.setAlpha((int) (96 * (1 - fraction)));
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the wave covers them; before the first touch the radius is 0
        // and nothing is drawn.
        if (waveRadius > 0) {
            canvas.drawCircle(waveX, waveY, waveRadius, wavePaint);
        }
    }
}
