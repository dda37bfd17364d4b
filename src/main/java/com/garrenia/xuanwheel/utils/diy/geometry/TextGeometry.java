/*
 * Draws a string along the bottom edge of a box that geometryMatrix moves, scales and rotates. The
 * constructor centres the box in the container's measured size and records its four corners, with
 * the bottom edge at baseline. drawGraphic maps the corners through the current matrix, sizes the
 * text from the mapped bottom edge, turns the canvas to that edge's angle around its left end,
 * draws, and turns it back.
 */
package com.garrenia.xuanwheel.utils.diy.geometry;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 文字几何图形
 */
public class TextGeometry extends BasicGeometry {

    private String words;
    private float baseline;

    /**
     * Corners as x,y pairs: top-left, bottom-left, bottom-right, top-right; the text runs along
     * points 1 to 2.
     */
    private float[] vertexs;
    private float[] vertexs_dst;
    private Path path = new Path();

    public TextGeometry(View containter,Paint paint, String words){
        super(paint);
        //中心对称的原点
        geometryMatrix.setTranslate(containter.getMeasuredWidth()/2-width/2f, containter.getMeasuredHeight()/2-height/2f);

        /*文字框顶点坐标*/
        vertexs = new float[8];
        /*变换后文字框顶点坐标*/
        vertexs_dst = new float[8];

        // For n characters the baseline sits at height*(0.5 + 1/(2n)), e.g. 0.75*height for two
        // characters; empty words count as one.
        baseline = (float) (height * (0.5+1f/(2.0 * Math.max(1, words.length()))));

        /*文字框顶点坐标0,1*/
        vertexs[0] = 0;vertexs[1] = 0;
        /*文字框顶点坐标2,3*/
        vertexs[2] = 0;vertexs[3] = baseline;
        /*文字框顶点坐标4,5*/
        vertexs[4] = width;vertexs[5] = baseline;
        /*文字框顶点坐标6,7*/
        vertexs[6] = width;vertexs[7] = 0;

        this.words = words;
    }
    @Override
    public void drawGraphic(Canvas canvas) {

        geometryMatrix.mapPoints(vertexs_dst, vertexs);
        // The mapped edge length is split over the characters with 10% to spare: 220 px for two
        // characters gives size 100.
        paint.setTextSize(getDistance(vertexs_dst[2],vertexs_dst[3],vertexs_dst[4],vertexs_dst[5])/(Math.max(1, words.length())*1.1f));
        float rotation = (float) Math.toDegrees(Math.atan2(vertexs_dst[5] - vertexs_dst[3], vertexs_dst[4] - vertexs_dst[2]));
        if (rotation != 0)
            canvas.rotate(rotation, vertexs_dst[2], vertexs_dst[3]);

        canvas.drawText(words, vertexs_dst[2], vertexs_dst[3], paint);
        //矫正Canvas
        if (rotation != 0)
            canvas.rotate(-rotation, vertexs_dst[2], vertexs_dst[3]);
    }
    private float getDistance(float startX,float startY,float endX,float endY){
        return (float) Math.sqrt(Math.pow(endX-startX,2)+Math.pow(endY-startY,2));
    }
}
