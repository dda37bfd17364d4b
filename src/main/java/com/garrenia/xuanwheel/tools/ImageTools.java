/*
 * Static bitmap helpers: the round crop is handed to ImageProcessor, the flip draws through a
 * matrix that negates x, and resizing filters while it scales.
 */
package com.garrenia.xuanwheel.tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.oblebex.xuanwheel.utils.ImageProcessor;

public class ImageTools {

    /**
     * The largest centred circle of the bitmap, on a transparent square.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        return ImageProcessor.toRoundBitmap(bitmap);
    }

    /**
     * Mirrored left to right.
     */
    public static Bitmap toFlipBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // Width and height are set independently, so a 200x100 bitmap resized to 100x100 is
        // squashed, not cropped.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
