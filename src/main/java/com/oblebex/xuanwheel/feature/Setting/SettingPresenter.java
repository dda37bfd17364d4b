/*
 * Settings presenter: reads the stored front and rear angles and the click mode from app
 * preferences, each with a fixed default. It reports the two peripheral names from the Bluetooth
 * manager singleton, or a no-connection text when a slot is empty. It converts between the
 * manager's sending speed (20, 80, 140) and a level index 0–2 or a label resource. Writing a level
 * pushes the new speed and asks the view to refresh, so the label follows the change.
 */
package com.oblebex.xuanwheel.feature.Setting;

import android.support.annotation.NonNull;

import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.framework.BasePresenter;
import com.oblebex.xuanwheel.model.setting.SettingRepository;
import com.oblebex.xuanwheel.utils.Constants;
import com.oblebex.xuanwheel.utils.bluetooth.VKBluetoothManager;
import com.garrenia.xuanwheel.R;

public class SettingPresenter extends BasePresenter<SettingContract.View, SettingRepository> implements SettingContract.Presenter {

    public SettingPresenter(@NonNull SettingRepository repository, @NonNull SettingContract.View view) {
        super(repository, view);
    }

    @Override
    public int getFrontDefaultAngle() {

        // Defaults to 340 when nothing is stored; SettingView reads the same key with the same
        // default before opening the angle dialog, so both must change together.
        return App.getPreference().getInt(Constants.FRONT_ANGLE, 340);
    }

    @Override
    public int getRearDefaultAngle() {
        // Defaults to 40, matching the default used when the rear angle dialog opens.
        return App.getPreference().getInt(Constants.REAR_ANGLE, 40);
    }

    @Override
    public String getFrontName() {
        // Uses the first peripheral's Bluetooth device name, or the localized no-connection text
        // when the slot is null.
        if (VKBluetoothManager.getInstance().firstPeripheral != null)
            return VKBluetoothManager.getInstance().firstPeripheral.btDev.getName();
        else
            return App.getAppContext().getString(R.string.xuanwheel_no_connections);
    }

    @Override
    public String getRearName() {
        if (VKBluetoothManager.getInstance().secondPeripheral != null)
            return VKBluetoothManager.getInstance().secondPeripheral.btDev.getName();
        else return App.getAppContext().getString(R.string.xuanwheel_no_connections);
    }

    @Override
    public boolean getClickModeStatus() {
        return App.getPreference().getBoolean(Constants.CLICK_MODE_PREFERENCE, true);
    }

    @Override
    public int getSpeedData() {
        // Maps the sending speed to a level index; unknown speeds count as the fastest level
        int level = 2;
        switch (VKBluetoothManager.getInstance().getFastWheelSendingSpeed()) {
            case 20:
                level = 0;
                break;
            case 80:
                level = 1;
                break;
            case 140:
                level = 2;
                break;
        }
        return level;
    }

    @Override
    public int getSpeedDataString() {
        // Uses the same table as getSpeedData but yields a string resource id, which the view
        // passes to TextView.setText(int); an unlisted speed gets the fast label, matching level
        // 2.
        int speedTextRes = R.string.fastwheel_speed_fast;
        switch (VKBluetoothManager.getInstance().getFastWheelSendingSpeed()) {
            case 20:
                speedTextRes = R.string.fastwheel_speed_slow;
                break;
            case 80:
                speedTextRes = R.string.fastwheel_speed_normal;
                break;
            case 140:
                speedTextRes = R.string.fastwheel_speed_fast;
                break;
        }
        return speedTextRes;
    }

    @Override
    public void setSpeedData(int speedLevel) {
        // Inverse of getSpeedData: 0 gives 20, 1 gives 80, 2 gives 140. Any other level leaves the
        // speed untouched but still refreshes.
        switch (speedLevel) {
            case 0:
                VKBluetoothManager.getInstance().setFastWheelSendingSpeed(20);
                break;
            case 1:
                VKBluetoothManager.getInstance().setFastWheelSendingSpeed(80);
                break;
            case 2:
                VKBluetoothManager.getInstance().setFastWheelSendingSpeed(140);
                break;
        }
        // Refreshing makes currentSpeedLabel re-read the speed just set, e.g. level 1 shows the
        // normal label.
        getView().refreshData();
    }

    @Override
    public void start() {

    }
}
