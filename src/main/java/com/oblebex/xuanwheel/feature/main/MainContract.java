/*
 * Pairs the main screen's view with its presenter. The presenter pushes a Bluetooth adapter and
 * device list to the view, answers state queries and runs send, delete and disconnect actions. A
 * device is picked by index 0 or 1 in some methods and by an Object id in others.
 */
package com.oblebex.xuanwheel.feature.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.oblebex.xuanwheel.api.OnResultCallback;
import com.oblebex.xuanwheel.framework.BasePresenterApi;
import com.oblebex.xuanwheel.framework.BaseViewApi;
import com.oblebex.xuanwheel.model.bean.LocalPicture;

import java.util.List;

class MainContract {

  /**
   *  MainActivity View
   */

  interface View extends BaseViewApi<Presenter> {

    void setBluetoothAdapter(BluetoothAdapter bluetoothAdapter);

    void setBluetoothDevices(List<BluetoothDevice> bluetoothDevices);
  }

  /**
   *  MainActivity Presenter
   */

  interface Presenter extends BasePresenterApi {

    void getBluetoothAdapter();

    void getBluetoothDevices();

    /**
     * In MainPresenter, index 0 is the first peripheral and 1 the second.
     */
    boolean getWorking(int selectedIndex);

    /**
     * MainPresenter casts selectedId to String and compares it with its left-device id.
     */
    boolean getConnection(Object selectedId);

    void tryConnect(Object selectedId);

    void disConnect(Object selectedId, int status);

    /**
     * Results come back through the callback, not a return value.
     */
    void sendPicToBlueTooth(OnResultCallback<LocalPicture> callback, LocalPicture
        localpic, BluetoothDevice device);

    void sendPicToWheel(OnResultCallback<LocalPicture> callback, LocalPicture
        localpic, int selectedIndex);

    void deleteImages(LocalPicture localPic);
  }
}
