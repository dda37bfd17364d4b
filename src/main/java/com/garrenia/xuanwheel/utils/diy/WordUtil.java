/*
 * Handles the text tool: a row of eight colour swatches and a draw button that turns the contents
 * of the text input into a geometry object for the drawing view. The text field is looked up in
 * the constructor, and textPicSetOnClickListener binds the swatches and the draw button and
 * selects swatch 1. Choosing a colour only records it in selectedColor and moves the marker.
 * Nothing reaches the drawing view until the draw button is tapped, when createTextGeometry
 * combines the current text and colour.
 */
package com.garrenia.xuanwheel.utils.diy;

import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.activitys.DiyDrawActivity;
import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.utils.diy.geometry.BasicGeometry;
import com.garrenia.xuanwheel.utils.diy.geometry.TextGeometry;
import com.garrenia.xuanwheel.widget.DiyDrawView;

public class WordUtil {
    private DiyDrawActivity drawActivity;
    private DiyDrawView drawView;
    private final Button[] btnColor = new Button[8];
    private ImageView btnColorBg[] = new ImageView[8];
    private boolean isFirstIn = true;
    private GradientDrawable myGrad;
    /**
     * Zero until the first colour selection.
     */
    private int selectedColor;
    /**
     * Looked up once at construction, so the activity layout must already contain text_input when
     * this object is created.
     */
    private EditText words;

    public WordUtil(DiyDrawActivity drawActivity, DiyDrawView drawView) {
        this.drawActivity = drawActivity;
        this.drawView = drawView;
        this.words = (EditText) drawActivity.findViewById(R.id.text_input);
    }

    public void textPicSetOnClickListener() {

        btnColor[0] = (Button) drawActivity.findViewById(R.id.word_color0);
        btnColor[1] = (Button) drawActivity.findViewById(R.id.word_color1);
        btnColor[2] = (Button) drawActivity.findViewById(R.id.word_color2);
        btnColor[3] = (Button) drawActivity.findViewById(R.id.word_color3);
        btnColor[4] = (Button) drawActivity.findViewById(R.id.word_color4);
        btnColor[5] = (Button) drawActivity.findViewById(R.id.word_color5);
        btnColor[6] = (Button) drawActivity.findViewById(R.id.word_color6);
        btnColor[7] = (Button) drawActivity.findViewById(R.id.word_color7);

        btnColorBg[0] = (ImageView) drawActivity.findViewById(R.id.word_color0_bg);
        btnColorBg[1] = (ImageView) drawActivity.findViewById(R.id.word_color1_bg);
        btnColorBg[2] = (ImageView) drawActivity.findViewById(R.id.word_color2_bg);
        btnColorBg[3] = (ImageView) drawActivity.findViewById(R.id.word_color3_bg);
        btnColorBg[4] = (ImageView) drawActivity.findViewById(R.id.word_color4_bg);
        btnColorBg[5] = (ImageView) drawActivity.findViewById(R.id.word_color5_bg);
        btnColorBg[6] = (ImageView) drawActivity.findViewById(R.id.word_color6_bg);
        btnColorBg[7] = (ImageView) drawActivity.findViewById(R.id.word_color7_bg);


        View.OnClickListener colorListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlisted ids reach the default branch and change nothing.
                switch (v.getId()) {
                    case R.id.word_color0:
                        setOnlyColorLabel(0);
                        break;
                    case R.id.word_color1:
                        setOnlyColorLabel(1);
                        break;
                    case R.id.word_color2:
                        setOnlyColorLabel(2);
                        break;
                    case R.id.word_color3:
                        setOnlyColorLabel(3);
                        break;
                    case R.id.word_color4:
                        setOnlyColorLabel(4);
                        break;
                    case R.id.word_color5:
                        setOnlyColorLabel(5);
                        break;
                    case R.id.word_color6:
                        setOnlyColorLabel(6);
                        break;
                    case R.id.word_color7:
                        setOnlyColorLabel(7);
                        break;
                    default:
                        break;
                }
            }
        };

        for (Button button : btnColor) {
            button.setOnClickListener(colorListener);
        }

        Button startDrawingbutton = (Button) drawActivity.findViewById(R.id.text_draw_btn);
        startDrawingbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap builds a new TextGeometry from the text and colour as they are at that
                // moment and passes it to setBasicGeometry.
                drawView.setBasicGeometry(createTextGeometry());
            }
        });

        // Selecting swatch 1 colours all swatches for the first time and sets the initial text
        // colour to Constant.COLORS[1].
        setOnlyColorLabel(1);
    }

    private void setColorLabel(Button butn, int color) {
        // The button background must be a GradientDrawable or the cast throws ClassCastException.
        myGrad = (GradientDrawable) butn.getBackground();
        myGrad.setColor(color);
    }

    private void setColorLabelBg(int butnIndex, boolean isSelected) {
        if (isSelected) {
            btnColorBg[butnIndex].setVisibility(View.VISIBLE);
        } else {
            btnColorBg[butnIndex].setVisibility(View.INVISIBLE);
        }
    }

    //除去正在改变的那个大图标，其余都要设置
    private void setOnlyColorLabel(int butnIndex) {
        // Unlike the brush and background pickers, this does not notify the drawing view; the
        // colour is read later by createTextGeometry. Example: index 4 stores Constant.COLORS[4]
        // and shows marker 4 alone.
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
    }

    private BasicGeometry createTextGeometry() {
        // A fresh Paint per call means later colour changes do not alter the Paint handed to an
        // earlier geometry.
        Paint paint = new Paint();
        paint.setColor(selectedColor);
        // The text is passed exactly as typed, including an empty string when the field is blank.
        return new TextGeometry(drawView, paint, words.getText().toString());
    }
}
