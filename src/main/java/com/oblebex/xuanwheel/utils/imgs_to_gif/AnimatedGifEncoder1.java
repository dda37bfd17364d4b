/*
 * Collects settings in fields and leaves all encoding to Square's GifEncoder. The first addFrame
 * creates the encoder, because only then is the size known. Call setRepeat, then start, then
 * setDelay and addFrame for each frame, then finish. start must come before the first addFrame,
 * because the encoder writes to mOut.
 */
package com.oblebex.xuanwheel.utils.imgs_to_gif;

import android.graphics.Bitmap;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Animated GIF writer with the classic AnimatedGifEncoder calls: setRepeat, start, setDelay before
 * each addFrame, finish. The encoding is done by Square's gifencoder, one frame at a time. The
 * first frame sets the size; later frames of another size are scaled to it.
 */
public class AnimatedGifEncoder1 {

    private int mRepeat;
    /**
     * 0 until set, which gives frames no delay.
     */
    private int mDelay;
    private OutputStream mOut;
    private GifEncoder mEncoder;
    private int mWidth;
    private int mHeight;

    /**
     * Loop count of the animation; 0 (the default) repeats forever. Set before the first frame.
     */
    public void setRepeat(int repeat) {
        mRepeat = repeat;
    }

    /**
     * Delay of the frames added after this call, in milliseconds.
     */
    public void setDelay(int ms) {
        mDelay = ms;
    }

    /**
     * Output to the stream, which finish() closes.
     */
    public void start(OutputStream os) {
        mOut = os;
    }

    public void start(String file) throws IOException {
        start(new BufferedOutputStream(new FileOutputStream(file)));
    }

    public void addFrame(Bitmap bitmap) throws IOException {
        if (mEncoder == null) {
            mWidth = bitmap.getWidth();
            mHeight = bitmap.getHeight();
            mEncoder = new GifEncoder(mOut, mWidth, mHeight, mRepeat);
        } else if (bitmap.getWidth() != mWidth || bitmap.getHeight() != mHeight) {
            // Scaled with filtering to the first frame's size and not cropped. For example, a
            // 200x100 bitmap after a 100x100 first frame is squeezed to 100x100.
            bitmap = Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, true);
        }
        // The row stride equals mWidth, so pixels holds the image row by row with no padding.
        int[] pixels = new int[mWidth * mHeight];
        bitmap.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
        // Each frame gets a new ImageOptions holding the delay that is current at this call.
        mEncoder.addImage(pixels, mWidth, new ImageOptions().setDelay(mDelay, TimeUnit.MILLISECONDS));
    }

    /**
     * Ends the file and closes the output. Without any frame the file holds an empty 1x1 screen.
     */
    public void finish() throws IOException {
        try {
            if (mEncoder == null) {
                // A 1x1 encoder is made so that finishEncoding still has an encoder to complete
                // the file.
                mEncoder = new GifEncoder(mOut, 1, 1, mRepeat);
            }
            mEncoder.finishEncoding();
        } finally {
            // In finally, so the stream is closed even when encoding throws.
            mOut.close();
        }
    }
}
