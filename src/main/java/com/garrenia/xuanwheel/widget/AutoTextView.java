/*
 * An EditText that redraws its own text into an offscreen square bitmap as one to seven large
 * characters laid along a top arc, a bottom arc or a straight row, chosen by textRankStyle. The
 * first onMeasure creates the bitmap and cacheCanvas, and all drawing needs them, so refresh
 * returns early until then. Edits and setters all go through refresh, which picks setAutoText for
 * non-empty text and postTipText for an empty field; both clear the bitmap first and then
 * invalidate. onDraw lets EditText draw, covers that with bgColor and then the bitmap, and
 * getSaveBitmap snapshots the result.
 */
package com.garrenia.xuanwheel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.EditText;

public class AutoTextView extends EditText {
    /**
     * Filled over whatever EditText drew in onDraw, so with this opaque default the widget's
     * normal text rendering is hidden and only the bitmap's characters show.
     */
    private int bgColor = 0xFF000000;
    private int textColor = 0xFFFFFFFF;
    private Path mPath = new Path();
    public Paint textPaint = null;
    public Paint tipTextPaint = null;
    /**
     * Square bitmap of side view_width that holds the laid-out characters; every layout and the
     * tip draw here through cacheCanvas, not on the view's canvas.
     */
    private Bitmap cacheBitmap = null;
    private Canvas cacheCanvas = null;
    /**
     * True until the first onMeasure builds the bitmap; setting it back to true through
     * setBitmapNeededCreate makes the next measure build a new bitmap at the width measured then,
     * and redraw into it.
     */
    private Boolean isBitmapNeededCreate = true;
    /**
     * view_height is copied from view_width, so the drawing area is square whatever height the
     * layout gives the view.
     */
    public int view_width = 0, view_height = 0;
    /**
     * Tip text, size and colour that postTipText draws centred while the field is empty; the size
     * is in pixels, as passed to Paint.setTextSize.
     */
    private String TIPTEXT = "";
    private int TIPTEXTSIZE = 36;
    private int TIPTEXTCOLOR = 0xFFFFFFFF;

    private Context context;
    /**
     * Layout used by refresh; setAutoText knows only the three RANKSTYLE values and leaves the
     * bitmap blank for any other.
     */
    public int textRankStyle = RANKSTYLE_TOP;
    public static final int RANKSTYLE_BOTTOM = 41;
    public static final int RANKSTYLE_TOP = 42;
    public static final int RANKSTYLE_CENTER = 43;

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    private void init() {

        // The text size is not set here: each layout case sets it from view_width before drawing.
        textPaint = new Paint(Paint.DITHER_FLAG);// 创建一个画笔
        textPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(textColor);
        textPaint.setDither(true);// 设置防抖动

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isBitmapNeededCreate) {
            view_width = getMeasuredWidth();
            view_height = view_width;
            // Measured width must be positive or createBitmap throws. ARGB_8888 keeps alpha, so a
            // cleared bitmap lets bgColor show through.
            cacheBitmap = Bitmap.createBitmap(view_width, view_height, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas();
            cacheCanvas.setBitmap(cacheBitmap);
            // Needs cacheCanvas, so it must run after the canvas is attached. Text set before the
            // first measure is drawn now.
            refresh();
            // Later measures keep the existing bitmap even if the width has changed, unless
            // setBitmapNeededCreate(true) is called first.
            isBitmapNeededCreate = false;
        }
    }

    /**
     * Order matters: super.onDraw draws the EditText text and cursor, drawColor then paints over
     * them, and the bitmap goes last at its own size from the top-left corner, so its transparent
     * pixels show bgColor.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(bgColor);
        Paint bmpPaint = new Paint();
        // Canvas的变化，实际上Bitmap跟着做了相同的变化。所以可以随时拿出来使用
        canvas.drawBitmap(cacheBitmap, 0, 0, bmpPaint);

        canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
        canvas.restore();// 恢复
    }

    // 光标始终保持在文本末尾
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // setSelection calls back into this method, but then selStart equals the length, so this
        // check ends the recursion; any selection starting before the end is collapsed to the end.
        if (selStart < getText().length()) {
            setSelection(getText().length());
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Redraws on every edit. Before the first measure there is no bitmap yet, and the first
        // measure draws the text.
        refresh();
    }


    /**
     * Each setter stores its value and calls refresh, so the change shows at once when the bitmap
     * exists; before the first measure it takes effect when that measure draws. Tip settings
     * change the picture only while the field is empty.
     */
    public void setTipText(String tipText) {
        TIPTEXT = tipText;
        refresh();

    }

    public void setTipTextSize(int size) {
        TIPTEXTSIZE = size;
        refresh();
    }

    public void setTipTextColor(int color) {
        TIPTEXTCOLOR = color;
        refresh();
    }

    public void setTextRankStyle(int rankStyle) {
        textRankStyle = rankStyle;
        refresh();
    }

    // 提示文本
    public void postTipText() {
        // Must run after the first measure: clear checks cacheCanvas for null, but the drawText
        // below uses it directly.
        clear();
        tipTextPaint = new Paint(Paint.DITHER_FLAG);
        tipTextPaint.setTextSize(TIPTEXTSIZE);// 设定字的大小
        tipTextPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        tipTextPaint.setColor(TIPTEXTCOLOR);// 设定颜色
        tipTextPaint.setTextAlign(Paint.Align.CENTER);// 设定字体对齐方式
        Paint.FontMetrics mFontMetrics = tipTextPaint.getFontMetrics();// 获得字体度量
        float mFontHeight = mFontMetrics.bottom - mFontMetrics.top;
        // Centres the font box vertically: with view_height 400 and font metrics top -38 and
        // bottom 10, the box is 48 high, baseLineY = 400 - 176 - 10 = 214, and the glyphs span 176
        // to 224.
        float baseLineY = view_height - (view_height - mFontHeight) / 2 - mFontMetrics.bottom;
        // With Align.CENTER the x given is the middle of the text, so view_width / 2 centres it
        // horizontally.
        cacheCanvas.drawText(TIPTEXT, view_width / 2, baseLineY, tipTextPaint);
        invalidate();
    }

    /**
     * 自动适配文字显示
     */
    public void setAutoText(String textString, int rankStyle) {
        // Clearing first removes the previous layout; like postTipText this needs cacheCanvas from
        // the first measure. Lengths outside 1 to 7 or an unknown rankStyle leave the bitmap
        // empty. Length counts UTF-16 chars, so a character outside the Basic Multilingual Plane
        // takes two slots and is drawn as two halves.
        clear();
        switch (rankStyle) {
            case RANKSTYLE_BOTTOM:
                setTextInBottom(textString);
                break;
            case RANKSTYLE_TOP:
                setTextInTop(textString);
                break;
            case RANKSTYLE_CENTER:
                setTextInCenter(textString);
                break;
        }
        invalidate();
    }


    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        // Only invalidate is needed, because bgColor is painted in onDraw and not into the bitmap.
        this.bgColor = bgColor;
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(int textColor) {
        // Overrides TextView.setTextColor without calling super or refresh: only textPaint
        // changes, and characters already in the bitmap keep the old colour until the next edit or
        // setter redraws them.
        this.textColor = textColor;
        textPaint.setColor(textColor);
    }

    public void clear() {
        if (cacheCanvas != null)
            cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    public void refresh() {
        // Non-empty text is laid out with the current style; an empty field shows the tip. Both
        // wait for the bitmap, which the first measure makes.
        if (cacheCanvas == null)
            return;
        if (getText().length() >= 1)
            setAutoText(getText().toString(), textRankStyle);
        else
            postTipText();
    }

    /**
     * Only arms a rebuild; nothing is created until the next onMeasure.
     */
    public void setBitmapNeededCreate(Boolean isBitmapNeededCreate) {
        this.isBitmapNeededCreate = isBitmapNeededCreate;
    }

    public Bitmap getSaveBitmap() {
        // Empty text returns null, so the tip text is never exported even though it is on screen.
        if (getText().length() <= 0)
            return null;
        else {
            // The drawing cache stays enabled after this call; only the built cache is destroyed,
            // once the scaled copy has been made.
            setDrawingCacheEnabled(true);
            // The snapshot holds the background and the bitmap at the view's size and is then
            // scaled to 256x256. cacheBitmap stays the one the view draws into.
            buildDrawingCache();
            Bitmap tempBitmap = getDrawingCache();
            Bitmap saveBitmap = Bitmap.createScaledBitmap(tempBitmap, 256, 256, true);
            destroyDrawingCache();
            return saveBitmap;
        }
    }

    /**
     * Bottom arc: outer characters sit higher and the middle ones lowest. x is each character's
     * left edge, since textPaint keeps the default left alignment; y is its baseline.
     */
    private void setTextInBottom(String textString) {
        float lineY = 0;
        char[] mChar = textString.toCharArray();
        int tempLength = mChar.length;
        // All coordinates use int arithmetic on view_width, so fractions are truncated: with width
        // 400 this default lineY is 350.
        lineY = view_width * 7 / 8;
        switch (tempLength) {
            // One character fills most of the square and is placed the same way in all three
            // layouts: width 400 gives size 342, x 26 and baseline 320.
            case 1:
                textPaint.setTextSize(view_width * 6 / 7);// 设定字的大小
                cacheCanvas.drawText("" + mChar[0], view_width / 15, view_width * 4 / 5, textPaint);
                break;
            case 2:
                // Two characters share one line, 400*29/36 = 322 for width 400, at size 133 with
                // left edges 50 and 225.
                lineY = view_width * 29 / 36;
                textPaint.setTextSize(view_width / 3);// 设定字的大小
                cacheCanvas.drawText("" + mChar[0], view_width / 8, lineY, textPaint);
                cacheCanvas.drawText("" + mChar[1], view_width * 9 / 16, lineY, textPaint);
                break;
            case 3:
                // Width 400: size 100, outer baselines 300 and the middle one on lineY 350, so the
                // middle character sits 50 px lower.
                textPaint.setTextSize(view_width / 4);// 设定字的大小
                cacheCanvas.drawText("" + mChar[0], view_width / 10, view_width * 3 / 4, textPaint);
                cacheCanvas.drawText("" + mChar[1], view_width * 3 / 8, lineY, textPaint);
                cacheCanvas.drawText("" + mChar[2], view_width * 13 / 20, view_width * 3 / 4, textPaint);
                break;
            case 4:
                // Float size 400/4.5 = 88.9; outer characters sit on baseline 240 and inner ones
                // on lineY 350, with left edges from 29.6 to 281.5.
                float tempSize4 = view_width / 4.5f;
                textPaint.setTextSize(tempSize4);// 设定字的大小
                cacheCanvas.drawText("" + mChar[0], tempSize4 / 2 - tempSize4 / 6, view_width * 3 / 5, textPaint);
                cacheCanvas.drawText("" + mChar[1], tempSize4, lineY, textPaint);
                cacheCanvas.drawText("" + mChar[2], tempSize4 * 5 / 2, lineY, textPaint);
                cacheCanvas.drawText("" + mChar[3], tempSize4 * 3 + tempSize4 / 6, view_width * 3 / 5, textPaint);
                break;
            case 5:
                // Width 400, size 80: baselines run 240, 317, 350, 317, 240 from left to right.
                textPaint.setTextSize(view_width / 5f);// 设定字的大小
                cacheCanvas.drawText("" + mChar[0], view_width / 10 - view_width / 30, view_width * 3 / 5, textPaint);
                cacheCanvas.drawText("" + mChar[1], view_width / 5, lineY - view_width / 12, textPaint);
                cacheCanvas.drawText("" + mChar[2], view_width * 2 / 5, lineY, textPaint);
                cacheCanvas.drawText("" + mChar[3], view_width * 3 / 5, lineY - view_width / 12, textPaint);
                cacheCanvas.drawText("" + mChar[4], view_width * 7 / 10 + view_width / 30, view_width * 3 / 5, textPaint);
                break;
            case 6:
                textPaint.setTextSize(view_width / 6f);// 设定字的大小
                cacheCanvas.drawText("" + mChar[0], view_width * 1 / 18, view_width * 3 / 5, textPaint);
                cacheCanvas.drawText("" + mChar[1], view_width / 7, lineY - view_width / 12, textPaint);
                cacheCanvas.drawText("" + mChar[2], view_width / 3 - view_width / 56, lineY, textPaint);
                cacheCanvas.drawText("" + mChar[3], view_width / 2 + view_width / 56, lineY, textPaint);
                cacheCanvas.drawText("" + mChar[4], view_width * 29 / 42, lineY - view_width / 12, textPaint);
                cacheCanvas.drawText("" + mChar[5], view_width * 7 / 9, view_width * 3 / 5, textPaint);
                break;
            case 7:
                // The -5 and +10 offsets are fixed pixels, not scaled with the width; for width
                // 400 the baselines run 208, 279, 334, 350, 334, 279, 208.
                textPaint.setTextSize(view_width / 6f);// 设定字的大小
                cacheCanvas.drawText("" + mChar[0], view_width / 12 - 5, lineY - view_width * 5 / 14, textPaint);
                cacheCanvas.drawText("" + mChar[1], view_width / 12 - 5, lineY - view_width * 5 / 28, textPaint);
                cacheCanvas.drawText("" + mChar[2], view_width * 7 / 28, lineY - view_width / 24, textPaint);
                cacheCanvas.drawText("" + mChar[3], view_width * 3 / 7, lineY, textPaint);
                cacheCanvas.drawText("" + mChar[4], view_width * 17 / 28, lineY - view_width / 24, textPaint);
                cacheCanvas.drawText("" + mChar[5], view_width * 3 / 4 + 10, lineY - view_width * 5 / 28, textPaint);
                cacheCanvas.drawText("" + mChar[6], view_width * 3 / 4 + 10, lineY - view_width * 5 / 14, textPaint);
                break;
            default:
                break;
        }
    }

    /**
     * Top arc: middle characters sit highest and outer ones lower. lineY is the top line, e.g.
     * 400*7/24 = 116.
     */
    private void setTextInTop(String textString) {
        float lineY = 0;
        char[] mChar = textString.toCharArray();
        int tempLength = mChar.length;
        lineY = view_width * 7 / 24;
        switch (tempLength) {
            case 1:
                textPaint.setTextSize(view_width * 6 / 7);// 设定字的大小
                cacheCanvas.drawText("" + mChar[0], view_width / 15, view_width * 4 / 5, textPaint);
                break;
            case 2:
                // Two characters share a line lower than the arc top, 400*5/12 = 166 for width
                // 400, with the same size and x as the bottom layout.
                lineY = view_width * 5 / 12;
                textPaint.setTextSize(view_width / 3);// 设定字的大小
                cacheCanvas.drawText("" + mChar[0], view_width / 8, lineY, textPaint);
                cacheCanvas.drawText("" + mChar[1], view_width * 9 / 16, lineY, textPaint);
                break;
            case 3:
                // Width 400: outer baselines 166 and the middle one on lineY 116, so the middle
                // character sits 50 px higher.
                textPaint.setTextSize(view_width / 4);// 设定字的大小
                cacheCanvas.drawText("" + mChar[0], view_width / 10, view_width * 5 / 12, textPaint);
                cacheCanvas.drawText("" + mChar[1], view_width * 3 / 8, lineY, textPaint);
                cacheCanvas.drawText("" + mChar[2], view_width * 13 / 20, view_width * 5 / 12, textPaint);
                break;
            case 4:
                float tempSize4 = view_width / 4.5f;
                textPaint.setTextSize(tempSize4);// 设定字的大小
                cacheCanvas.drawText("" + mChar[0], tempSize4 / 2 - tempSize4 / 5, view_width / 2, textPaint);
                cacheCanvas.drawText("" + mChar[1], tempSize4 + tempSize4 / 12, lineY, textPaint);
                cacheCanvas.drawText("" + mChar[2], tempSize4 * 5 / 2 - tempSize4 / 12, lineY, textPaint);
                cacheCanvas.drawText("" + mChar[3], tempSize4 * 3 + tempSize4 / 5, view_width / 2, textPaint);
                break;
            case 5:
                // Width 400, size 80: baselines run 211, 132, 100, 132, 211; each neighbour of the
                // middle is shifted by width/24 = 16.
                textPaint.setTextSize(view_width / 5f);// 设定字的大小
                cacheCanvas.drawText("" + mChar[0], view_width / 10 - view_width / 24, view_width * 19 / 36, textPaint);
                cacheCanvas.drawText("" + mChar[1], view_width / 5 - view_width / 30, lineY + view_width / 24, textPaint);
                cacheCanvas.drawText("" + mChar[2], view_width * 2 / 5, lineY - view_width / 24, textPaint);
                cacheCanvas.drawText("" + mChar[3], view_width * 3 / 5 + view_width / 24, lineY + view_width / 24, textPaint);
                cacheCanvas.drawText("" + mChar[4], view_width * 7 / 10 + view_width / 24, view_width * 19 / 36, textPaint);
                break;
            case 6:
                textPaint.setTextSize(view_width / 6f);// 设定字的大小
                cacheCanvas.drawText("" + mChar[0], view_width * 1 / 18, view_width * 19 / 36, textPaint);
                cacheCanvas.drawText("" + mChar[1], view_width / 7, lineY + view_width / 24, textPaint);
                cacheCanvas.drawText("" + mChar[2], view_width / 3 - view_width / 56, lineY - view_width / 24, textPaint);
                cacheCanvas.drawText("" + mChar[3], view_width / 2 + view_width / 56, lineY - view_width / 24, textPaint);
                cacheCanvas.drawText("" + mChar[4], view_width * 29 / 42, lineY + view_width / 24, textPaint);
                cacheCanvas.drawText("" + mChar[5], view_width * 7 / 9, view_width * 19 / 36, textPaint);
                break;
            case 7:
                // For width 400 the baselines run 244, 173, 116, 94, 116, 173, 244; the -5, +10
                // and -10 x offsets are fixed pixels.
                textPaint.setTextSize(view_width / 6f);// 设定字的大小
                cacheCanvas.drawText("" + mChar[0], view_width / 12 - 5, lineY + view_width * 9 / 28, textPaint);
                cacheCanvas.drawText("" + mChar[1], view_width / 12 + 10, lineY + view_width * 4 / 28, textPaint);
                cacheCanvas.drawText("" + mChar[2], view_width * 7 / 28, lineY, textPaint);
                cacheCanvas.drawText("" + mChar[3], view_width * 3 / 7, lineY - view_width / 18, textPaint);
                cacheCanvas.drawText("" + mChar[4], view_width * 17 / 28, lineY, textPaint);
                cacheCanvas.drawText("" + mChar[5], view_width * 3 / 4 - 10, lineY + view_width * 4 / 28, textPaint);
                cacheCanvas.drawText("" + mChar[6], view_width * 3 / 4 + 10, lineY + view_width * 9 / 28, textPaint);
                break;
            default:
                break;
        }
    }

    /**
     * Straight row: all characters in a case share one baseline. For four to seven characters the
     * size is width/(n+0.5), and left edges start at size/4 and step by size, so the row plus a
     * size/4 margin on each side fills the width; for example n=4 and width 400 give size 88.9,
     * edges 22.2 to 288.9, and a row ending at 377.8.
     */
    private void setTextInCenter(String textString) {
        float lineY = 0;
        char[] mChar = textString.toCharArray();
        int tempLength = mChar.length;
        lineY = view_width * 7 / 8;
        switch (tempLength) {
            case 1:
                textPaint.setTextSize(view_width * 6 / 7);// 设定字的大小
                cacheCanvas.drawText("" + mChar[0], view_width / 15, view_width * 4 / 5, textPaint);
                break;
            case 2:
                // Two larger characters, size 400/2.6 = 153.8 for width 400, on baseline 266 - 11
                // = 255, with left edges 15 and 230.
                lineY = view_width * 2 / 3 - view_width / 36;
                textPaint.setTextSize(view_width / 2.6f);// 设定字的大小
                cacheCanvas.drawText("" + mChar[0], view_width / 26, lineY, textPaint);
                cacheCanvas.drawText("" + mChar[1], view_width * 15 / 26, lineY, textPaint);
                break;
            case 3:
                // Three characters at size 100 on baseline 400*14/36 = 155 for width 400, with the
                // same x as the arc layouts.
                textPaint.setTextSize(view_width / 4);// 设定字的大小
                cacheCanvas.drawText("" + mChar[0], view_width / 10, view_width * 14 / 36, textPaint);
                cacheCanvas.drawText("" + mChar[1], view_width * 3 / 8, view_width * 14 / 36, textPaint);
                cacheCanvas.drawText("" + mChar[2], view_width * 13 / 20, view_width * 14 / 36, textPaint);
                break;
            case 4:
                float tempSize4 = view_width / 4.5f;
                textPaint.setTextSize(tempSize4);// 设定字的大小
                // Cases four to seven use baseline 400*5/12 = 166 for width 400.
                cacheCanvas.drawText("" + mChar[0], tempSize4 / 4, view_width * 5 / 12, textPaint);
                cacheCanvas.drawText("" + mChar[1], tempSize4 / 4 + tempSize4, view_width * 5 / 12, textPaint);
                cacheCanvas.drawText("" + mChar[2], tempSize4 / 4 + tempSize4 * 2, view_width * 5 / 12, textPaint);
                cacheCanvas.drawText("" + mChar[3], tempSize4 / 4 + tempSize4 * 3, view_width * 5 / 12, textPaint);
                break;
            case 5:
                float tempSize5 = view_width / 5.5f;
                textPaint.setTextSize(tempSize5);// 设定字的大小
                cacheCanvas.drawText("" + mChar[0], tempSize5 / 4, view_width * 5 / 12, textPaint);
                cacheCanvas.drawText("" + mChar[1], tempSize5 / 4 + tempSize5, view_width * 5 / 12, textPaint);
                cacheCanvas.drawText("" + mChar[2], tempSize5 / 4 + tempSize5 * 2, view_width * 5 / 12, textPaint);
                cacheCanvas.drawText("" + mChar[3], tempSize5 / 4 + tempSize5 * 3, view_width * 5 / 12, textPaint);
                cacheCanvas.drawText("" + mChar[4], tempSize5 / 4 + tempSize5 * 4, view_width * 5 / 12, textPaint);
                break;
            case 6:
                float tempSize6 = view_width / 6.5f;
                textPaint.setTextSize(tempSize6);// 设定字的大小
                cacheCanvas.drawText("" + mChar[0], tempSize6 / 4, view_width * 5 / 12, textPaint);
                cacheCanvas.drawText("" + mChar[1], tempSize6 / 4 + tempSize6, view_width * 5 / 12, textPaint);
                cacheCanvas.drawText("" + mChar[2], tempSize6 / 4 + tempSize6 * 2, view_width * 5 / 12, textPaint);
                cacheCanvas.drawText("" + mChar[3], tempSize6 / 4 + tempSize6 * 3, view_width * 5 / 12, textPaint);
                cacheCanvas.drawText("" + mChar[4], tempSize6 / 4 + tempSize6 * 4, view_width * 5 / 12, textPaint);
                cacheCanvas.drawText("" + mChar[5], tempSize6 / 4 + tempSize6 * 5, view_width * 5 / 12, textPaint);
                break;
            case 7:
                float tempSize7 = view_width / 7.5f;
                textPaint.setTextSize(tempSize7);// 设定字的大小
                cacheCanvas.drawText("" + mChar[0], tempSize7 / 4, view_width * 5 / 12, textPaint);
                cacheCanvas.drawText("" + mChar[1], tempSize7 / 4 + tempSize7, view_width * 5 / 12, textPaint);
                cacheCanvas.drawText("" + mChar[2], tempSize7 / 4 + tempSize7 * 2, view_width * 5 / 12, textPaint);
                cacheCanvas.drawText("" + mChar[3], tempSize7 / 4 + tempSize7 * 3, view_width * 5 / 12, textPaint);
                cacheCanvas.drawText("" + mChar[4], tempSize7 / 4 + tempSize7 * 4, view_width * 5 / 12, textPaint);
                cacheCanvas.drawText("" + mChar[5], tempSize7 / 4 + tempSize7 * 5, view_width * 5 / 12, textPaint);
                cacheCanvas.drawText("" + mChar[6], tempSize7 / 4 + tempSize7 * 6, view_width * 5 / 12, textPaint);
                break;
            default:
                break;
        }

    }

}
