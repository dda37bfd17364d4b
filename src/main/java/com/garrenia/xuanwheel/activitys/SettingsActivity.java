/*
 * Settings screen for binding or unbinding the front and back wheel Bluetooth devices, opening
 * sub-settings, checking for an app upgrade and logging out. While started, the activity is bound
 * to BlackService, and the service reference arrives asynchronously through connection. That
 * reference is used to push rotate and device-name changes returned by SettingActivity.
 * Bound-device state lives in the "blackbox" shared preferences: initData reads it to render
 * labels and checkboxes, and the unbind branches of onCheckedChanged clear it and call initData
 * again. The side to bind next is recorded as the connect type on HostActivity.myMenu.
 */
package com.garrenia.xuanwheel.activitys;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.garrenia.xuanwheel.BaseActivity;
import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.account.AccountManager;
import com.garrenia.xuanwheel.https.APIs;
import com.garrenia.xuanwheel.https.HTTPCallback;
import com.garrenia.xuanwheel.https.tasks.UpgradeTask;
import com.garrenia.xuanwheel.service.BlackService;
import com.garrenia.xuanwheel.ui.MyDialog;
import com.garrenia.xuanwheel.ui.MySlidingMenu;
import com.garrenia.xuanwheel.utils.AppInfoUtils;
import com.garrenia.xuanwheel.utils.BlackPre;
import com.garrenia.xuanwheel.utils.DialogUtils;
import com.garrenia.xuanwheel.utils.StringUtils;
import com.garrenia.xuanwheel.utils.ToastUtils;
import com.garrenia.xuanwheel.utils.leancloud.LeanLog;

/**
 * 设置界面
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private TextView frontWheel, frontBT, backWheel, backBT, loginOrExist;
    private CheckBox frontBox, backBox, enableBox;
    private TextView enableText;
    /**
     * Created lazily on the first update check and reused afterwards; the upgrade callback
     * dismisses it.
     */
    private MyDialog dialog;
    /**
     * Null until onServiceConnected supplies the service. onServiceDisconnected does not reset it,
     * and unbinding in onStop leaves the last reference in place.
     */
    private BlackService mService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
    }

    @Override
    protected void onStart() {
        // Binding here and unbinding in onStop keeps the service connection tied to the visible
        // lifetime of the activity; each onStart makes a new bind.
        bindService();
        super.onStart();
    }

    @Override
    protected void onStop() {
        unbindService(connection);
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from SettingActivity screens started with startActivityForResult arrive
        // here; the radius screen is started without a result and so never reaches this switch.
        switch (requestCode) {
            case SettingActivity.SET_ROTATE:
                if (resultCode == RESULT_OK) {
                    // The new rotation is sent only if the device is still connected and the
                    // service is bound when the result comes back; otherwise it is dropped without
                    // notice. A missing "rotate" extra sends 0.
                    if (BlackService.getConnectionState() == BlackService.STATE_CONNECTED) {
                        if (null != mService)
                            mService.changePicrotate(data.getIntExtra("rotate", 0));
                    }
                }
                break;
            case SettingActivity.SET_NAME_PASSWORD:
                if (resultCode == RESULT_OK) {
                    // A name change is not sent at once; the user must first confirm it in a
                    // dialog, and the name is captured as final so the dialog listener can read
                    // it.
                    if (BlackService.getConnectionState() == BlackService.STATE_CONNECTED) {
                        final String name = data.getStringExtra("name");
                        DialogUtils.buildDialog(SettingsActivity.this,
                                R.string.menu_setting_password, R.string.ble_change_name_reconnect,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == AlertDialog.BUTTON_NEGATIVE) {
                                            dialog.dismiss();
                                        } else if (which == AlertDialog.BUTTON_POSITIVE) {
                                            // Before the new name is sent, the stored address and
                                            // name are cleared for the side chosen in the menu's
                                            // connect type. The boolean argument is true for the
                                            // front side and false for the back side.
                                            if (HostActivity.myMenu.getConnectType() == MySlidingMenu.BT_TYPE_FRONT) {
                                                BlackPre.setBTInfos(getSharedPreferences(
                                                                "blackbox",
                                                                Context.MODE_PRIVATE).edit(), "",
                                                        "", true);
                                            } else {
                                                BlackPre.setBTInfos(getSharedPreferences(
                                                                "blackbox",
                                                                Context.MODE_PRIVATE).edit(), "",
                                                        "", false);
                                            }
                                            // mService is not null-checked here; the connection
                                            // check happened when the result arrived, not when the
                                            // dialog was confirmed.
                                            mService.changeDeviceName(name);
                                            AVAnalytics.onEvent(SettingsActivity.this,
                                                    LeanLog.SETTING_BLE_NAME.eventName);
                                            // Closes settings and then toggles the host's sliding
                                            // menu.
                                            finish();
                                            HostActivity.myMenu.toggle();
                                        }
                                    }
                                }).show();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        findViewById(R.id.actionbar_butn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_text_title)).setText(R.string.menu_setting);

        findViewById(R.id.settings_interval).setOnClickListener(this);
        findViewById(R.id.settings_bt_pwd).setOnClickListener(this);
        findViewById(R.id.settings_bind_front_layout).setOnClickListener(this);
        findViewById(R.id.settings_bind_back_layout).setOnClickListener(this);
        findViewById(R.id.settings_check_update).setOnClickListener(this);
        findViewById(R.id.settings_radius).setOnClickListener(this);
        findViewById(R.id.settings_rotate).setOnClickListener(this);
        findViewById(R.id.settings_account).setOnClickListener(this);
        loginOrExist = (TextView) findViewById(R.id.settings_exist);
        loginOrExist.setOnClickListener(this);

        frontBox = (CheckBox) findViewById(R.id.front_switch);
        frontWheel = (TextView) findViewById(R.id.front_wheel);
        frontBT = (TextView) findViewById(R.id.front_bt);
        backWheel = (TextView) findViewById(R.id.back_wheel);
        backBox = (CheckBox) findViewById(R.id.back_switch);
        backBT = (TextView) findViewById(R.id.back_bt);

        enableText = (TextView) findViewById(R.id.text_bind_enable);
        enableBox = (CheckBox) findViewById(R.id.switch_bind_enable);

        // Filling the checkboxes before their listeners are attached keeps the saved state from
        // running the bind or unbind branches of onCheckedChanged.
        initData();
        frontBox.setOnCheckedChangeListener(this);
        backBox.setOnCheckedChangeListener(this);

        // The listener is attached before setChecked so the stored flag passes through
        // onCheckedChanged, which sets the text and the row visibility. CompoundButton only calls
        // the listener on a real change, so a stored false on a box that starts unchecked leaves
        // the layout's default text and visibility.
        enableBox.setOnCheckedChangeListener(this);
        enableBox.setChecked(BlackPre.getBindEnabled(this));
    }

    /**
     * A side counts as bound when its address preference is not blank; a missing key reads as null
     * and is treated as unbound.
     */
    private void initData() {
        SharedPreferences pre = getSharedPreferences("blackbox", Context.MODE_PRIVATE);
        String frontadd = pre.getString("front_bt_address", null);

        if (StringUtils.isBlanck(frontadd)) {
            frontWheel.setText(R.string.front_wheel_unbind);
            frontBT.setText("");
            frontBox.setChecked(false);
        } else {
            frontWheel.setText(R.string.front_wheel_bind);
            frontBT.setText(pre.getString(" front_bt_name", ""));
            frontBox.setChecked(true);
        }

        String backadd = pre.getString("back_bt_address", null);

        if (StringUtils.isBlanck(backadd)) {
            backWheel.setText(R.string.back_wheel_unbind);
            backBT.setText("");
            backBox.setChecked(false);
        } else {
            backWheel.setText(R.string.back_wheel_bind);
            backBT.setText(pre.getString(" back_bt_name", ""));
            backBox.setChecked(true);

        }

        // The button reads "login" when no account is stored and "exist" otherwise, but onClick
        // always runs the logout path for it.
        if (StringUtils.isBlanck(AccountManager.getInstance().getUserAccount())) {
            loginOrExist.setText(R.string.login);
        } else {
            loginOrExist.setText(R.string.exist);
        }
    }

    /**
     * Only captures the service on connect; disconnect does nothing.
     */
    ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Assumes the binder comes from BlackService and is a BlackService.MyBinder; any other
            // binder type throws ClassCastException.
            mService = ((BlackService.MyBinder) service).getService();
        }
    };

    private void bindService() {
        Intent startServiceIntent = new Intent(this, BlackService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(startServiceIntent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_butn_back:
                finish();
                break;
            // The row can only turn binding on. setChecked(true) fires onCheckedChanged, which
            // also sets the connect type and calls startBind, so the next line sets the same type
            // a second time. Unbinding is possible only through the checkbox itself.
            case R.id.settings_bind_front_layout:
                if (!frontBox.isChecked()) {
                    frontBox.setChecked(true);
                    HostActivity.myMenu.setConnectType(MySlidingMenu.BT_TYPE_FRONT);
                }
                break;
            case R.id.settings_bind_back_layout:
                if (!backBox.isChecked()) {
                    backBox.setChecked(true);
                    HostActivity.myMenu.setConnectType(MySlidingMenu.BT_TYPE_BACK);
                }
                break;
            // The progress dialog is shown before the task starts, so the callback always finds
            // dialog non-null.
            case R.id.settings_check_update:
                if (dialog == null) {
                    dialog = new MyDialog(this);
                }
                dialog.show();
                checkForUpdate();
                break;
            case R.id.settings_radius:
                Intent intentr = new Intent(this, SettingActivity.class);
                intentr.putExtra("requestcode", SettingActivity.SET_RADIUS);
                startActivity(intentr);
                break;
            // Needs a live connection and passes on the currentWheelImg extra from the intent that
            // opened this activity.
            case R.id.settings_rotate:
                if (BlackService.getConnectionState() == BlackService.STATE_CONNECTED) {
                    Intent intent = new Intent(this, SettingActivity.class);
                    intent.putExtra("requestcode", SettingActivity.SET_ROTATE);
                    intent.putExtra("currentWheelImg", getIntent().getStringExtra("currentWheelImg"));
                    startActivityForResult(intent, SettingActivity.SET_ROTATE);
                } else {
                    ToastUtils.makeText(this, R.string.bt_not_connected).show();
                }
                break;
            case R.id.settings_interval: {
                Intent intent = new Intent(this, SettingsIntervalActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.settings_bt_pwd:
                if (BlackService.getConnectionState() == BlackService.STATE_CONNECTED) {
                    Intent intent = new Intent(this, SettingActivity.class);
                    intent.putExtra("requestcode", SettingActivity.SET_NAME_PASSWORD);
                    startActivityForResult(intent, SettingActivity.SET_NAME_PASSWORD);
                } else {
                    ToastUtils.makeText(this, R.string.bt_not_connected).show();
                }
                break;
            case R.id.settings_account:
                if (StringUtils.isBlanck(AccountManager.getInstance().getUserAccount())) {
                    ToastUtils.makeText(this, R.string.un_login).show();
                } else {
                    Intent intentAcc = new Intent(this, ResetPwdActivity.class);
                    startActivity(intentAcc);
                }
                break;
            // Logout clears the whole "accountPrference" file and the account manager. It then
            // starts LoginActivity with NEW_TASK | CLEAR_TASK, which removes this activity and the
            // rest of the back stack.
            case R.id.settings_exist:
                getSharedPreferences("accountPrference", Context.MODE_PRIVATE)
                        .edit().clear().commit();
                AccountManager.getInstance().logout();
                Intent intenL = new Intent(this, LoginActivity.class);
                intenL.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intenL);
                break;
        }
    }

    /**
     * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton,
     *      boolean)
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs for user toggles and for programmatic setChecked calls after the listeners are
        // attached, such as those from onClick and the enable box in initView.
        switch (buttonView.getId()) {
            case R.id.front_switch:
                if (isChecked) {
                    HostActivity.myMenu.setConnectType(MySlidingMenu.BT_TYPE_FRONT);
                    startBind();
                } else {
                    // Unbinding writes an empty address and name for the front side (true) and
                    // then calls initData again. The box is already unchecked, so initData's
                    // setChecked(false) causes no change and no second callback.
                    BlackPre.setBTInfos(getSharedPreferences("blackbox", Context.MODE_PRIVATE)
                            .edit(), "", "", true);
                    AVAnalytics.onEvent(this, LeanLog.SETTING_UNBIND.eventName);
                    initData();
                }
                break;
            case R.id.back_switch:
                if (isChecked) {
                    HostActivity.myMenu.setConnectType(MySlidingMenu.BT_TYPE_BACK);
                    startBind();
                } else {
                    BlackPre.setBTInfos(getSharedPreferences("blackbox", Context.MODE_PRIVATE)
                            .edit(), "", "", false);
                    AVAnalytics.onEvent(this, LeanLog.SETTING_UNBIND.eventName);
                    initData();
                }
                break;
            case R.id.switch_bind_enable:
                // Saves the enable flag and shows or hides both bind rows; hidden rows can't be
                // tapped, but the checkboxes keep their state.
                if (isChecked) {
                    enableText.setText(R.string.wheel_bind_enable);
                    BlackPre.setBindEnabled(this, true);
                    findViewById(R.id.settings_bind_front_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.settings_bind_back_layout).setVisibility(View.VISIBLE);
                } else {
                    BlackPre.setBindEnabled(this, false);
                    findViewById(R.id.settings_bind_front_layout).setVisibility(View.GONE);
                    findViewById(R.id.settings_bind_back_layout).setVisibility(View.GONE);
                    enableText.setText(R.string.wheel_bind_disable);
                }
                break;
        }
    }

    /**
     * Only shows a toast; no device binding happens in this method.
     */
    private void startBind() {
        ToastUtils.makeText(this, R.string.bind_after_connected).show();
    }

    /**
     * Sends the current version name to UpgradeTask. Result 0 with a blank msg means no new
     * version. Result 0 with a non-blank msg offers to open a browser at the upgrade URL. Result 1
     * shows msg as a toast, and any other result shows an unknown-error toast.
     */
    private void checkForUpdate() {
        UpgradeTask task = new UpgradeTask();
        task.setCallback(new HTTPCallback() {

            @Override
            public void onGetResult(int resultCode, String msg) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A final copy of msg for the nested dialog listener to read.
                final String mString = msg;
                switch (resultCode) {
                    /** 成功 */
                    case 0:
                        if (StringUtils.isBlanck(msg)) {
                            ToastUtils.makeText(SettingsActivity.this, R.string.no_new_grade)
                                    .show();
                        } else {
                            DialogUtils.buildDialog(SettingsActivity.this, R.string.check_grade,
                                    R.string.new_grade, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == AlertDialog.BUTTON_NEGATIVE) {
                                                dialog.dismiss();
                                            } else if (which == AlertDialog.BUTTON_POSITIVE) {
                                                Intent intent = new Intent();
                                                intent.setAction("android.intent.action.VIEW");
                                                // The address is plain concatenation of the base,
                                                // APIs.API_UPGRAGE.method and msg with no separators
                                                // added, so any slashes must already be in method or
                                                // msg.
                                                Uri content_url = Uri.parse("http://wheel-app.example"
                                                        + APIs.API_UPGRAGE.method + mString);
                                                intent.setData(content_url);
                                                startActivity(intent);
                                            }
                                        }
                                    }).show();
                        }
                        break;
                    /** 只提示msg */
                    case 1:
                        ToastUtils.makeText(SettingsActivity.this, msg).show();
                        break;
                    default:
                        ToastUtils.makeText(SettingsActivity.this, R.string.unknown_err).show();
                        break;
                }
            }
        });
        task.execute(new String[] {
            AppInfoUtils.getVersionName(this)
        });
    }
}
