/*
 * Drives the eight-swatch background colour picker of the drawing screen. It binds the swatch
 * buttons and their selection markers from the activity layout and keeps one colour selected. It
 * paints that colour into a screen-sized bitmap, which it passes to the drawing view as its
 * background. backgroundPicSetOnClickListener must run first, after the layout is inflated: it
 * wires one click listener to all swatches and, outside edit mode, allocates the bitmap and
 * selects swatch 7. Every later selection goes through setOnlyColorLabel and reuses that same
 * bitmap, while in edit mode taps only show a toast.
 */
package com.garrenia.xuanwheel.utils.diy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.activitys.DiyDrawActivity;
import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.utils.ToastUtils;
import com.garrenia.xuanwheel.widget.DiyDrawView;

public class BackgroundUtil {

    private DiyDrawActivity drawActivity;
    private DiyDrawView drawView;
    /**
     * Static, so every BackgroundUtil instance shares this one array; index i pairs with
     * btnColorBg[i] and Constant.COLORS[i].
     */
    private static final Button[] btnColor = new Button[8];
    /**
     * Selection markers, one per swatch; only the marker of the chosen swatch is made VISIBLE.
     */
    private ImageView btnColorBg[] = new ImageView[8];
    /**
     * Stays true until setOnlyColorLabel has coloured all eight swatches once; the edit-mode
     * branch colours them directly and leaves it true.
     */
    private boolean isFirstIn = true;
    private GradientDrawable myGrad;
    /**
     * Starts at the palette entry of swatch 7, the swatch selected by default outside edit mode.
     */
    private int bgColor = Constant.COLORS[7];
    /**
     * Created in the non-edit branch of setup and refilled in place on each selection;
     * setOnlyColorLabel wraps it in a Canvas, so it must exist before any selection.
     */
    private Bitmap bgBitmap;

    public BackgroundUtil(DiyDrawActivity drawActivity, DiyDrawView drawView) {
        this.drawActivity = drawActivity;
        this.drawView = drawView;
    }

    public void backgroundPicSetOnClickListener() {

        btnColor[0] = (Button) drawActivity.findViewById(R.id.bg_color0);
        btnColor[1] = (Button) drawActivity.findViewById(R.id.bg_color1);
        btnColor[2] = (Button) drawActivity.findViewById(R.id.bg_color2);
        btnColor[3] = (Button) drawActivity.findViewById(R.id.bg_color3);
        btnColor[4] = (Button) drawActivity.findViewById(R.id.bg_color4);
        btnColor[5] = (Button) drawActivity.findViewById(R.id.bg_color5);
        btnColor[6] = (Button) drawActivity.findViewById(R.id.bg_color6);
        btnColor[7] = (Button) drawActivity.findViewById(R.id.bg_color7);

        btnColorBg[0] = (ImageView) drawActivity.findViewById(R.id.bg_color0_bg);
        btnColorBg[1] = (ImageView) drawActivity.findViewById(R.id.bg_color1_bg);
        btnColorBg[2] = (ImageView) drawActivity.findViewById(R.id.bg_color2_bg);
        btnColorBg[3] = (ImageView) drawActivity.findViewById(R.id.bg_color3_bg);
        btnColorBg[4] = (ImageView) drawActivity.findViewById(R.id.bg_color4_bg);
        btnColorBg[5] = (ImageView) drawActivity.findViewById(R.id.bg_color5_bg);
        btnColorBg[6] = (ImageView) drawActivity.findViewById(R.id.bg_color6_bg);
        btnColorBg[7] = (ImageView) drawActivity.findViewById(R.id.bg_color7_bg);

        View.OnClickListener colorListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Edit mode blocks background changes: the user gets a toast and no swatch, marker
                // or bitmap is touched.
                if (drawActivity.isEditMode) {
                    ToastUtils.makeText(drawActivity, R.string.edit_can_not_change_bg).show();
                } else {
                    // Maps the tapped view id to its swatch index; an id not listed matches no
                    // case and nothing happens.
                    switch (v.getId()) {
                        case R.id.bg_color0:
                            setOnlyColorLabel(0);
                            break;
                        case R.id.bg_color1:
                            setOnlyColorLabel(1);
                            break;
                        case R.id.bg_color2:
                            setOnlyColorLabel(2);
                            break;
                        case R.id.bg_color3:
                            setOnlyColorLabel(3);
                            break;
                        case R.id.bg_color4:
                            setOnlyColorLabel(4);
                            break;
                        case R.id.bg_color5:
                            setOnlyColorLabel(5);
                            break;
                        case R.id.bg_color6:
                            setOnlyColorLabel(6);
                            break;
                        case R.id.bg_color7:
                            setOnlyColorLabel(7);
                            break;
                    }
                }
            }
        };

        for (Button button : btnColor) {
            button.setOnClickListener(colorListener);
        }

        if (!drawActivity.isEditMode) {
            // RGB_565 has no alpha channel, so the background bitmap is opaque; its size is the
            // screen size held by DrawAttribute.
            bgBitmap = Bitmap.createBitmap(DrawAttribute.screenWidth, DrawAttribute.screenHeight, Bitmap.Config.RGB_565);
            // Selecting swatch 7 here also runs the first-time colouring of all swatches and
            // paints the initial background.
            setOnlyColorLabel(7);
        } else {
            // In edit mode no bitmap is created and nothing is selected; the swatches still get
            // their palette colours, and the drawing view's background is not replaced.
            for (int i = 0; i < btnColor.length; i++) {
                setColorLabel(btnColor[i], Constant.COLORS[i]);
            }
        }

    }


    /**
     * The button background must be a GradientDrawable or the cast throws ClassCastException;
     * setColor recolours that shape in place.
     */
    private void setColorLabel(Button butn, int color) {
        myGrad = (GradientDrawable) butn.getBackground();
        myGrad.setColor(color);
    }

    /**
     * INVISIBLE rather than GONE keeps each marker's space in the layout, so the row does not
     * shift when the selection moves.
     */
    private void setColorLabelBg(int butnIndex, boolean isSelected) {
        Log.w("btnColorBg", "btnColorBg:" + butnIndex + "isSelected:" + isSelected);
        if (isSelected) {
            btnColorBg[butnIndex].setVisibility(View.VISIBLE);
        } else {
            btnColorBg[butnIndex].setVisibility(View.INVISIBLE);
        }
    }

    //除去正在改变的那个大图标，其余都要设置
    private void setOnlyColorLabel(int butnIndex) {
        // Example: tapping bg_color3 gives index 3, so bgColor becomes Constant.COLORS[3], marker
        // 3 is shown and the other seven are hidden.
        for (int i = 0; i < btnColor.length; i++) {
            if (isFirstIn) {
                setColorLabel(btnColor[i], Constant.COLORS[i]);
                // The flag is cleared only after the last swatch, so the first call colours all
                // eight and later calls go straight to the marker logic.
                if (i >= (btnColor.length - 1)) {
                    isFirstIn = false;
                }
            }
            if (i == butnIndex) {
                bgColor = Constant.COLORS[i];
                setColorLabelBg(i, true);
            } else {
                setColorLabelBg(i, false);
            }
        }
        // Fills the whole reused bitmap with the chosen colour, replacing the previous background,
        // and hands that same bitmap object to the drawing view.
        Canvas canvas = new Canvas(bgBitmap);
        canvas.drawColor(bgColor);
        drawView.setBackgroundBitmap(bgBitmap, true);
    }

    //一个类实现onTouch的处理
    class BackgroundOnTouchListener implements View.OnTouchListener {

        /**
         * ACTION_UP and ACTION_CANCEL both set colours whose alpha byte is zero, so the press
         * highlight disappears either way. Returning true consumes every event, so the view's own
         * touch handling, including any click listener, does not run.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(DrawAttribute.backgroundOnClickColor);
                    break;
                case MotionEvent.ACTION_UP:
                    v.setBackgroundColor(0x00FFFFFF);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setBackgroundColor(0x00FF0000);
                    break;
                default:
                    break;
            }
            return true;
        }

    }

}
