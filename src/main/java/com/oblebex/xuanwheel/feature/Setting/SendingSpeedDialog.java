/*
 * Dialog for picking a sending-speed level and previewing it as a simulated transfer. The preview
 * posts RenderingRunnable on a Handler every delay ms, adding that level's bytes per packet to
 * currentBytes until it reaches totalSize. Meanwhile the progress bar reads getLoadProgress as its
 * percentage. Confirm passes the level to the delegate, and both confirm and cancel stop the ticks
 * and the progress bar before dismissing.
 */
package com.oblebex.xuanwheel.feature.Setting;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.custom.view.CircleImageView;
import com.oblebex.xuanwheel.custom.view.PictureLoadProgressBar;
import com.oblebex.xuanwheel.feature.main.callback.MainPictureLoadProgressCallBack;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.garrenia.xuanwheel.R;
import com.xw.repo.BubbleSeekBar;

import java.io.IOException;
import java.io.InputStream;

public class SendingSpeedDialog  extends AlertDialog implements BubbleSeekBar.OnProgressChangedListener, MainPictureLoadProgressCallBack {

    private BubbleSeekBar mSeppedSeekBar;
    private TextView mCurrentSpeedLevel;
    private Button cancel_button;
    private Button confirm_button;
    private Button preview_button;
    /**
     * Level 0 means slow and 1 normal; any other value means fast, both for the label text and for
     * speed_for_level. Starts at 1.
     */
    private int speed_level = 1;
    private PictureLoadProgressBar progressBar;
    private CircleImageView previewImage;
    /**
     * May be null; confirm_action then only dismisses.
     */
    private SendingSpeedDelegate delegate;

    protected SendingSpeedDialog(Context context) {
        super(context);
        initView();
    }


    private void initView() {
        View view = getLayoutInflater().inflate(R.layout.sending_speed_dialog, null);

        mSeppedSeekBar = (BubbleSeekBar)view.findViewById(R.id.fast_wheel_setting_seekbar);
        mSeppedSeekBar.setOnProgressChangedListener(this);

        mCurrentSpeedLevel = (TextView)view.findViewById(R.id.setting_speed_current_level_label);

        preview_button = (Button)view.findViewById(R.id.fast_wheel_speed_preview);
        preview_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preview_action();
            }
        });

        cancel_button = (Button)view.findViewById(R.id.fast_wheel_speed_cancel);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss_view();
            }
        });

        confirm_button = (Button)view.findViewById(R.id.fast_wheel_speed_confirm);
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm_action();
            }
        });

        progressBar = (PictureLoadProgressBar)view.findViewById(R.id.fast_wheel_setting_speed_picture_progress_loader);
        progressBar.setLoadProgressCallBack(this);
        previewImage = (CircleImageView)view.findViewById(R.id.fast_wheel_setting_speed_preview_image);
        previewImage.setImageDrawable(BaseUtil.getDrawable(R.drawable.bg_xwheel));

        this.setView(view);
        loadDoneImage();
        refreshData();
    }

    Bitmap doneImage;
    /**
     * Loaded once, when the view is built. If the asset cannot be opened, doneImage stays null and
     * a finished preview sets a null bitmap.
     */
    private void loadDoneImage() {
        try {
            InputStream in = App.getAppContext().getAssets().open("02.png");
            doneImage = BitmapFactory.decodeStream(in);
            in.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors speed_level into the bar and the label. Runs after binding in initView and whenever
     * setupSpeedLevel changes the level.
     */
    private void refreshData() {
        if (mSeppedSeekBar != null) {
            mSeppedSeekBar.setProgress(speed_level);
        }

        if (mCurrentSpeedLevel != null) {
            switch (speed_level) {
                case 0:
                    mCurrentSpeedLevel.setText(R.string.fastwheel_speed_slow);
                    break;
                case 1:
                    mCurrentSpeedLevel.setText(R.string.fastwheel_speed_normal);
                    break;
                default:
                    mCurrentSpeedLevel.setText(R.string.fastwheel_speed_fast);
                    break;
            }
        }
    }

    /**
     * Sets the level without starting a preview; only getProgressOnFinally restarts the preview.
     */
    public void setupSpeedLevel(int level) {
        speed_level = level;
        refreshData();
    }

    @Override
    public void onProgressChanged(int progress, float progressFloat) {

    }

    @Override
    public void getProgressOnActionUp(int progress, float progressFloat) {

    }

    @Override
    public void getProgressOnFinally(int progress, float progressFloat) {
        // A new level restarts the preview. The running ticks are stopped first, because
        // preview_action does nothing while isPreviewing is true.
        if (speed_level != progress) {
            speed_level = progress;

            if (isPreviewing) {
                sending_handler.removeCallbacks(RenderingRunnable);
                isPreviewing = false;
            }

            refreshData();
            preview_action();
        }
    }

    /**
     * Gets the chosen level only on confirm, not while the user drags or previews.
     */
    public interface SendingSpeedDelegate {
        void didChangedSendingSpeed(int level);
    }

    public void setDelegate(SendingSpeedDelegate d) {
        delegate = d;
    }

    Handler sending_handler = new Handler();
    /**
     * Milliseconds between ticks.
     */
    int delay = 20;
    /**
     * Bytes added per tick; replaced from speed_for_level each time a preview starts.
     */
    int bytePerPacket = 140;
    /**
     * Stops preview_action from starting a second chain of ticks. It is cleared when the runnable
     * reaches totalSize or when a new level cancels the run.
     */
    boolean isPreviewing = false;

    private void preview_action() {
        if (!isPreviewing) {
            isPreviewing = true;

            // Example: level 0 gives 20 bytes, so 3253 bytes take 163 ticks, about 3.2 s at 20 ms
            // apart. Level 1 (80 bytes) takes 41 ticks, about 0.8 s, and level 2 (140 bytes) takes
            // 24 ticks, about 0.46 s.
            bytePerPacket = speed_for_level(speed_level);
            previewImage.setImageDrawable(BaseUtil.getDrawable(R.drawable.bg_xwheel));
            currentBytes = 0;
            progressBar.startLoad();
            // post instead of postDelayed, so the first tick runs on the next loop pass without
            // waiting delay ms.
            sending_handler.post(RenderingRunnable);
        }
    }

    private void dismiss_view() {
        // Each tick reschedules itself, so removing the pending runnable ends the chain.
        sending_handler.removeCallbacks(RenderingRunnable);
        progressBar.setOnClickListener(null);
        progressBar.forceStop();
        dismiss();
    }

    private void confirm_action() {
        if (delegate != null) delegate.didChangedSendingSpeed(speed_level);
        dismiss_view();
    }

    int currentBytes = 0;
    /**
     * Fixed byte count the preview simulates; getLoadProgress divides by it, so it must not be
     * zero.
     */
    int totalSize = 3253;
    private Runnable RenderingRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run adds one packet, then either reschedules itself or, on reaching totalSize,
            // clamps the count so progress reads exactly 100 and shows doneImage.
            currentBytes += bytePerPacket;
            if (currentBytes >= totalSize) {
                currentBytes = totalSize;
                isPreviewing = false;
                previewImage.setImageBitmap(doneImage);
            }
            else {
                sending_handler.postDelayed(RenderingRunnable, delay);
            }
        }
    };
    @Override
    public int getLoadProgress() {
        // Float division, then truncation: 1640 of 3253 bytes gives 50.41, reported as 50. Because
        // of the clamp at totalSize, the final value is 100.
        return (int) (currentBytes * 100.0f / totalSize);
    }

    private int level_for_speed(int speed) {
        switch (speed) {
            case 20:
                return 0;
            case 80:
                return 1;
            default:
                return 2;
        }
    }

    /**
     * Level 0 gives 20, 1 gives 80, and any other level gives 140, the same as the initial
     * bytePerPacket.
     */
    private int speed_for_level(int level) {
        switch (level) {
            case 0:
                return 20;
            case 1:
                return 80;
            default:
                return 140;
        }
    }
}
