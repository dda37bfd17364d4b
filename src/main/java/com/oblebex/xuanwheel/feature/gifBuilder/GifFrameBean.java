/*
 * Pairs a GIF frame's original bitmap with a colour-reduced copy. The original never changes, so
 * setColor can be called again and again with new thresholds. Each call recomputes from the
 * untouched source, so earlier reductions do not stack up.
 */
package com.oblebex.xuanwheel.feature.gifBuilder;

import android.graphics.Bitmap;

import com.oblebex.xuanwheel.utils.ImageProcessor;

/**
 * One frame of a loaded GIF: the decoded bitmap and the version reduced to the wheel's colours
 * by the per-channel threshold of setColor.
 */
public class GifFrameBean {

    private final Bitmap mOriginBitmap;
    private Bitmap mCurrentBitmap;

    public GifFrameBean(Bitmap bitmap) {
        mOriginBitmap = bitmap;
        // Until setColor runs, the current bitmap is the same object as the original.
        mCurrentBitmap = bitmap;
    }

    /**
     * Placeholder without bitmaps, for the add tile at position 0 of the frame list.
     */
    public static GifFrameBean EmptyBean() {
        // Both getters return null for this bean, since it holds no bitmap.
        return new GifFrameBean(null);
    }

    /**
     * Regenerates the current bitmap from the original: a channel below its threshold becomes 0,
     * otherwise 255. Runs off the main thread in GifBuilderPresenter.
     */
    public void setColor(int r, int g, int b) {
        mCurrentBitmap = ImageProcessor.changeColorStage(mOriginBitmap, r, g, b);
    }

    public Bitmap getCurrentBitmap() {
        return mCurrentBitmap;
    }

    public Bitmap getOriginBitmap() {
        return mOriginBitmap;
    }
}
