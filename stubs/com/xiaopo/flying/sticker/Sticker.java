// Stand-in for the StickerView library (com.xiaopo.flying.sticker), which no registry here serves: only the members this app calls.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Something drawn on top of a StickerView. It draws itself in its own box (0, 0, width, height);
 * the matrix places that box on the view.
 */
public abstract class Sticker {

    private final Matrix mMatrix = new Matrix();

    Matrix getMatrix() {
        return mMatrix;
    }

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * True when the view point (x, y) falls inside the placed box.
     */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
