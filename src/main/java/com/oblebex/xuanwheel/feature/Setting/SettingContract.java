/*
 * Pairs the settings presenter interface, which exposes speed, default-angle, name and click-mode
 * values, with a view interface whose one method reloads the shown data.
 */
package com.oblebex.xuanwheel.feature.Setting;

import com.oblebex.xuanwheel.framework.BasePresenterApi;
import com.oblebex.xuanwheel.framework.BaseViewApi;

public class SettingContract {

    public interface Presenter extends BasePresenterApi {
        int getSpeedDataString();  //滚轮,传输速度的描述
        int getSpeedData();
        void setSpeedData(int speedData);
        int getFrontDefaultAngle();
        int getRearDefaultAngle();
        String getFrontName();
        String getRearName();

        boolean getClickModeStatus();
    }

    public interface View extends BaseViewApi<SettingContract.Presenter> {
        void refreshData();
    }
}
