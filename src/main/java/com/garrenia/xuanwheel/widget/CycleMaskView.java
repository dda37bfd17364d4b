/*
 * Paints MASKCOLOR over the part of the view outside an ellipse inset 2 px from each edge, so
 * whatever lies beneath shows only through that round opening. MASKCOLOR is static, so a change to
 * it affects every instance on its next draw.
 */
package com.garrenia.xuanwheel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

public class CycleMaskView extends View {
    public static int MASKCOLOR = 0xFF000000;

    Paint paint = new Paint();
    Path mPath = new Path();

    @SuppressLint("ResourceAsColor")
    public CycleMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(android.R.color.white));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        mPath.arcTo(new RectF(2, 2, getWidth() - 2, getHeight() - 2), 0, 359.9f);
        // DIFFERENCE removes the ellipse from the clip, so drawColor only reaches the area outside
        // it.
        canvas.clipPath(mPath, Region.Op.DIFFERENCE);
        canvas.drawColor(MASKCOLOR);
        super.onDraw(canvas);
    }

}
