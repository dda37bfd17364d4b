/*
 * Declares the scan bookkeeping ScanRepository implements: recording broadcasts with rssi and
 * model, tracking per-device connection state, listing devices worth showing and clearing idle
 * ones.
 */
package com.oblebex.xuanwheel.model.scan;

import android.bluetooth.BluetoothDevice;

import com.oblebex.xuanwheel.model.scan.bean.ScanItem;

import java.util.List;

public interface ScanDataSource {

    void receiveBroadcast(BluetoothDevice device, int rssi, int model);

    boolean hasReceivedBoardcast();

    List<ScanItem> getAvailableList();

    void connected(BluetoothDevice device);

    void connecting(BluetoothDevice device);

    void disconnected(BluetoothDevice device);

    void reset();
}
