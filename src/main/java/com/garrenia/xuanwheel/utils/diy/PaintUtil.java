/*
 * Manages the brush options of the drawing screen: eight colour swatches with selection markers
 * and four width buttons. paintPicSetOnClickListener looks the views up in the activity layout,
 * attaches one listener for colours and one for widths, and then selects colour swatch 1 and width
 * button 2. Each colour or width change updates its markers and stores the choice in selectedColor
 * or selectedWidth. It then pushes the pair to the drawing view through setBrushBitmap straight
 * away, so a change to one value keeps the other. enablePaint resends the stored pair without
 * touching any button.
 */
package com.garrenia.xuanwheel.utils.diy;

import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.activitys.DiyDrawActivity;
import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.widget.DiyDrawView;

public class PaintUtil {
    private DiyDrawActivity drawActivity;
    private DiyDrawView drawView;
    /**
     * Index i pairs with btnColorBg[i] and Constant.COLORS[i].
     */
    private Button[] btnColor = new Button[8];
    private ImageView btnColorBg[] = new ImageView[8];
    /**
     * Index i maps to PAINT_SIZE_(i+1) in setOnlyWidthLabel.
     */
    private ImageView btnWidth[] = new ImageView[4];
    private boolean isFirstIn = true;
    private GradientDrawable myGrad;
    /**
     * Null until setOnlyWidthLabel runs for the first time.
     */
    private DrawAttribute.DrawStatus selectedWidth;
    /**
     * Zero until the first colour selection, then a Constant.COLORS entry.
     */
    private int selectedColor;

    public PaintUtil(DiyDrawActivity activity, DiyDrawView drawView) {
        this.drawView = drawView;
        drawActivity = activity;
    }

    public void paintPicSetOnClickListener() {
        btnColor[0] = (Button) drawActivity.findViewById(R.id.paint_color0);
        btnColor[1] = (Button) drawActivity.findViewById(R.id.paint_color1);
        btnColor[2] = (Button) drawActivity.findViewById(R.id.paint_color2);
        btnColor[3] = (Button) drawActivity.findViewById(R.id.paint_color3);
        btnColor[4] = (Button) drawActivity.findViewById(R.id.paint_color4);
        btnColor[5] = (Button) drawActivity.findViewById(R.id.paint_color5);
        btnColor[6] = (Button) drawActivity.findViewById(R.id.paint_color6);
        btnColor[7] = (Button) drawActivity.findViewById(R.id.paint_color7);

        btnColorBg[0] = (ImageView) drawActivity.findViewById(R.id.paint_color0_bg);
        btnColorBg[1] = (ImageView) drawActivity.findViewById(R.id.paint_color1_bg);
        btnColorBg[2] = (ImageView) drawActivity.findViewById(R.id.paint_color2_bg);
        btnColorBg[3] = (ImageView) drawActivity.findViewById(R.id.paint_color3_bg);
        btnColorBg[4] = (ImageView) drawActivity.findViewById(R.id.paint_color4_bg);
        btnColorBg[5] = (ImageView) drawActivity.findViewById(R.id.paint_color5_bg);
        btnColorBg[6] = (ImageView) drawActivity.findViewById(R.id.paint_color6_bg);
        btnColorBg[7] = (ImageView) drawActivity.findViewById(R.id.paint_color7_bg);

        btnWidth[0] = (ImageView) drawActivity.findViewById(R.id.diy_width0_btn);
        btnWidth[1] = (ImageView) drawActivity.findViewById(R.id.diy_width1_btn);
        btnWidth[2] = (ImageView) drawActivity.findViewById(R.id.diy_width2_btn);
        btnWidth[3] = (ImageView) drawActivity.findViewById(R.id.diy_width3_btn);

        View.OnClickListener colorListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ids not listed change nothing; unlike the background picker, this listener has
                // no edit-mode check.
                switch (v.getId()) {
                    case R.id.paint_color0:
                        setOnlyColorLabel(0);
                        break;
                    case R.id.paint_color1:
                        setOnlyColorLabel(1);
                        break;
                    case R.id.paint_color2:
                        setOnlyColorLabel(2);
                        break;
                    case R.id.paint_color3:
                        setOnlyColorLabel(3);
                        break;
                    case R.id.paint_color4:
                        setOnlyColorLabel(4);
                        break;
                    case R.id.paint_color5:
                        setOnlyColorLabel(5);
                        break;
                    case R.id.paint_color6:
                        setOnlyColorLabel(6);
                        break;
                    case R.id.paint_color7:
                        setOnlyColorLabel(7);
                        break;
                }
            }
        };
        View.OnClickListener onwidthListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.diy_width0_btn:
                        setOnlyWidthLabel(0);
                        break;
                    case R.id.diy_width1_btn:
                        setOnlyWidthLabel(1);
                        break;
                    case R.id.diy_width2_btn:
                        setOnlyWidthLabel(2);
                        break;
                    case R.id.diy_width3_btn:
                        setOnlyWidthLabel(3);
                        break;
                }
            }
        };

        for (Button button : btnColor) {
            button.setOnClickListener(colorListener);
        }

        // These ids are the same ones stored in btnWidth, so the listener and the selection
        // markers act on the same views.
        drawActivity.findViewById(R.id.diy_width0_btn).setOnClickListener(onwidthListener);
        drawActivity.findViewById(R.id.diy_width1_btn).setOnClickListener(onwidthListener);
        drawActivity.findViewById(R.id.diy_width2_btn).setOnClickListener(onwidthListener);
        drawActivity.findViewById(R.id.diy_width3_btn).setOnClickListener(onwidthListener);

        // Colour is chosen first, so this call reaches setBrushBitmap while selectedWidth is still
        // null; the width call right after sends the full pair, leaving the brush at
        // Constant.COLORS[1] with PAINT_SIZE_3.
        setOnlyColorLabel(1);
        setOnlyWidthLabel(2);
    }


    private void setColorLabel(Button butn, int color) {
        // The button background must be a GradientDrawable or the cast throws ClassCastException.
        myGrad = (GradientDrawable) butn.getBackground();
        myGrad.setColor(color);
    }

    /**
     * INVISIBLE rather than GONE keeps the marker's layout space, so the swatch row does not move.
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
        // On the first call each swatch also receives its palette colour; afterwards only markers
        // change. Example: index 5 stores Constant.COLORS[5], shows marker 5 and hides the rest.
        for (int i = 0; i < btnColor.length; i++) {
            if (isFirstIn) {
                setColorLabel(btnColor[i], Constant.COLORS[i]);
                if (i >= (btnColor.length - 1)) {
                    isFirstIn = false;
                }
            }
            if (i == butnIndex) {
                selectedColor = Constant.COLORS[i];
                setColorLabelBg(i, true);
            } else {
                setColorLabelBg(i, false);
            }
        }
        // Sends the new colour together with the stored width, so changing colour keeps the
        // current brush width.
        drawView.setBrushBitmap(selectedWidth, selectedColor);
    }

    /**
     * Only toggles the view's selected state; how a selected button looks is left to its drawable.
     */
    private void setWidthLabel(ImageView butn, boolean isSelected) {
        if (isSelected) {
            butn.setSelected(true);
        } else {
            butn.setSelected(false);
        }
    }

    private void setOnlyWidthLabel(int butnIndex) {
        // Only the button at butnIndex ends up selected; every other width button is deselected.
        for (int i = 0; i < btnWidth.length; i++) {
            if (i == butnIndex) {
                setWidthLabel(btnWidth[i], true);
            } else {
                setWidthLabel(btnWidth[i], false);
            }
        }
        // Index 0 to 3 maps to PAINT_SIZE_1 to PAINT_SIZE_4; any other index matches no case and
        // keeps the previous width, even though the loop above has already deselected every
        // button.
        switch (butnIndex) {
            case 0:
                selectedWidth = DrawAttribute.DrawStatus.PAINT_SIZE_1;

                break;
            case 1:
                selectedWidth = DrawAttribute.DrawStatus.PAINT_SIZE_2;
                break;
            case 2:
                selectedWidth = DrawAttribute.DrawStatus.PAINT_SIZE_3;
                break;
            case 3:
                selectedWidth = DrawAttribute.DrawStatus.PAINT_SIZE_4;
                break;
        }
        // Passes the stored colour along, so changing width keeps the current colour.
        drawView.setBrushBitmap(selectedWidth, selectedColor);
    }

    /**
     * Reapplies the stored width and colour to the drawing view; before paintPicSetOnClickListener
     * has run, these are still null and zero.
     */
    public void enablePaint() {
        drawView.setBrushBitmap(selectedWidth, selectedColor);
    }
}
