/*
 * The picture is ImageView's own drawable, drawn by super.onDraw; everything above it is redrawn
 * each frame from mItems, so undo only has to move list entries. A gesture builds mCurrentPath
 * with a paint fixed from the current colour and width, draws it live, and on lift hands it to
 * addItem. undo and redo move entries between mItems and mRedoItems, newest last in both.
 */
package com.oblebex.xuanwheel.custom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Drawing board: the picture set with setImageURI/setImageBitmap lies at the bottom, and above it
 * the finger lines and flattened text bitmaps in the order they were added. Undo moves the newest
 * of these onto a redo stack; a new line or bitmap empties that stack.
 */
public class DrawingBoardView extends ImageView {

    /**
     * Told about each line the user finishes.
     */
    public interface DIYDrawBoardChanged {
        void didAddLine();
    }

    /**
     * One entry of the board's history: either a line with its own paint, or a bitmap.
     */
    private static final class Item {
        /**
         * A line entry has a path and paint and a null bitmap, a bitmap entry only the bitmap;
         * onDraw tells them apart by the bitmap.
         */
        final Path path;
        final Paint paint;
        final Bitmap bitmap;

        Item(Path path, Paint paint, Bitmap bitmap) {
            this.path = path;
            this.paint = paint;
            this.bitmap = bitmap;
        }
    }

    private final List<Item> mItems = new ArrayList<>();
    /**
     * Entries taken by undo, newest last, so redo restores them in the reverse order of undoing.
     */
    private final List<Item> mRedoItems = new ArrayList<>();
    /**
     * Reused each frame, so onDraw allocates no destination rectangle.
     */
    private final Rect mBoardRect = new Rect();
    /**
     * Held weakly so the board does not keep its manager alive; it must be set before the first
     * finished line, since ACTION_UP calls it.
     */
    private WeakReference<DIYDrawBoardChanged> mManager;
    /**
     * Line being drawn, null between gestures; onDraw draws it above the history.
     */
    private Path mCurrentPath;
    private Paint mCurrentPaint;
    private int mPaintColor = Color.BLUE;
    private int mStrokeWidth = 10;
    private boolean mLocked = false;

    public DrawingBoardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setManager(WeakReference<DIYDrawBoardChanged> manager) {
        mManager = manager;
    }

    /**
     * A locked board ignores touches, so they reach the views below it.
     */
    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    /**
     * Counts the lines and bitmaps currently on the board (undone ones excluded).
     */
    public int getLineSize() {
        return mItems.size();
    }

    /**
     * Applies to the lines drawn from now on.
     */
    public void setStrokeWidth(int strokeWidth) {
        // Each line keeps its own Paint, so earlier lines stay at the width and colour they were
        // drawn with.
        mStrokeWidth = strokeWidth;
    }

    public void setPaintColor(int color) {
        mPaintColor = color;
    }

    /**
     * Puts a bitmap (a flattened text sticker) on top of the board, stretched over the whole
     * board.
     */
    public void addTextBitmap(Bitmap bitmap) {
        addItem(new Item(null, null, bitmap));
    }

    public void undo() {
        // With nothing to undo this does nothing; redo does the same on an empty redo list.
        if (mItems.isEmpty()) {
            return;
        }
        // E.g. with lines A, B, C, undo leaves A, B and puts C on the redo list; a second undo
        // adds B after it, so redo brings back B first, then C.
        mRedoItems.add(mItems.remove(mItems.size() - 1));
        invalidate();
    }

    public void redo() {
        if (mRedoItems.isEmpty()) {
            return;
        }
        mItems.add(mRedoItems.remove(mRedoItems.size() - 1));
        invalidate();
    }

    public boolean canRedo() {
        return !mRedoItems.isEmpty();
    }

    private void addItem(Item item) {
        mItems.add(item);
        // A new entry makes the undone ones unreachable, so redo cannot put them on top of newer
        // work.
        mRedoItems.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLocked) {
            // Returning false instead of true lets the event go to the views under the board.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A fresh Paint per line fixes the colour and width chosen at the moment of
                // touching.
                mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mCurrentPaint.setStyle(Paint.Style.STROKE);
                mCurrentPaint.setStrokeJoin(Paint.Join.ROUND);
                mCurrentPaint.setStrokeCap(Paint.Cap.ROUND);
                mCurrentPaint.setColor(mPaintColor);
                mCurrentPaint.setStrokeWidth(mStrokeWidth);
                mCurrentPath = new Path();
                mCurrentPath.moveTo(x, y);
                // A zero-length segment makes a single tap leave a dot.
                mCurrentPath.lineTo(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                mCurrentPath.lineTo(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mCurrentPath.lineTo(x, y);
                // Told first, so a text bitmap the manager flattens onto the board goes under this
                // line and the next undo takes the line.
                mManager.get().didAddLine();
                addItem(new Item(mCurrentPath, mCurrentPaint, null));
                // Cleared once the line is in the history, so onDraw does not draw it twice.
                mCurrentPath = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the line without adding it, telling the manager or
                // touching the redo list.
                mCurrentPath = null;
                invalidate();
                return true;
            default:
                // Other actions, such as extra fingers, are consumed without changing the line.
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The picture first, then the history, then the line still being drawn.
        super.onDraw(canvas);
        // Each bitmap entry is stretched over the whole current view, whatever its own size.
        mBoardRect.set(0, 0, getWidth(), getHeight());
        for (Item item : mItems) {
            if (item.bitmap != null) {
                canvas.drawBitmap(item.bitmap, null, mBoardRect, null);
            } else {
                canvas.drawPath(item.path, item.paint);
            }
        }
        if (mCurrentPath != null) {
            canvas.drawPath(mCurrentPath, mCurrentPaint);
        }
    }
}
