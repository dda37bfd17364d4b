/*
 * Static fields hold one drawing's state for the whole process. The Paint is a single shared
 * object, so a width or colour one user sets on it is what all the others draw with.
 */
package com.garrenia.xuanwheel.utils.diy;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Drawing state shared by the drawing screen, its tools and its view.
 */
public class DrawAttribute {
    /** Size of the drawing canvas, set by DiyDrawActivity. */
    public static int screenWidth;
    public static int screenHeight;
    /** The brush. */
    public static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Colour of a pressed background button. */
    public static int backgroundOnClickColor = Color.LTGRAY;

    /**
     * Brush widths, thinnest first.
     */
    public enum DrawStatus {
        PAINT_SIZE_1, PAINT_SIZE_2, PAINT_SIZE_3, PAINT_SIZE_4
    }
}
