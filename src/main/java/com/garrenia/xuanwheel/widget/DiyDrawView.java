/*
 * Keeps three layers and composites them in onDraw: the background, centre-cropped; layerBitmap,
 * which receives brush and eraser strokes and the shapes laid down; and the current geometry,
 * drawn live through its matrix. onTouchEvent routes touches: while a shape is in hand they only
 * change its matrix through moveGeometry, otherwise they draw onto layerBitmap with the brush or
 * the eraser paint. layerBitmap is made lazily at the view's size on first need, so nothing can be
 * drawn or laid down before layout.
 */
package com.garrenia.xuanwheel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garrenia.xuanwheel.utils.diy.DrawAttribute;
import com.garrenia.xuanwheel.utils.diy.geometry.BasicGeometry;

/**
 * The drawing canvas of DiyDrawActivity. From the bottom up: the background picture, a layer of
 * brush strokes and laid-down shapes, and the shape in hand (text or sticker), which one finger
 * moves and two fingers scale and turn. A new shape, or none, lays the one in hand down.
 */
public class DiyDrawView extends View {
    /**
     * Lies under everything and strokes never touch it, so the eraser's CLEAR only uncovers it.
     */
    private Bitmap backgroundBitmap;
    /** The background is BackgroundUtil's colour bitmap, which it keeps and refills. */
    private boolean isColorBackground;
    /**
     * Made at the view's size by getLayerCanvas on first use and dropped by freeBitmaps.
     */
    private Bitmap layerBitmap;
    private Canvas layerCanvas;
    /**
     * The shape in hand, or null when touches draw; it only becomes part of layerBitmap when it is
     * replaced.
     */
    private BasicGeometry geometry;
    private Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Chooses between eraserPaint and DrawAttribute.paint for strokes; setEraser sets it and
     * setBrushBitmap clears it.
     */
    private boolean isEraser;
    private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Last touch point: for strokes the start of the next segment, for shape moves the last finger
     * position or two-finger midpoint.
     */
    private float lastX;
    private float lastY;
    /**
     * Finger spread and angle in degrees at the previous two-finger event; each move scales and
     * turns by the change since then.
     */
    private float lastDistance;
    private float lastAngle;

    public DiyDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR makes the pixels under an eraser stroke transparent in layerBitmap, so the
        // background drawn beneath shows through.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The canvas is DrawAttribute.screenWidth x screenHeight where the parent allows it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(DrawAttribute.screenWidth, widthMeasureSpec),
                resolveSize(DrawAttribute.screenHeight, heightMeasureSpec));
    }

    /**
     * isColor: the bitmap is the colour fill its caller keeps; a photo is recycled once replaced.
     */
    public void setBackgroundBitmap(Bitmap bitmap, boolean isColor) {
        // The old background is recycled only when it is a photo and a different bitmap: the same
        // bitmap set again, or a colour fill its caller still holds, must stay usable.
        if (backgroundBitmap != null && backgroundBitmap != bitmap && !isColorBackground) {
            backgroundBitmap.recycle();
        }
        backgroundBitmap = bitmap;
        isColorBackground = isColor;
        invalidate();
    }

    /**
     * Puts the picture in the middle as a shape in hand.
     */
    public void addStickerBitmap(Bitmap bitmap) {
        setBasicGeometry(new StickerGeometry(bitmap));
    }

    public void setBasicGeometry(BasicGeometry basicGeometry) {
        // Lays the old shape down by drawing it into the layer at its current matrix; before the
        // first layout there is no layer and the old shape is dropped.
        if (geometry != null && getLayerCanvas() != null) {
            geometry.drawGraphic(layerCanvas);
        }
        // Passing null leaves no shape in hand, so touches draw strokes again.
        geometry = basicGeometry;
        invalidate();
    }

    /**
     * Draws with DrawAttribute.paint in the colour; a null width keeps the current one.
     */
    public void setBrushBitmap(DrawAttribute.DrawStatus width, int color) {
        // The shared DrawAttribute.paint is changed in place, so anything else drawing with it
        // sees the new colour and width.
        Paint paint = DrawAttribute.paint;
        paint.setColor(color);
        // E.g. a width of ordinal 2 on a 720-pixel canvas gives 720 * 3 / 64 = 33.75.
        if (width != null) {
            // the widths go up in steps of a 64th of the canvas
            paint.setStrokeWidth(DrawAttribute.screenWidth * (width.ordinal() + 1) / 64f);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Leaves eraser mode, so picking a brush after the eraser makes the next strokes draw
        // again.
        isEraser = false;
    }

    /**
     * Touches now rub out strokes and laid-down shapes, down to the background.
     */
    public void setEraser(float width) {
        // Only the width changes here; CLEAR mode, stroke style and round caps were set once in
        // the constructor.
        eraserPaint.setStrokeWidth(width);
        isEraser = true;
    }

    /**
     * Recycles both bitmaps and clears the references so onDraw skips them; getLayerCanvas builds
     * a new layer if the view draws again.
     */
    public void freeBitmaps() {
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (layerBitmap != null) {
            layerBitmap.recycle();
            layerBitmap = null;
            layerCanvas = null;
        }
    }

    /**
     * The drawing as shown, shape in hand included.
     */
    public Bitmap getSaveBitmap() {
        // createBitmap needs positive sizes, so the view must have been laid out before this is
        // called.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    private Canvas getLayerCanvas() {
        // Returns null until the view has a size, which callers check before drawing strokes or
        // laying down shapes.
        if (layerCanvas == null && getWidth() > 0 && getHeight() > 0) {
            layerBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layerBitmap);
        }
        return layerCanvas;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (backgroundBitmap != null) {
            // centre crop: fills the canvas, keeping the picture's proportions
            int bw = backgroundBitmap.getWidth();
            int bh = backgroundBitmap.getHeight();
            // The larger ratio makes the picture cover both sides, e.g. a 1000 x 500 photo on a
            // 500 x 500 view gives scale max(0.5, 1) = 1, so the source is the 500 x 500 square
            // from x 250 to 750.
            float scale = Math.max((float) w / bw, (float) h / bh);
            int sw = (int) (w / scale);
            int sh = (int) (h / scale);
            Rect src = new Rect((bw - sw) / 2, (bh - sh) / 2, (bw + sw) / 2, (bh + sh) / 2);
            canvas.drawBitmap(backgroundBitmap, src, new Rect(0, 0, w, h), bitmapPaint);
        }
        if (layerBitmap != null) {
            // A null paint copies the layer as it is, erased transparent holes included.
            canvas.drawBitmap(layerBitmap, 0, 0, null);
        }
        if (geometry != null) {
            geometry.drawGraphic(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A shape in hand takes all touches, so nothing is drawn on the layer until the shape is
        // laid down.
        if (geometry != null) {
            moveGeometry(event);
        } else if (getLayerCanvas() != null) {
            float x = event.getX();
            float y = event.getY();
            Paint paint = isEraser ? eraserPaint : DrawAttribute.paint;
            // A down draws a round dot so a tap leaves a mark; each move joins the last point to
            // the new one.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                layerCanvas.drawPoint(x, y, paint);
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                layerCanvas.drawLine(lastX, lastY, x, y, paint);
            }
            // Saved for every action, so the next move starts where this one ended.
            lastX = x;
            lastY = y;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        invalidate();
        return true;
    }

    private void moveGeometry(MotionEvent event) {
        Matrix matrix = geometry.getMatrix();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger resets the reference spread, angle and midpoint, so the next
                // move does not jump.
                lastDistance = distance(event);
                lastAngle = angle(event);
                lastX = (event.getX(0) + event.getX(1)) / 2;
                lastY = (event.getY(0) + event.getY(1)) / 2;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // With two or more fingers only the first two count: the shape scales and turns
                // about the previous midpoint, then follows the midpoint's shift.
                if (event.getPointerCount() > 1) {
                    x = (event.getX(0) + event.getX(1)) / 2;
                    y = (event.getY(0) + event.getY(1)) / 2;
                    float distance = distance(event);
                    float angle = angle(event);
                    // Scales by the ratio of spreads, e.g. fingers moving from 100 to 150 pixels
                    // apart give 1.5, and rotates by the change of angle, both about the previous
                    // midpoint.
                    matrix.postScale(distance / lastDistance, distance / lastDistance, lastX, lastY);
                    matrix.postRotate(angle - lastAngle, lastX, lastY);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                // Post-multiplying applies each step after the existing transform, in view
                // coordinates, which are the coordinates the fingers report.
                matrix.postTranslate(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // carry on with the finger that stays
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                // Without resetting here, the next move would compare the remaining finger with
                // the old two-finger midpoint and the shape would jump.
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
            default:
                break;
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        // Degrees because Matrix.postRotate takes degrees; atan2 keeps the sign, so turning either
        // way works.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /**
     * A picture as a shape, fitted into the starting box.
     */
    private class StickerGeometry extends BasicGeometry {
        private Bitmap bitmap;
        private float scale;

        StickerGeometry(Bitmap bitmap) {
            super(new Paint(Paint.FILTER_BITMAP_FLAG));
            this.bitmap = bitmap;
            // Fits the picture inside the half-width starting square keeping its proportions, e.g.
            // on a 720-wide canvas a 720 x 360 picture gets scale min(360/720, 360/360) = 0.5 and
            // a box of 360 x 180.
            scale = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
            width = bitmap.getWidth() * scale;
            height = bitmap.getHeight() * scale;
            // Centres the box in the view; getMeasuredWidth and getMeasuredHeight belong to the
            // enclosing DiyDrawView, since this is an inner class.
            geometryMatrix.setTranslate(getMeasuredWidth() / 2f - width / 2f, getMeasuredHeight() / 2f - height / 2f);
        }

        @Override
        public void drawGraphic(Canvas canvas) {
            canvas.save();
            canvas.concat(geometryMatrix);
            // The matrix places and turns the box, and this scale shrinks the full-size bitmap
            // into it; canvas transforms apply to what is drawn after them, so the order matters.
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.restore();
        }
    }
}
