/*
 * Turns scan-screen actions into calls on the shared Bluetooth manager and records which slot each
 * chosen device belongs to. Slot 0 is remembered under FRONT_AUTO and slot 1 under REAR_AUTO in
 * the app preferences. When a device moves to one slot, its address is cleared from the other key.
 * selectScanItem either asks the view for a slot or fills the first free one, saving the slot
 * before it starts the connection.
 */
package com.oblebex.xuanwheel.feature.main.scan;

import android.support.annotation.NonNull;

import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.framework.BasePresenter;
import com.oblebex.xuanwheel.model.scan.ScanRepository;
import com.oblebex.xuanwheel.utils.Constants;
import com.oblebex.xuanwheel.utils.bluetooth.VKBluetoothManager;
import com.oblebex.xuanwheel.utils.bluetooth.VKPeripheral;

public class ScanPresenter extends BasePresenter<ScanContract.View, ScanRepository>
        implements ScanContract.Presenter {
    public ScanPresenter(@NonNull ScanRepository repository, @NonNull ScanContract.View view) {
        super(repository, view);
    }

    @Override
    public void start() {

    }

    @Override
    public void selectScanItem(VKPeripheral item) {
        // With both slots free, the user picks front or rear. Otherwise the first empty slot
        // is used, 0 before 1. If neither slot is null, nothing is done.
        if (VKBluetoothManager.getInstance().busyCount() == 0) {
            getView().askForPosition(item);
        } else {
            if (VKBluetoothManager.getInstance().firstPeripheral == null) {
                // The preference is written before the connection starts, so the stored slot is in
                // place whatever the connection outcome.
                wantDeviceConnectedAt(item, 0);
                VKBluetoothManager.getInstance().connectXuanWheel(item.btDev, 0);
            } else if (VKBluetoothManager.getInstance().secondPeripheral == null) {
                wantDeviceConnectedAt(item, 1);
                VKBluetoothManager.getInstance().connectXuanWheel(item.btDev, 1);
            }
        }
    }

    @Override
    public void fetchScanList() {
        // Hands over the manager's own list; the view copies its entries into the adapter rather
        // than keeping the list.
        getView().reloadList(VKBluetoothManager.getInstance().scanList);
    }

    @Override
    public void connectScanItem(VKPeripheral item, int position) {
        VKBluetoothManager.getInstance().connectXuanWheel(item.btDev, position);
    }

    @Override
    public boolean bluetoothPower() {
        // The adapter is set up lazily on the first query; if it is still null afterward,
        // Bluetooth power is reported as off.
        if (VKBluetoothManager.getInstance().btAdapter == null) {
            VKBluetoothManager.getInstance().setup();
        }
        if (VKBluetoothManager.getInstance().btAdapter == null) {
            return false;
        }
        return VKBluetoothManager.getInstance().btAdapter.isEnabled();
    }

    @Override
    public void wantDeviceConnectedAt(VKPeripheral item, int position) {
        // A null item leaves the preferences untouched.
        if (item != null) {
            // Any position other than 0 is treated as the rear slot.
            if (position == 0) {
                String old_rear = App.getPreference().getString(Constants.REAR_AUTO, null);
                App.getPreference().edit().putString(Constants.FRONT_AUTO, item.btDev.getAddress()).apply();
                // Example: picking front for address A, which REAR_AUTO held, stores A under
                // FRONT_AUTO and then clears REAR_AUTO, so A is remembered in one slot only.
                if (old_rear != null && item.btDev.getAddress().equals(old_rear)) {
                    App.getPreference().edit().putString(Constants.REAR_AUTO, null).apply();
                }
            } else {
                String old_front = App.getPreference().getString(Constants.FRONT_AUTO, null);
                App.getPreference().edit().putString(Constants.REAR_AUTO, item.btDev.getAddress()).apply();
                if (old_front != null && item.btDev.getAddress().equals(old_front)) {
                    App.getPreference().edit().putString(Constants.FRONT_AUTO, null).apply();
                }
            }
        }
    }

    @Override
    public void beginScan() {

    }
}
