/*
 * Edits the loop interval stored through BlackPre. The seek bar starts at the stored value, and
 * each move updates the interval field and a label, with 5 as the lowest value kept. The save
 * button writes the field and closes the screen; the back button closes it without saving.
 */
package com.garrenia.xuanwheel.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrenia.xuanwheel.BaseActivity;
import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.utils.BlackPre;

public class SettingsIntervalActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTextView;
    private SeekBar mSeekBar;
    /**
     * The default 10 is replaced by the stored value in initWidget before any use.
     */
    private int interval = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_interval);
        initWidget();
    }

    private void initWidget(){
        ((TextView) findViewById(R.id.actionbar_text_title)).setText(R.string.menu_setting_interval);
        mTextView = (TextView) findViewById(R.id.text_current_interval);
        mSeekBar = (SeekBar) findViewById(R.id.set_interval_seekbar);
        interval = BlackPre.getLoopInterval(this);
        // The progress is set before the listener is attached, so the label is written by hand
        // here; a stored value below 5 is shown as it is until the bar moves.
        mSeekBar.setProgress(interval);
        mTextView.setText(String.valueOf(interval)+"''");
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The value is floored at 5 while the bar keeps its own position: progress 3 gives
                // interval 5 and the label "5''".
                if(progress<5){
                    interval = 5;
                }
                else {
                    interval = progress;
                }
                mTextView.setText(String.valueOf(interval)+"''");
                mTextView.postInvalidate();
            }
        });
        findViewById(R.id.actionbar_butn_back).setOnClickListener(this);
        findViewById(R.id.set_interval_butn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_butn_back:
                finish();
                break;
            case R.id.set_interval_butn:
                // Saves the latest value seen by onProgressChanged, or the stored value if the bar
                // never moved.
                BlackPre.setLoopInterval(this, interval);
                finish();
                break;
            default:
                break;
        }
    }
}
