// Stand-in for the StickerView library (com.xiaopo.flying.sticker), which no registry here serves: only the members this app calls.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws its stickers over its children. While unlocked, a finger that lands on
 * a sticker drags it; touches elsewhere go to the children.
 */
public class StickerView extends FrameLayout {

    private final List<Sticker> mStickers = new ArrayList<>();
    /**
     * When set, a dragged sticker stays inside the view.
     */
    private boolean mConstrained;
    private boolean mLocked;
    private Sticker mDragged;
    private float mLastX;
    private float mLastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConstrained(boolean constrained) {
        mConstrained = constrained;
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    /**
     * Puts the sticker in the middle of the view, on top of the others.
     */
    public void addSticker(Sticker sticker) {
        // The sticker keeps its own size here, whereas the library also scales it to fit within
        // half the view.
        sticker.getMatrix().setTranslate((getWidth() - sticker.getWidth()) / 2f,
                (getHeight() - sticker.getHeight()) / 2f);
        mStickers.add(sticker);
        invalidate();
    }

    public void remove(Sticker sticker) {
        mStickers.remove(sticker);
        if (mDragged == sticker) {
            mDragged = null;
        }
        invalidate();
    }

    public int getStickerCount() {
        return mStickers.size();
    }

    /**
     * Only the stickers, on a transparent bitmap of the view's size (draw gives the children too).
     */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Only the stickers are drawn, whereas the library's createBitmap draws the whole view
        // with its children.
        drawStickers(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawStickers(canvas);
    }

    private void drawStickers(Canvas canvas) {
        for (Sticker sticker : mStickers) {
            canvas.save();
            canvas.concat(sticker.getMatrix());
            sticker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && findSticker(ev.getX(), ev.getY()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragged = findSticker(event.getX(), event.getY());
                mLastX = event.getX();
                mLastY = event.getY();
                return mDragged != null;
            case MotionEvent.ACTION_MOVE:
                if (mDragged != null) {
                    // Only a one-finger drag moves a sticker here; the library also scales and
                    // rotates it with two fingers and with its corner icons.
                    moveDragged(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragged = null;
                return true;
            default:
                return true;
        }
    }

    private void moveDragged(float dx, float dy) {
        if (mConstrained) {
            RectF box = new RectF(0, 0, mDragged.getWidth(), mDragged.getHeight());
            mDragged.getMatrix().mapRect(box);
            // Keeps the box inside the view; a box wider than the view keeps its left edge at 0.
            dx = Math.max(-box.left, Math.min(getWidth() - box.right, dx));
            dy = Math.max(-box.top, Math.min(getHeight() - box.bottom, dy));
        }
        mDragged.getMatrix().postTranslate(dx, dy);
        invalidate();
    }

    /**
     * The topmost sticker under the point, or null (always null while locked).
     */
    private Sticker findSticker(float x, float y) {
        if (mLocked) {
            return null;
        }
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            if (mStickers.get(i).contains(x, y)) {
                return mStickers.get(i);
            }
        }
        return null;
    }
}
