/*
 * Finds wheels over BLE and tracks up to two wheel connections. setup() starts a looper thread
 * whose handler the peripherals use, gets the adapter, and creates the map and lists that every
 * other method relies on. Each advertisement from scanDevices goes through onLeScan. onLeScan
 * keeps one peripheral per address in peripheralMap, lists it in scanList and, during the
 * auto-connect window, calls connectXuanWheel for the saved front or rear address.
 * connectXuanWheel marks a device as connecting for slot 0 or 1 until setFirstPeripheral or
 * setSecondPeripheral moves it into a connected slot.
 */
package com.oblebex.xuanwheel.utils.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.event.BTConnectionEvent;
import com.oblebex.xuanwheel.model.scan.ScanRepository;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.oblebex.xuanwheel.utils.Constants;
import com.oblebex.xuanwheel.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton that owns the adapter, the scan list and two wheel slots (position 0 fills
 * firstPeripheral, position 1 fills secondPeripheral). Call setup() before anything else, because
 * peripheralMap, connectingDevices and scanList are only created there.
 */
public class VKBluetoothManager {

    /**
     * Created eagerly, but the empty constructor sets up nothing, so every collection stays null
     * until setup() runs.
     */
    private static VKBluetoothManager ourInstance = new VKBluetoothManager();
    public BluetoothManager btManager;
    public BluetoothAdapter btAdapter;
    public List<VKPeripheral> scanList;

    /**
     * True only during the 500 ms window opened by autoConnect(). While it is true, onLeScan
     * connects saved addresses and leaves connectingDevices alone.
     */
    volatile boolean autoConnect = false;

    private boolean isScanning = false;
    /**
     * Devices whose connectGatt has been started but which have not yet reached a slot.
     * connectXuanWheel uses this list to ignore repeat requests. setFirstPeripheral,
     * setSecondPeripheral and onLeScan outside auto-connect remove entries.
     */
    private List<BluetoothDevice> connectingDevices;
    private VKPeripheral connectingPeripheral1;
    private VKPeripheral connectingPeripheral2;

    /**
     * Persisted under FAST_WHEEL_SPEED. setup() loads it with a default of 140.
     */
    private int fastWheelSendingSpeed;


    /**
     * Keyed by device address, so later scans and connects reuse the same peripheral object and
     * its wheel type.
     */
    private HashMap<String, VKPeripheral> peripheralMap;


    public VKPeripheral firstPeripheral, secondPeripheral;

    public static VKBluetoothManager getInstance() {
        return ourInstance;
    }

    public boolean isScanning() {
        return isScanning;
    }

    public BluetoothDevice getConnectingDevice1() {
        return connectingPeripheral1 != null ? connectingPeripheral1.btDev : null;
    }

    public BluetoothDevice getConnectingDevice2() {
        return connectingPeripheral2 != null ? connectingPeripheral2.btDev : null;
    }

    private Thread bluetoothThread;
    /**
     * Assigned on bluetoothThread after Looper.prepare, so it can still be null for a moment after
     * setup() returns.
     */
    private Handler bluetoothHandler;

    public Thread getBluetoothThread() {
        return bluetoothThread;
    }

    public Handler getBluetoothHandler() {
        return bluetoothHandler;
    }

    /**
     * Example: one device still connecting plus a connected front wheel gives 1 + 1 + 0 = 2.
     * Before setup() connectingDevices is null and this throws NullPointerException.
     */
    public int busyCount() {
        return connectingDevices.size() + (firstPeripheral != null ? 1 : 0) + (secondPeripheral != null ? 1 : 0);
    }

    private VKBluetoothManager() {
    }

    /**
     * A non-null value ends the pending connect for slot 0. Null only empties the slot and keeps
     * connectingPeripheral1.
     */
    public void setFirstPeripheral(VKPeripheral firstPeripheral) {
        this.firstPeripheral = firstPeripheral;
        if (firstPeripheral != null) {
            if (connectingDevices.contains(firstPeripheral.btDev)) {
                connectingDevices.remove(firstPeripheral.btDev);
            }
            connectingPeripheral1 = null;
        }
    }

    /**
     * Same as setFirstPeripheral, for slot 1 and connectingPeripheral2.
     */
    public void setSecondPeripheral(VKPeripheral secondPeripheral) {
        this.secondPeripheral = secondPeripheral;
        if (secondPeripheral != null) {
            if (connectingDevices.contains(secondPeripheral.btDev)) {
                connectingDevices.remove(secondPeripheral.btDev);
            }
            connectingPeripheral2 = null;
        }
    }

    private String frontAutoAddress;
    private String rearAutoAddress;

    /**
     * Loads the saved front and rear addresses (null when none) before scanning, so onLeScan can
     * match them.
     */
    public void autoConnectAction() {
        frontAutoAddress = App.getPreference().getString(Constants.FRONT_AUTO, null);
        rearAutoAddress = App.getPreference().getString(Constants.REAR_AUTO, null);
        autoConnect();
    }

    /**
     * Calling this again keeps the existing thread but replaces peripheralMap, connectingDevices
     * and scanList, so every known peripheral is forgotten.
     */
    public void setup() {
        if (bluetoothThread == null) {
            bluetoothThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Prepare must come before new Handler() so the handler binds to this thread's
                    // looper. Looper.loop() then blocks and keeps the thread alive to serve posted
                    // work.
                    Looper.prepare();
                    bluetoothHandler = new Handler();
                    Looper.loop();
                }
            });
            bluetoothThread.start();
        }

        btManager = (BluetoothManager) App.getAppContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (btManager == null) {
            System.out.println("No Bluetooth manager at all");
        }
        // Falls back to the default adapter when there is no manager or it returns no adapter. If
        // both are null, btAdapter stays null and scanDevices does nothing.
        btAdapter = btManager != null ? btManager.getAdapter() : null;
        if (btAdapter == null) {
            btAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        peripheralMap = new HashMap<>();
        connectingDevices = new ArrayList<>();
        scanList = new ArrayList<>();

        fastWheelSendingSpeed = App.getPreference().getInt(Constants.FAST_WHEEL_SPEED, 140);
        if (btAdapter == null) {
            System.out.println("No BLE at all");
        }
    }

    public int getFastWheelSendingSpeed() {
        return fastWheelSendingSpeed;
    }

    public void setFastWheelSendingSpeed(int fastWheelSendingSpeed) {
        this.fastWheelSendingSpeed = fastWheelSendingSpeed;
        App.getPreference().edit().putInt(Constants.FAST_WHEEL_SPEED, fastWheelSendingSpeed).apply();
    }


    /**
     * new Handler() binds to the calling thread's looper, so this must run on a thread that has
     * one. Only wheels whose first advertisement arrives within 500 ms are auto-connected.
     */
    public void autoConnect() {
        autoConnect = true;
        scanDevices();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                autoConnect = false;
                stopScan();
            }
        }, 500);
    }

    public void clearSearchedItem() {
        if (scanList != null) {
            scanList.clear();
        }
    }

    /**
     * Does nothing while a scan is running or Bluetooth is off. On API 21+ one filtered scan
     * covers both wheel types. Older systems run two legacy scans, one per type, and count as
     * scanning if either started, so that stopScan stops it.
     */
    public void scanDevices() {
        if (isScanning || btAdapter == null || !btAdapter.isEnabled()) {
            // Only a missing adapter resets the flag. A disabled adapter or an active scan leaves
            // it as it is.
            if (btAdapter == null) {
                isScanning = false;
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Log.e("Bluetooth", "new Scan mode");
                ScanSettings settings;

                // The callback type and match mode options exist only from API 23, so older
                // versions set just the scan mode.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    settings = new ScanSettings.Builder()
                            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                            .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                            .build();
                } else {
                    settings = new ScanSettings.Builder()
                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                            .build();
                }

                // getScanCallback_adv returns the same instance every time, which stopScan needs
                // to stop this scan.
                btAdapter.getBluetoothLeScanner().startScan(BluetoothFilterAttributes.getNewFilter(), settings, getScanCallback_adv());
                isScanning = true;
            } else {
                boolean success = btAdapter.startLeScan(BluetoothFilterAttributes.scanFilter, scanCallback);
                boolean fastSuccess = btAdapter.startLeScan(BluetoothFilterAttributes.scanFilter2, fastScanCallback);
                if (success || fastSuccess) {
                    isScanning = true;
                }
            }

            // Puts pending and connected wheels back into scanList after clearSearchedItem, even
            // when no new advertisement arrives for them.
            if (connectingPeripheral1 != null) {
                VKPeripheral peripheral = peripheralMap.get(connectingPeripheral1.btDev.getAddress());
                if (peripheral != null && !scanList.contains(peripheral)) {
                    scanList.add(peripheral);
                }
            }
            if (connectingPeripheral2 != null) {
                VKPeripheral peripheral = peripheralMap.get(connectingPeripheral2.btDev.getAddress());
                if (peripheral != null && !scanList.contains(peripheral)) {
                    scanList.add(peripheral);
                }
            }

            if (firstPeripheral != null && !scanList.contains(firstPeripheral)) {
                scanList.add(firstPeripheral);
            }

            if (secondPeripheral != null && !scanList.contains(secondPeripheral)) {
                scanList.add(secondPeripheral);
            }
        }
    }

    public void stopScan() {
        if (btAdapter == null || !btAdapter.isEnabled()) {
            // Bluetooth off ended the scan with it.
            isScanning = false;
            return;
        }

        if (!isScanning) return;

        // Cleared before the stop calls. A later scanDevices can start again even if a stop call
        // throws.
        isScanning = false;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // The stop call must receive the same callback object passed to startScan.
            btAdapter.getBluetoothLeScanner().stopScan(getScanCallback_adv());
        } else {
            btAdapter.stopLeScan(scanCallback);
            btAdapter.stopLeScan(fastScanCallback);
        }
    }

    public void cancenConnection(VKPeripheral peripheral) {
        peripheral.disconnect();
    }

    /**
     * Legacy pre-Lollipop callback paired with scanFilter2, reported as wheel type 1.
     */
    private final BluetoothAdapter.LeScanCallback fastScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.d("Fast Wheel scanned", device.getAddress() + " rssi " + rssi);
            VKBluetoothManager.this.onLeScan(device, rssi, 1);
        }
    };

    /**
     * Legacy callback paired with scanFilter, reported as wheel type 0.
     */
    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.d("Legacy Wheel scanned", device.getAddress() + " rssi " + rssi);
            VKBluetoothManager.this.onLeScan(device, rssi, 0);
        }
    };

    /**
     * Reuses the scanned peripheral so its type comes from the scan. An address that was never
     * scanned becomes a VKXuanWheelPeripheral and is not added to peripheralMap. Positions other
     * than 0 or 1 still connect but fill no pending slot.
     */
    public void connectXuanWheel(BluetoothDevice gattDev, int position) {
        Log.e("Connectivity", "Want to connect " + gattDev.getName());

        if (connectingDevices.contains(gattDev)) return;

        VKPeripheral peripheral;
        if (peripheralMap.containsKey(gattDev.getAddress())) {
            peripheral = peripheralMap.get(gattDev.getAddress());
        } else {
            peripheral = new VKXuanWheelPeripheral(gattDev);
        }
        peripheral.position = position;

        if (peripheral instanceof VKXuanWheelPeripheral) {
            BTConnectionEvent connectionEvent = new BTConnectionEvent();
            connectionEvent.peripheral = peripheral;
            connectionEvent.state = BTConnectionEvent.BluetoothConnectionState.connecting;
            EventBus.getDefault().post(connectionEvent);
            ScanRepository.getInstance().connecting(peripheral.btDev);
            peripheral.state = BluetoothProfile.STATE_CONNECTING;
            // autoConnect=true makes the system keep trying to connect, instead of failing fast,
            // while the wheel is out of range.
            gattDev.connectGatt(App.getAppContext(), true, ((VKXuanWheelPeripheral) peripheral).gattCallback);
        } else if (peripheral instanceof FastWheelPeripheral) {
            BTConnectionEvent connectionEvent = new BTConnectionEvent();
            connectionEvent.peripheral = peripheral;
            connectionEvent.state = BTConnectionEvent.BluetoothConnectionState.connecting;
            EventBus.getDefault().post(connectionEvent);
            ScanRepository.getInstance().connecting(peripheral.btDev);
            peripheral.state = BluetoothProfile.STATE_CONNECTING;
            gattDev.connectGatt(App.getAppContext(), true, ((FastWheelPeripheral) peripheral).gattCallback);
        }

        // Added after connectGatt, so a second call for the same device returns at the contains
        // check.
        connectingDevices.add(gattDev);

        if (position == 0) {
            connectingPeripheral1 = peripheral;
        } else if (position == 1) {
            connectingPeripheral2 = peripheral;
        }
    }

    /**
     * Created lazily once and reused, so start and stop get the same object.
     */
    private ScanCallback scanCallback_adv = null;

    private ScanCallback getScanCallback_adv() {
        if (scanCallback_adv == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                scanCallback_adv = new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        super.onScanResult(callbackType, result);
                        if (result == null) {
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BluetoothDevice device = result.getDevice();
                            int rssi = result.getRssi();
                            try {
                                // A missing scan record or UUID list throws NullPointerException,
                                // which the catch turns into a dropped result. The first matching
                                // UUID decides the type, and a device with neither UUID is
                                // ignored.
                                for (ParcelUuid serviceUUID : result.getScanRecord().getServiceUuids()) {
                                    if (serviceUUID.getUuid().compareTo(UUID.fromString(BluetoothFilterAttributes.kServer)) == 0) {
                                        VKBluetoothManager.this.onLeScan(device, rssi, 0);
                                        return;
                                    }
                                    if (serviceUUID.getUuid().compareTo(UUID.fromString(BluetoothFilterAttributes.kFastServer)) == 0) {
                                        VKBluetoothManager.this.onLeScan(device, rssi, 1);
                                        return;
                                    }
                                }
                            } catch (NullPointerException e) {
                                Log.e("BLEScanner", "Null Pointer");
                            }
                        }
                    }

                    @Override
                    public void onBatchScanResults(List<ScanResult> results) {
                        super.onBatchScanResults(results);
                    }

                    @Override
                    public void onScanFailed(int errorCode) {
                        super.onScanFailed(errorCode);
                    }
                };
            }
        }

        return scanCallback_adv;
    }

    // wheelType: 0 = legacy XuanWheel, otherwise fast wheel
    public void onLeScan(BluetoothDevice device, int rssi, int wheelType) {
        VKPeripheral peripheral;
        // The wheel type is fixed at the first sighting of an address. Later results from the
        // other filter keep the original peripheral.
        if (!peripheralMap.containsKey(device.getAddress())) {
            if (wheelType == 0) {
                peripheral = new VKXuanWheelPeripheral(device);
            } else {
                peripheral = new FastWheelPeripheral(device);
            }

            if (!scanList.contains(peripheral)) {
                scanList.add(peripheral);
                BaseUtil.showToast("Did find a xuanwheel!");
            }
            peripheral.updateAD(rssi);
            peripheralMap.put(device.getAddress(), peripheral);

            // Auto-connect happens only when an address is first sighted. A wheel already in
            // peripheralMap from an earlier scan is not auto-connected.
            if (autoConnect) {
                // Front is checked first, so an address saved as both front and rear connects to
                // position 0.
                if (frontAutoAddress != null && device.getAddress().equals(frontAutoAddress)) {
                    Log.e("Bluetooth", "AutoConnect 0");
                    connectXuanWheel(device, 0);
                } else if (rearAutoAddress != null && device.getAddress().equals(rearAutoAddress)) {
                    connectXuanWheel(device, 1);
                    Log.e("Bluetooth", "AutoConnect 1");
                }
            }
        } else {
            // Known address: re-list it if scanList was cleared, and refresh its RSSI and
            // last-seen time.
            peripheral = peripheralMap.get(device.getAddress());
            if (!scanList.contains(peripheral)) {
                scanList.add(peripheral);
                BaseUtil.showToast("Did find a xuanwheel!");
            }
            peripheral.updateAD(rssi);
        }

        // Outside auto-connect, a fresh advertisement from a device takes it off
        // connectingDevices, so a later connectXuanWheel for it is no longer ignored.
        if (!autoConnect && connectingDevices.contains(device)) {
            connectingDevices.remove(device);
        }
    }
}
