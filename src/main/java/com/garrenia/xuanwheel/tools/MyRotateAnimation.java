/*
 * Pausing works by changing the clock the animation sees: while paused, time stays at the pause
 * moment, and afterwards every pause's length is subtracted, so the angle carries on from where it
 * stopped.
 */
package com.garrenia.xuanwheel.tools;

import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

/**
 * A rotation that can be held at its current angle and carried on from there.
 */
public class MyRotateAnimation extends RotateAnimation {
    private boolean paused;
    private long pausedAt;
    /** Time spent paused, taken off the clock the animation sees. */
    private long pausedTotal;

    public MyRotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue,
                             int pivotYType, float pivotYValue) {
        super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        // E.g. a pause at 1000 ms and a resume at 1500 ms give pausedTotal 500, so at 2000 ms the
        // rotation is drawn as it would be at 1500 ms.
        long time = paused ? pausedAt : currentTime;
        return super.getTransformation(time - pausedTotal, outTransformation);
    }

    public void pause() {
        // Repeated pause or resume calls are ignored, so no span is counted twice.
        if (!paused) {
            paused = true;
            pausedAt = AnimationUtils.currentAnimationTimeMillis();
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            pausedTotal += AnimationUtils.currentAnimationTimeMillis() - pausedAt;
        }
    }
}
