/*
 * Holds one scanned Bluetooth device with its signal strength, model number, last update time and
 * connection flags. The setters keep connected and connecting from both being true, and isAlive
 * and isAvailable judge visibility from those flags and from how long ago construction or
 * updateWithRssi set updateTime.
 */
package com.oblebex.xuanwheel.model.scan.bean;

import android.bluetooth.BluetoothDevice;

public class ScanItem {
    public BluetoothDevice device;
    private int rssi;
    private int model;
    private long updateTime;
    private boolean connected;
    private boolean connecting;

    private ScanItem() {

    }

    public ScanItem(BluetoothDevice device, int rssi, int model) {
        this.device = device;
        this.rssi = rssi;
        this.model = model;
        this.updateTime = System.currentTimeMillis();
        this.connecting = false;
        this.connected = false;
    }

    /**
     * Builds an entry for a device that connected with no broadcast seen: rssi -1, model 0,
     * connected true, fresh updateTime.
     */
    public static ScanItem ConnectedItem(BluetoothDevice device) {
        ScanItem item = new ScanItem();
        item.device = device;
        item.rssi = -1;
        item.model = 0;
        item.connected = true;
        item.connecting = false;
        item.updateTime = System.currentTimeMillis();
        return item;
    }

    public void setConnected() {
        this.connected = true;
        this.connecting = false;
    }

    public void setIsConnecting() {
        this.connecting = true;
        this.connected = false;
    }

    public void setNotConnected() {
        this.connected = false;
        this.connecting = false;
    }

    /**
     * Connected or connecting entries never expire; others do 50000 ms after updateTime, so an
     * entry updated 30 s ago is alive and one updated 60 s ago is not.
     */
    public boolean isAlive() {
        return this.connected || this.connecting || (System.currentTimeMillis() - updateTime < 50000);
    }

    /**
     * Stricter than isAlive: only idle entries updated within the last 5000 ms.
     */
    public boolean isAvailable() {
        return System.currentTimeMillis() - updateTime < 5000 && !connected && !connecting;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void updateWithRssi(int rssi) {
        setRssi(rssi);
        updateTime = System.currentTimeMillis();
    }

    public int getRssi() {
        return rssi;
    }

    private void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int model() {
        return model;
    }

    /**
     * Falls back to "NoName" when there is no device or the device reports no name.
     */
    public String getName() {
        if(device!=null && device.getName()!=null)
            return device.getName();
        else
            return "NoName";
    }

}
