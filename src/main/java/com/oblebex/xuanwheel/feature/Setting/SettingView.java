/*
 * Settings screen view. Butter Knife fills its fields and click handlers through the binding
 * class. refreshData pulls every shown value from the presenter, and Bluetooth connection events
 * arriving on the main thread trigger it again. Tapping a row opens a dialog: rename a peripheral,
 * edit an angle (refresh on dismiss), or pick a sending speed, whose delegate callback goes to the
 * presenter, which calls refreshData back. Front and rear actions first pass a check that shows an
 * error alert when that peripheral is missing. The click mode is flipped straight in preferences.
 */
package com.oblebex.xuanwheel.feature.Setting;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.event.BTConnectionEvent;
import com.oblebex.xuanwheel.event.EmptyEvent;
import com.oblebex.xuanwheel.framework.BaseBusView;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.oblebex.xuanwheel.utils.Constants;
import com.oblebex.xuanwheel.utils.bluetooth.VKBluetoothManager;
import com.garrenia.xuanwheel.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingView extends BaseBusView<SettingContract.Presenter> implements SettingContract.View,
        SendingSpeedDialog.SendingSpeedDelegate {

    @BindView(R.id.Setting_front_angle_detail)
    TextView frontLabel;

    @BindView(R.id.Setting_rear_angle_detail)
    TextView rearLabel;

    @BindView(R.id.Setting_front_name_detail)
    TextView frontName;

    @BindView(R.id.Setting_rear_name_detail)
    TextView rearName;

    @BindView(R.id.setting_view_tool_bar)
    Toolbar mtoolbar;

    @BindView(R.id.click_mode_switch)
    Switch aSwitch;

    @BindView(R.id.fast_wheel_current_sending_speed)
    TextView currentSpeedLabel;

    public SettingView(@NonNull Context context) {
        super(context);
    }

    public SettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshData() {
        frontLabel.setText(String.valueOf(getPresenter().getFrontDefaultAngle()));
        rearLabel.setText(String.valueOf(getPresenter().getRearDefaultAngle()));
        frontName.setText(getPresenter().getFrontName());
        rearName.setText(getPresenter().getRearName());
        // getSpeedDataString returns a resource id, so this uses the setText(int) overload;
        // wrapping it in String.valueOf like the angles would show the raw number.
        currentSpeedLabel.setText(getPresenter().getSpeedDataString());
        // setChecked does not fire the OnClick handler, so a refresh shows the stored mode without
        // flipping it.
        aSwitch.setChecked(getPresenter().getClickModeStatus());
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Back navigation closes the activity behind this view's context.
        mtoolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUtil.finishActivity(getContext());
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyEvent event) {
        // Every EmptyEvent post reaches this method; only connection events refresh, because only
        // they change the peripheral names.
        if (event instanceof BTConnectionEvent) {
            refreshData();
        }
    }

    @OnClick(R.id.front_wheel_name_setting)
    public void on_click_change_front_name() {
        // Shows a single-line input dialog that cannot be dismissed by back or an outside tap,
        // only by its buttons.
        if (check_fornt()) {
            final EditText edit = new EditText(getContext());
            edit.setMaxLines(1);
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.xuanwheel_new_name)
                    .setView(edit)
                    .setPositiveButton(R.string.main_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Empty input is ignored; whitespace-only text has length above zero
                            // and is sent as the new name.
                            if (edit.getText().toString().length() > 0) {
                                // The peripheral is looked up at confirm time, not when the dialog
                                // opened.
                                VKBluetoothManager.getInstance().firstPeripheral.changeName(edit.getText().toString());
                            }
                        }
                    }).setNegativeButton(R.string.main_cancel, null)
                    .setCancelable(false)
                    .show();
        }
    }

    @OnClick(R.id.rear_wheel_name_setting)
    public void on_click_change_rear_name() {
        // Same flow as the front rename, applied to the second peripheral.
        if (check_rear()) {
            final EditText edit = new EditText(getContext());
            edit.setMaxLines(1);
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.xuanwheel_new_name)
                    .setView(edit)
                    .setCancelable(false)
                    .setPositiveButton(R.string.main_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (edit.getText().toString().length() > 0) {
                                VKBluetoothManager.getInstance().secondPeripheral.changeName(edit.getText().toString());
                            }
                        }
                    }).setNegativeButton(R.string.main_cancel, null)
                    .show();
        }
    }

    @OnClick(R.id.front_wheel_setting)
    public void want_set_front_wheel_angle() {
        if (check_fornt()) {
            // Same key and default as getFrontDefaultAngle, so the dialog starts at the value the
            // label shows.
            int angle = App.getPreference().getInt(Constants.FRONT_ANGLE, 340);
            // Passes 0 here and 1 from the rear row, with the current stored angle.
            AngleDialog dialog = new AngleDialog(getContext())
                    .setInitData(0, angle);
            // On close, the angle labels re-read their preferences.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    refreshData();
                }
            });
            dialog.show();
        }
    }

    @OnClick(R.id.rear_wheel_setting)
    public void want_set_rear_wheel_angle() {
        if (check_rear()) {
            int angle = App.getPreference().getInt(Constants.REAR_ANGLE, 40);
            AngleDialog dialog = new AngleDialog(getContext())
                    .setInitData(1, angle);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    refreshData();
                }
            });
            dialog.show();
        }
    }

    @OnClick(R.id.fast_wheel_sending_speed_config)
    public void want_setup_speed() {
        // The view is the delegate, so the chosen level comes back through didChangedSendingSpeed;
        // the dialog starts at the presenter's current level.
        SendingSpeedDialog dialog = new SendingSpeedDialog(getContext());
        dialog.setDelegate(this);
        dialog.setupSpeedLevel(getPresenter().getSpeedData());
        dialog.show();
    }

    @OnClick(R.id.setting_click_mode_block)
    public void want_to_change_the_click_mode() {
        // Row taps flip the switch by hand and then flip the stored value. Both paths negate the
        // stored value rather than copy the switch state, so they stay in step only while
        // refreshData has made the switch match the preference.
        aSwitch.setChecked(!aSwitch.isChecked());
        change_click_mode();
    }

    @OnClick(R.id.click_mode_switch)
    public void click_switch_to_change_click_mode() {
        // The Switch toggles itself on tap, so only the preference is flipped here.
        change_click_mode();
    }

    private void change_click_mode() {
        // Stored true (or unset, default true) becomes false, and false becomes true.
        boolean value = !App.getPreference().getBoolean(Constants.CLICK_MODE_PREFERENCE, true);
        // apply updates the in-memory preference at once and writes to disk in the background.
        App.getPreference().edit().putBoolean(Constants.CLICK_MODE_PREFERENCE, value).apply();
    }

    private boolean check_fornt() {
        // With no first peripheral, shows an error alert and returns false so the caller opens no
        // dialog.
        if (VKBluetoothManager.getInstance().firstPeripheral == null) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.xuanwheel_error_title)
                    .setMessage(R.string.xuanwheel_no_connections)
                    .setPositiveButton(R.string.main_confirm, null)
                    .show();
            return false;
        }
        return true;
    }

    private boolean check_rear() {
        // Same guard for the second peripheral.
        if (VKBluetoothManager.getInstance().secondPeripheral == null) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.xuanwheel_error_title)
                    .setMessage(R.string.xuanwheel_no_connections)
                    .setPositiveButton(R.string.main_confirm, null)
                    .show();
            return false;
        }
        return true;
    }

    @Override
    public void didChangedSendingSpeed(int level) {
        // The presenter maps the level to a speed and then refreshes this view.
        getPresenter().setSpeedData(level);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.setting_view;
    }
}
