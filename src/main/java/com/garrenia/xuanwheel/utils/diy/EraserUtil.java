/*
 * Connects the eraser panel's buttons to DiyDrawView. eraserPicSetOnClickListener must run once
 * the activity's layout holds R.id.eraserlist, because it looks the list up and keeps it for
 * setOnlyWidthLabel. A click records the button's index, marks only that button as selected, and
 * switches the view to erasing with a width that enableEraser derives from the index.
 */
package com.garrenia.xuanwheel.utils.diy;

import android.view.View;
import android.view.ViewGroup;

import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.activitys.DiyDrawActivity;
import com.garrenia.xuanwheel.widget.DiyDrawView;

/**
 * Wires the eraser panel: each of its buttons picks an eraser width, thinnest first.
 */
public class EraserUtil {
    private DiyDrawActivity drawActivity;
    private DiyDrawView drawView;
    private ViewGroup eraserList;
    /**
     * Index of the chosen button, 0 for the first; setOnlyWidthLabel writes it and enableEraser
     * reads it, e.g. index 2 on a 720-pixel-wide canvas gives an eraser 720 * 3 / 24 = 90 wide.
     */
    private int selectedWidth;

    public EraserUtil(DiyDrawActivity drawActivity, DiyDrawView drawView) {
        this.drawActivity = drawActivity;
        this.drawView = drawView;
    }

    public void eraserPicSetOnClickListener() {
        eraserList = (ViewGroup) drawActivity.findViewById(R.id.eraserlist);
        for (int i = 0; i < eraserList.getChildCount(); i++) {
            final int index = i;
            eraserList.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnlyWidthLabel(index);
                    enableEraser();
                }
            });
        }
        // Starts with the first, thinnest button marked but does not switch the view to erasing;
        // that waits for a click or an enableEraser call.
        setOnlyWidthLabel(0);
    }

    /**
     * Touches on the canvas erase with the chosen width.
     */
    public void enableEraser() {
        // the widths go up in steps of a 24th of the canvas
        drawView.setEraser(DrawAttribute.screenWidth * (selectedWidth + 1) / 24f);
    }

    private void setOnlyWidthLabel(int index) {
        selectedWidth = index;
        for (int i = 0; i < eraserList.getChildCount(); i++) {
            eraserList.getChildAt(i).setSelected(i == index);
        }
    }
}
