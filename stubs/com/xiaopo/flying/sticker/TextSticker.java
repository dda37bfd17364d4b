// Stand-in for the StickerView library (com.xiaopo.flying.sticker), which no registry here serves: only the members this app calls.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * A sticker that shows text, one line per line break, at 28sp. resizeText fits its box to the
 * text.
 */
public class TextSticker extends Sticker {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] mLines = {""};
    private int mWidth;
    private int mHeight;

    public TextSticker(Context context) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28,
                context.getResources().getDisplayMetrics()));
    }

    public TextSticker setText(String text) {
        mLines = text.split("\n");
        return this;
    }

    public TextSticker setTextColor(int color) {
        mPaint.setColor(color);
        return this;
    }

    /**
     * Sizes the box to the widest line and the height of all lines.
     */
    public TextSticker resizeText() {
        float width = 0;
        for (String line : mLines) {
            width = Math.max(width, mPaint.measureText(line));
        }
        mWidth = (int) Math.ceil(width);
        mHeight = (int) Math.ceil(mPaint.getFontSpacing() * mLines.length);
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws from the canvas origin without concatenating the sticker's matrix, unlike the
        // library's TextSticker, which applies that matrix before drawing its text.
        float baseline = -mPaint.ascent();
        for (String line : mLines) {
            canvas.drawText(line, 0, baseline, mPaint);
            baseline += mPaint.getFontSpacing();
        }
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }
}
