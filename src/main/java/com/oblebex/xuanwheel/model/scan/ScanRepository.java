/*
 * Keeps one ScanItem per Bluetooth address, fed by scan broadcasts and connection events, and
 * decides which devices the scan list shows. receiveBroadcast creates or refreshes entries and
 * clears connection state except for the two devices VKBluetoothManager reports as connecting.
 * connected and connecting set flags on entries, getAvailableList filters by ScanItem.isAlive, and
 * reset drops every idle entry.
 */
package com.oblebex.xuanwheel.model.scan;

import android.bluetooth.BluetoothDevice;

import com.oblebex.xuanwheel.framework.BaseRepository;
import com.oblebex.xuanwheel.model.scan.bean.ScanItem;
import com.oblebex.xuanwheel.utils.bluetooth.VKBluetoothManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ScanRepository extends BaseRepository implements ScanDataSource {
    /**
     * Created lazily under sLock in getInstance; the constructor is package-private.
     */
    private static ScanRepository INSTANCE;
    private long lastBroadcastTime = System.currentTimeMillis();
    /**
     * Keyed by BluetoothDevice.getAddress(), so repeated broadcasts from one device update a
     * single entry.
     */
    private HashMap<String, ScanItem> scanItems = new HashMap<>();
    private static Lock sLock = new ReentrantLock();

    ScanRepository() {

    }

    public static ScanRepository getInstance() {
        // Holding the lock across the null check and construction lets concurrent first calls
        // share one instance.
        sLock.lock();
        if (INSTANCE == null) {
            INSTANCE = new ScanRepository();
        }
        sLock.unlock();
        return INSTANCE;
    }

    @Override
    public void receiveBroadcast(BluetoothDevice device, int rssi, int model) {
        lastBroadcastTime = System.currentTimeMillis();
        ScanItem scanItem = null;
        // A known address reuses its entry, keeping its flags until the check below decides.
        if (scanItems.containsKey(device.getAddress())) {
            scanItem = scanItems.get(device.getAddress());
        } else {
            // ScanItem has no setter for model, so the entry keeps the model from its first
            // broadcast.
            scanItem = new ScanItem(device, rssi, model);
            scanItems.put(device.getAddress(), scanItem);
        }

        // Devices currently being connected keep their state
        if(!device.equals(VKBluetoothManager.getInstance().getConnectingDevice1()) && !device.equals(VKBluetoothManager.getInstance().getConnectingDevice2())) {
            // Compared by address. Any other device is reset to not connected, including one
            // marked connected.
            scanItem.setNotConnected();
            // Refreshing updateTime keeps the entry alive in getAvailableList; a connecting
            // device's entry is not refreshed here.
            scanItem.updateWithRssi(rssi);
        }

    }

    @Override
    public boolean hasReceivedBoardcast() {
        // True within 1000 ms of the last broadcast, or of construction, since lastBroadcastTime starts at
        // creation time.
        return System.currentTimeMillis() - lastBroadcastTime < 1000;
    }

    @Override
    public List<ScanItem> getAvailableList() {
        // A new list on each call, in HashMap order; connected and connecting entries always pass,
        // others only within 50 s of their last update.
        List<ScanItem> result = new ArrayList<>();
        for (ScanItem scanItem : scanItems.values()) {
            if (scanItem.isAlive())
                result.add(scanItem);
        }

        return result;
    }

    @Override
    public void connected(BluetoothDevice device) {
        // A device never seen in a broadcast is still added, as a connected entry, so it appears
        // in getAvailableList.
        if(scanItems.containsKey(device.getAddress())) {
            scanItems.get(device.getAddress()).setConnected();
        }else {
            scanItems.put(device.getAddress(), ScanItem.ConnectedItem(device));
        }
    }

    @Override
    public void connecting(BluetoothDevice device) {
        if(device == null)
            return;
        // Unknown addresses are ignored, unlike in connected.
        if(scanItems.containsKey(device.getAddress())) {
            scanItems.get(device.getAddress()).setIsConnecting();
        }
    }

    @Override
    public void disconnected(BluetoothDevice device) {
    }

    @Override
    public void reset(){
        // Addresses are gathered first and removed afterwards, because removing from the HashMap
        // while iterating its values view throws ConcurrentModificationException.
        ArrayList<String> addresses = new ArrayList<>();
        for(ScanItem item : scanItems.values()){
            if(!item.isConnected() && !item.isConnecting()){
                addresses.add(item.device.getAddress());
            }
        }
        for(String address : addresses){
            scanItems.remove(address);
        }
    }
}
