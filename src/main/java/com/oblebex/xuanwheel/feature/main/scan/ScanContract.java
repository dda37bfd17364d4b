/*
 * Declares the two sides of the scan screen's view-presenter pair: ScanView implements View and
 * ScanPresenter implements Presenter, and each calls the other. The view reports list taps and
 * slot choices; the presenter reads the shared Bluetooth manager and sends back the scan list and
 * slot questions.
 */
package com.oblebex.xuanwheel.feature.main.scan;

import com.oblebex.xuanwheel.framework.BasePresenterApi;
import com.oblebex.xuanwheel.framework.BaseViewApi;
import com.oblebex.xuanwheel.utils.bluetooth.VKPeripheral;

import java.util.List;

public class ScanContract {
    interface View extends BaseViewApi<Presenter> {
        void selfCheck();

        void reloadList(List<VKPeripheral> scanList);

        void askForPosition(VKPeripheral item);

        void refresh();

        void stop();

        void start();
    }

    interface Presenter extends BasePresenterApi {
        void selectScanItem(VKPeripheral item);

        void fetchScanList();

        void connectScanItem(VKPeripheral item, int position);

        boolean bluetoothPower();

        /**
         * Records which slot, 0 or 1, a device belongs to; callers invoke it before the connection
         * is started.
         */
        void wantDeviceConnectedAt(VKPeripheral item, int position);

        void beginScan();
    }
}
