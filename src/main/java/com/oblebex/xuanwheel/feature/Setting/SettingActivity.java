/*
 * Settings screen whose presenter is built from the injected repository and the bound SettingView;
 * the view is refreshed on every resume. An optional int extra named task selects an action that
 * runs 500 ms after onCreate, and only task 5 does anything: it opens the sending-speed setup.
 */
package com.oblebex.xuanwheel.feature.Setting;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.oblebex.xuanwheel.framework.BaseActivity;
import com.oblebex.xuanwheel.utils.Injection;
import com.garrenia.xuanwheel.R;

public class SettingActivity extends BaseActivity<SettingPresenter> {

    @BindView(R.id.view_setting)
    SettingView settingView;


    /**
     * -1 when the intent has no task extra; the switch treats that as no action.
     */
    int task = -1;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("task")) {
            task = getIntent().getIntExtra("task", 0);
        }
        // This post is never removed; a screen closed within 500 ms shows nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                switch(task) {
                    case 5:
                        showSendingSpeed();
                        break;
                    default:
                        break;
                }
            }
        }, 500);
    }

    @NonNull
    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter(Injection.provideSettingRepository(),settingView);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.setting_act;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, not only after creation.
        settingView.refreshData();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

    }

    public void showSendingSpeed() {
        settingView.want_setup_speed();
    }

}
