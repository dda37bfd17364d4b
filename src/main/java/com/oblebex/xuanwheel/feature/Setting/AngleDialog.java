/*
 * Dialog with a seek bar for choosing one wheel's angle; setInitData must be called after
 * construction. Moving the bar updates the label and the pending angle. Confirm sends the angle to
 * the matching peripheral and saves it in preferences, and cancel only closes. The back key does
 * not close it.
 */
package com.oblebex.xuanwheel.feature.Setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.utils.Constants;
import com.oblebex.xuanwheel.utils.bluetooth.VKBluetoothManager;
import com.garrenia.xuanwheel.R;

public class AngleDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener{
    private SeekBar angleBar;
    private TextView currentAngle;
    /**
     * wheelPosition is 0 for the front wheel and 1 for the rear. It defaults to 0, so a confirm
     * without setInitData acts on the front wheel.
     */
    private int angle, wheelPosition;

    protected AngleDialog(Context context) {
        super(context);
        View view = getLayoutInflater().inflate(R.layout.angle_dialog, null);
        angleBar = (SeekBar) view.findViewById(R.id.seekBar_angle);
        angleBar.setOnSeekBarChangeListener(this);
        currentAngle = (TextView) view.findViewById(R.id.CurrentAngle);

        Button cancelBtn = (Button) view.findViewById(R.id.angle_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAction();
            }
        });
        Button confirmBtn = (Button) view.findViewById(R.id.angle_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.setView(view);
        this.setCancelable(false);
    }

    /**
     * Unlike the one-argument constructor, this one does not inflate the layout or bind the views.
     */
    protected AngleDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /*
     * @param position 0:front wheel; 1:rear wheel
     * @param angle    current angle
     * */
    public AngleDialog setInitData(int position, int angle) {
        wheelPosition = position;
        this.angle = angle;
        // setProgress calls onProgressChanged only when the value differs from the current one, so
        // the angle and the label are also set directly here.
        angleBar.setProgress(angle);
        currentAngle.setText(String.valueOf(angle));
        return this;
    }


    protected AngleDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so both user drags and programmatic setProgress calls update angle
        // and the label.
        currentAngle.setText(String.valueOf(progress));
        angle = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Sends the angle only if that wheel's peripheral exists in VKBluetoothManager, but saves it
     * to preferences either way; apply() writes asynchronously. A position other than 0 or 1 saves
     * nothing and just dismisses.
     */
    private void finish() {
        if (wheelPosition == 0) {
            if (VKBluetoothManager.getInstance().firstPeripheral != null) {
                VKBluetoothManager.getInstance().firstPeripheral.changeAngle(angle);
            }
            App.getPreference().edit().putInt(Constants.FRONT_ANGLE, angle).apply();
        } else if (wheelPosition == 1) {
            if (VKBluetoothManager.getInstance().secondPeripheral != null) {
                VKBluetoothManager.getInstance().secondPeripheral.changeAngle(angle);
            }
            App.getPreference().edit().putInt(Constants.REAR_ANGLE, angle).apply();
        }
        dismiss();
    }

    void cancelAction() {
        dismiss();
    }
}
