/*
 * Base for shapes on the DIY drawing: subclasses implement drawGraphic to paint inside the box
 * through geometryMatrix, while the drawing view changes that matrix directly through getMatrix,
 * so a shape never tracks its own position.
 */
package com.garrenia.xuanwheel.utils.diy.geometry;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.garrenia.xuanwheel.utils.diy.DrawAttribute;

/**
 * A shape laid on the drawing: a box of width x height placed by geometryMatrix, which the
 * drawing view moves, scales and turns with the user's fingers.
 */
public abstract class BasicGeometry {
    protected Matrix geometryMatrix = new Matrix();
    protected Paint paint;
    /** The box starts as a square of half the canvas width. */
    protected float width = DrawAttribute.screenWidth / 2f;
    protected float height = DrawAttribute.screenWidth / 2f;

    public BasicGeometry(Paint paint) {
        this.paint = paint;
    }

    /**
     * Returns the field itself, so changes made by the caller move the shape on the next draw.
     */
    public Matrix getMatrix() {
        return geometryMatrix;
    }

    public abstract void drawGraphic(Canvas canvas);
}
