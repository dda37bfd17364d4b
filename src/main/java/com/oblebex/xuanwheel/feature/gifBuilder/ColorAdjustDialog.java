/*
 * Shows a non-cancelable dialog with three seek bars for red, green and blue, and reports a new
 * color to a listener when the user lifts a finger off a bar. The caller must call setOriginColor
 * first. It moves the bars to the start color and only then makes the dialog their progress
 * listener, so setting the start values calls none of this dialog's callbacks. On each release the
 * three bar values go to ColorChanged, which calls the listener only if a component differs. The
 * confirm button just dismisses.
 */
package com.oblebex.xuanwheel.feature.gifBuilder;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.garrenia.xuanwheel.R;
import com.xw.repo.BubbleSeekBar;

public class ColorAdjustDialog extends AlertDialog implements BubbleSeekBar.OnProgressChangedListener {



    /**
     * The last color set or reported, starting at 127 per channel. ColorChanged compares against
     * it to skip duplicate reports.
     */
    int r = 127;
    int g = 127;
    int b = 127;

    private OnColorChanged colorChangedListener;

    private BubbleSeekBar red_seek;
    private BubbleSeekBar green_seek;
    private BubbleSeekBar blue_seek;
    private Button confirm_button;


    /**
     * A custom dialog creator, to handle easy dialog creation.
     */
    protected ColorAdjustDialog(Context context) {
        super(context);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.color_change_dialog, null);

        red_seek = dialogView.findViewById(R.id.color_adjust_red);
        green_seek = dialogView.findViewById(R.id.color_adjust_green);
        blue_seek = dialogView.findViewById(R.id.color_adjust_blue);
        confirm_button = dialogView.findViewById(R.id.color_adjust_confirm);

        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorAdjustDialog.this.dismiss();
            }
        });

        this.setView(dialogView);
        // With cancel turned off, back and outside taps do not close the dialog, so the confirm
        // button is the way out.
        this.setCancelable(false);
        if (getWindow() != null) {
            // A dim amount of zero leaves the screen behind the dialog undimmed while colors
            // change.
            getWindow().setDimAmount(0.0f);
        }
    }

    protected ColorAdjustDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected ColorAdjustDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setColorChangedListener(OnColorChanged inListener){
        this.colorChangedListener = inListener;
    }

    public void setOriginColor(int origin_r, int origin_g, int origin_b) {
        this.r = origin_r;
        this.g = origin_g;
        this.b = origin_b;
        red_seek.setProgress(r);
        green_seek.setProgress(g);
        blue_seek.setProgress(b);

        red_seek.setOnProgressChangedListener(this);
        green_seek.setOnProgressChangedListener(this);
        blue_seek.setOnProgressChangedListener(this);
    }

    @Override
    public void onProgressChanged(int progress, float progressFloat) {

    }

    /**
     * Example: stored 127,127,127 and bars reading 127,127,200. Blue differs, so the fields become
     * 127,127,200 and the listener gets those values. Releasing again without moving a bar gives
     * no call.
     */
    void ColorChanged(int new_r, int new_g, int new_b) {
        if (this.r != new_r || this.g != new_g || new_b != this.b) {
            this.r = new_r;
            this.g = new_g;
            this.b = new_b;

            if (colorChangedListener != null) {
                colorChangedListener.colorChanged(r, g, b);
            }
        }
    }



    @Override
    public void getProgressOnActionUp(int progress, float progressFloat) {
        // Reads all three bars, not just the released one, and casts the float progress to int,
        // which drops the fraction (99.8 becomes 99).
        ColorChanged((int)red_seek.getProgressFloat(),
                (int)green_seek.getProgressFloat(),
                (int)blue_seek.getProgressFloat());
    }

    @Override
    public void getProgressOnFinally(int progress, float progressFloat) {

    }

    public interface OnColorChanged {
        void colorChanged(int red, int green, int blue);
    }

}
