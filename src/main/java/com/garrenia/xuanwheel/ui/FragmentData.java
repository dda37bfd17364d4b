/*
 * Shows live riding data for a wheel. Each velocity callback from the service counts as one wheel
 * revolution carrying a period value, and battery callbacks carry a raw reading; the fragment
 * turns these into speed, peak, distance, average speed, elapsed time and battery percentage. A
 * Runnable posted on the Handler once a second while counting is on advances the time counters,
 * averages the periods gathered during that second into the current speed, and sends numbered
 * messages that the Handler turns into text updates. Tapping the wheel image starts or pauses
 * counting while connected. Riding totals are loaded from preferences in onCreate and written back
 * in onStop.
 */
package com.garrenia.xuanwheel.ui;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.activitys.HostActivity;
import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.service.BlackService;
import com.garrenia.xuanwheel.tools.ImageTools;
import com.garrenia.xuanwheel.tools.MyRotateAnimation;
import com.garrenia.xuanwheel.utils.BlackPre;
import com.garrenia.xuanwheel.utils.StringUtils;
import com.garrenia.xuanwheel.utils.ToastUtils;
import com.garrenia.xuanwheel.widget.GifImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FragmentData extends Fragment implements BlackService.OnDataServiceListener {

    private View view;

    private Button ridingModeBtn;

    private GifImageView dataImg;
    private ImageView startButn;

    private TextView timeText, distanceText, speedText, peakText, tvTotalDistance, tvTotalTime, tvEnergy, tvAverageSpeed;

    private MyRotateAnimation rotateAnimation;

    private Animation animAppear_RidingMode, animDismiss_RidingMode;

    /**
     * Lifetime totals from preferences. totalDistance is in revolutions like rangSum and is
     * converted only for display; totalTime grows by one per tick.
     */
    private int totalTime;
    private long totalDistance;

    /**
     * Mirrors the mode last applied by changeRidingModeButnState; the riding-mode animation
     * switches to its opposite.
     */
    public boolean isRidingModeON = false;
    private BitmapFactory.Options option = new BitmapFactory.Options();

    private Handler mHandler;

    private Resources resources;

    private View.OnClickListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // Message codes: 0 updates the speed only (after a stall), 1 the peak, 2 the time counters
        // and average, and 4 the battery percentage carried in obj. Codes 3 and 5 do nothing, and
        // any other code, such as the 10 sent by updateUI, refreshes speed, session distance,
        // total distance and average.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        speedText.setText("" + velocityCurrent);
                        break;
                    case 1:
                        setPeakText();
                        break;
                    case 2:
                        timeText.setText(StringUtils.formateTime(timeSum));
                        tvTotalTime.setText(resources.getString(R.string.data_total_time) + ':' + StringUtils.formateTime(totalTime));
                        setAverageSpeedText();
                        break;
                    case 3:
                        break;
                    case 4:
                        tvEnergy.setText(resources.getString(R.string.data_energy) + ": " + String.valueOf(msg.obj) + '%');
                        break;
                    case 5:
                        break;
                    default:
                        speedText.setText("" + velocityCurrent);
                        distanceText.setText(calculateDistance(rangSum));
                        tvTotalDistance.setText(resources.getString(R.string.data_total_distance) + ':'
                                + calculateDistance(totalDistance + rangSum) + resources.getString(R.string.data_unit_distancd));
                        setAverageSpeedText();
                        break;
                }
            }

        };
        // Reposts itself every 1000 ms only while isRenewing is true, so clearing that flag or
        // removing the callback stops the loop.
        task = new Runnable() {
            @Override
            public void run() {
                if (isRenewing) {
                    // Every velocity callback resets missTimes. Example: after the last
                    // revolution, ticks raise missTimes to 1 and then 2, and the third tick
                    // without a callback shows speed 0, as does every tick after it until a
                    // callback arrives.
                    if (missTimes > 1) {
                        velocityCurrent = 0;
                        mHandler.obtainMessage(0).sendToTarget();
                    } else {
                        missTimes++;
                    }
                    timeSum++;
                    totalTime++;
                    averageSpeed = calculateAverageSpeed(rangSum, timeSum);
                    mHandler.obtainMessage(2).sendToTarget();
                    mHandler.postDelayed(task, 1000);
                    // Runs after the counters so that the periods collected during the past second
                    // become the new speed.
                    updateUI();
                }
            }
        };
        mListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The wheel image also acts as the start/pause control, and it works only
                    // while connected.
                    case R.id.data_img:
                        // 2 = connected
                        if (BlackService.getConnectionState() == BlackService.STATE_CONNECTED) {
                            if (isRenewing) {
                                pauseHandleData();
                            } else {
                                startHandleData();
                            }
                        } else {
                            ToastUtils.makeText(getActivity(), R.string.bt_not_connected)
                                    .show();
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_data, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        // Applies what onRecieveEnergy recorded while the fragment was hidden: the new bounds are
        // persisted and the deferred percentage is posted for display.
        if (maxUChanged) {
            BlackPre.setMaxU(getActivity(), maxU);
            maxUChanged = false;
        }
        if (minUChanged) {
            BlackPre.setMinU(getActivity(), minU);
            minUChanged = false;
        }
        if (percentageChanged) {
            mHandler.obtainMessage(4, percentage).sendToTarget();
            percentageChanged = false;
        }
        super.onResume();
        Log.e("fragment state", "FragmentData resume!!");
    }

    @Override
    public void onStop() {
        saveData();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The counting goes with the screen.
        mHandler.removeCallbacks(task);
        super.onDestroy();
    }

    /**
     * Shows the stop icon, fades it out over one second and keeps it hidden, resumes the spin and
     * schedules the first tick one second later.
     */
    private void startHandleData() {
        startButn.setImageResource(R.drawable.data_stop);
        rotateAnimation.resume();
        isRenewing = true;
        mHandler.postDelayed(task, 1000);

        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        startButn.startAnimation(animation);
        dataImg.setSelected(true);
    }

    /**
     * Clears the fade so the start icon shows again, and stops the tick loop and the spin.
     * Velocity callbacks are ignored while paused.
     */
    private void pauseHandleData() {
        startButn.clearAnimation();
        startButn.setImageResource(R.drawable.data_start);
        mHandler.removeCallbacks(task);
        rotateAnimation.pause();
        isRenewing = false;
        dataImg.setSelected(false);
    }

    /**
     * Registers mListener, which onCreate builds, so it must run after onCreate. It also draws the
     * totals loaded by initData.
     */
    private void initView(View view) {
        resources = getActivity().getResources();
        dataImg = (GifImageView) view.findViewById(R.id.data_img);
        dataImg.setOnClickListener(mListener);
        startButn = (ImageView) view.findViewById(R.id.data_butn_start);

        Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        dataImg.setImageBitmap(ImageTools.toRoundBitmap(tempBitmap));

        // Spins the image about its centre once every four seconds, forever, at constant speed.
        // startHandleData and pauseHandleData resume and pause it.
        rotateAnimation = new MyRotateAnimation(0, 359,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(4000);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        dataImg.startAnimation(rotateAnimation);

        tvTotalDistance = (TextView) view.findViewById(R.id.data_total_distance);
        tvTotalTime = (TextView) view.findViewById(R.id.data_total_time);
        tvEnergy = (TextView) view.findViewById(R.id.data_energy);
        tvAverageSpeed = (TextView) view.findViewById(R.id.data_average_speed);
        speedText = (TextView) view.findViewById(R.id.data_speed);
        peakText = (TextView) view.findViewById(R.id.data_peak);
        timeText = (TextView) view.findViewById(R.id.data_time);
        distanceText = (TextView) view.findViewById(R.id.data_distance);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/futura.ttc");
        speedText.setTypeface(tf);
        peakText.setTypeface(tf);
        timeText.setTypeface(tf);
        distanceText.setTypeface(tf);
        tvTotalTime.setTypeface(tf);
        tvTotalDistance.setTypeface(tf);
        tvEnergy.setTypeface(tf);
        tvAverageSpeed.setTypeface(tf);


        tvTotalDistance.setText(resources.getString(R.string.data_total_distance)
                + ':' + calculateDistance(totalDistance)
                + resources.getString(R.string.data_unit_distancd));
        tvTotalTime.setText(resources.getString(R.string.data_total_time)
                + ':' + StringUtils.formateTime(totalTime));
        tvEnergy.setText(resources.getString(R.string.data_energy) + ':');
        setPeakText();

        animDismiss_RidingMode = AnimationUtils.loadAnimation(getActivity(), R.anim.icon_scale_in);
        animAppear_RidingMode = AnimationUtils.loadAnimation(getActivity(), R.anim.icon_scale_out);
        // The dismiss animation plays first. The mode flips and the appear animation starts only
        // when the dismiss animation ends.
        animDismiss_RidingMode.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                changeRidingModeButnState(!isRidingModeON);
                ridingModeBtn.startAnimation(animAppear_RidingMode);
            }
        });
        View.OnClickListener ridingModeListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (BlackService.getConnectionState() == BlackService.STATE_CONNECTED) {
                    ridingModeBtn.startAnimation(animDismiss_RidingMode);
                } else {
                    ToastUtils.makeText(getContext(),
                            getString(R.string.bt_not_connected))
                            .show();
                }
            }
        };
        ridingModeBtn = (Button) view.findViewById(R.id.data_riding_mode_btn);
        ridingModeBtn.setOnClickListener(ridingModeListener);
        // The enclosing row shares the listener, so a tap on either the row or the button toggles
        // the mode.
        view.findViewById(R.id.data_riding_mode).setOnClickListener(
                ridingModeListener);
    }

    /**
     * Does nothing unless the service exists and the fragment is visible, in which case
     * isRidingModeON stays as it was. The command is sent only while connected, but the button and
     * the flag change whenever the fragment is visible.
     */
    public void changeRidingModeButnState(boolean isOn) {
        if (HostActivity.mService != null && isVisible()) {

            if (isOn) {
                if (BlackService.STATE_CONNECTED == BlackService.mConnectionState) {
                    HostActivity.mService.setLowEnergyModeOn();
                }
                ridingModeBtn.setText(R.string.on);
                ridingModeBtn.setBackground(getContext().getResources().getDrawable(R.drawable.butn_bg_cycle_blue));
            } else {
                if (BlackService.STATE_CONNECTED == BlackService.mConnectionState) {
                    HostActivity.mService.setLowEnergyModeOff();
                }
                ridingModeBtn.setText(R.string.off);
                ridingModeBtn.setBackground(getContext().getResources().getDrawable(R.drawable.butn_bg_cycle_grey));
            }
            isRidingModeON = isOn;
        }
    }

    /**
     * A connection starts counting. A disconnection pauses it and switches the riding mode off.
     */
    public void onBTStateChanged(int state) {
        switch (state) {
            case BluetoothProfile.STATE_CONNECTED:
                startHandleData();
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                pauseHandleData();
                changeRidingModeButnState(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRecieveVelocity(int time) {
        if (isRenewing) {
            missTimes = 0;
            if (time >= 94) {
                timeList.add(time);
            }
            rangSum++;
            averageSpeed = calculateAverageSpeed(rangSum, timeSum);
        }
    }

    @Override
    public void onRecieveEnergy(int percentage) {

        if (isVisible()) {
            // Readings outside the stored range widen it and show 100 or 0; readings inside map
            // linearly. Example with bounds 380 and 410: a reading of 395 gives (395-380)*100/30 =
            // 50. While visible, changed bounds are saved at once.
            if (percentage > maxU) {
                maxU = percentage;
                percentage = 100;
                BlackPre.setMaxU(getActivity(), maxU);
            } else if (percentage < minU) {
                minU = percentage;
                percentage = 0;
                BlackPre.setMinU(getActivity(), minU);
            } else {
                percentage = (percentage - minU) * 100 / (maxU - minU);
            }
            this.percentage = percentage;
            mHandler.obtainMessage(4, percentage).sendToTarget();
            Log.e("fragment state", "FragmentData Visible,and get Energy!!");
        } else {
            // While hidden, the bounds and the percentage are only flagged, and onResume persists
            // and shows them.
            if (percentage > maxU) {
                maxU = percentage;
                percentage = 100;
                maxUChanged = true;
            } else if (percentage < minU) {
                minU = percentage;
                percentage = 0;
                minUChanged = true;
            } else {
                percentage = (percentage - minU) * 100 / (maxU - minU);
            }
            percentageChanged = true;
            this.percentage = percentage;
            Log.e("fragment state", "FragmentData inVisible!!");
        }
    }

    /**
     * Averages the periods gathered since the last tick; for example, 100 and 120 average to 110.
     * The local timeSum shadows the session-seconds field and holds only a sum of periods. The
     * list is cleared so that each second starts fresh.
     */
    private void updateUI() {
        if (!timeList.isEmpty()) {
            int timeSum = 0;
            Iterator<Integer> it = timeList.iterator();
            while (it.hasNext()) {
                timeSum += it.next();
            }
            velocityCurrent = calculateVelocity(timeSum / timeList.size());
            // A new peak also refreshes the peak text through message 1.
            if (velocityMax < velocityCurrent) {
                velocityMax = velocityCurrent;
                mHandler.obtainMessage(1).sendToTarget();
            }
            mHandler.obtainMessage(10).sendToTarget();
            timeList.clear();
        }
    }

    private float calculateVelocity(int time) {
        // Truncates to one decimal. Example: radius 0.32 and a period of 1130 give
        // (int)(72345.6/1130) = 64, shown as 6.4. The divisor cannot be zero because only periods
        // of at least 94 enter timeList.
        return ((int) (radius * 226080f / time)) / 10f;
    }

    private String calculateDistance(long rangSum) {

        // Revolutions times radius times 6.28, divided by 1000 and truncated to one decimal.
        // Example: 1000 revolutions at radius 0.32 give 2009.6, which is shown as 2.0.
        return String.valueOf(((int) (rangSum * radius * 6.28 / 100)) / 10f);
    }

    /**
     * radius starts at 0.32, but initData replaces it with the stored value times 2.54, halved and
     * divided by 100.
     */
    private float averageSpeed, radius = 0.32f, INCH_TO_METTER = 2.54f;
    private float velocityCurrent = 0, velocityMax = 0;

    private float calculateAverageSpeed(long rangSum, int timeSum) {
        // Also stores the result in averageSpeed. Example: 1000 revolutions in 600 s at radius
        // 0.32 give 20.096*3600/600 = 120.576, truncated to 120 and shown as 12.0.
        return averageSpeed = ((int) (rangSum * radius * 6.28 / 100 * 3600 / timeSum)) / 10f;
    }

    private void setAverageSpeedText() {
        tvAverageSpeed.setText("" + averageSpeed);
    }

    private void setPeakText() {
        // Caps the peak display at 99. From 10 up it is shown as a whole number, and below 10 with
        // its decimal.
        if (velocityMax >= 99) {
            peakText.setText(resources.getString(R.string.data_peak) + ":" + 99
                    + resources.getString(R.string.data_unit_v));
        } else if (velocityMax >= 10) {
            peakText.setText(resources.getString(R.string.data_peak) + ":" + (int) velocityMax
                    + resources.getString(R.string.data_unit_v));
        } else {
            peakText.setText(resources.getString(R.string.data_peak) + ":" + velocityMax
                    + resources.getString(R.string.data_unit_v));
        }
    }

    public void setWheelImg(String imgName) {
        // Ignored until onCreateView has set dataImg. GIF names play from IMG_PATH and the spin is
        // cleared. Names ending in .bb decode from IMG_PRO_PATH and all others from IMG_PATH; they
        // are shown as a round image and spun again. A file that fails to decode keeps the current
        // image.
        if (dataImg != null) {
            if (imgName.endsWith(".gif")) {
                dataImg.setGif(Constant.IMG_PATH + imgName);
                dataImg.clearAnimation();
            } else {
                Bitmap wheelBitmap;
                if (imgName.endsWith(".bb")) {
                    wheelBitmap = BitmapFactory.decodeFile(Constant.IMG_PRO_PATH + imgName, option);
                } else {
                    wheelBitmap = BitmapFactory.decodeFile(Constant.IMG_PATH + imgName, option);
                }
                if (wheelBitmap != null) {
                    dataImg.setImageBitmap(ImageTools.toRoundBitmap(wheelBitmap));
                }
                dataImg.startAnimation(rotateAnimation);
            }
        }
    }

    public void saveData() {
        SharedPreferences.Editor editer = getActivity().getSharedPreferences("blackbox", Context.MODE_PRIVATE).edit();
        // Saves the lifetime distance as the stored total plus this session's revolutions.
        // totalDistance itself does not change, so repeated saves overwrite the stored value
        // rather than add to it.
        BlackPre.setRidingData(editer, totalDistance + rangSum, totalTime);
    }

    /**
     * Called from onCreate, so the fragment must already be attached to its activity. Loads
     * totals, the wheel size and the battery range from the same preferences file that saveData
     * writes.
     */
    private void initData() {
        SharedPreferences preference = getActivity().getSharedPreferences("blackbox", Context.MODE_PRIVATE);
        totalDistance = BlackPre.getDataDistance(preference);
        totalTime = BlackPre.getDataTime(preference);
        radius = BlackPre.getRadius(preference);
        radius = radius * INCH_TO_METTER / 2 / 100f;
        maxU = BlackPre.getMaxU(preference);
        minU = BlackPre.getMinU(preference);
    }

    /**
     * Session counters: rangSum counts revolutions and timeSum counts seconds while counting is
     * on. Pausing resets neither.
     */
    private long rangSum = 0;
    private int timeSum = 0;
    /**
     * Starts true even though no tick is scheduled until startHandleData posts one.
     */
    private boolean isRenewing = true;
    private Runnable task;
    private int percentage = 0;

    /**
     * Periods from velocity callbacks, filled between ticks and emptied by updateUI.
     */
    private List<Integer> timeList = new ArrayList<Integer>();
    /**
     * Ticks since the last velocity callback. It is incremented only while it is at most 1, so it
     * never exceeds 2.
     */
    private byte missTimes = 0;

    /**
     * Default raw battery range, replaced in initData by the stored bounds. onRecieveEnergy widens
     * it when readings fall outside it.
     */
    private int maxU = 410, minU = 380;

    /**
     * Set while the fragment is hidden so that onResume can apply the change once it is visible.
     */
    private boolean maxUChanged = false, minUChanged = false, percentageChanged = false;
}
