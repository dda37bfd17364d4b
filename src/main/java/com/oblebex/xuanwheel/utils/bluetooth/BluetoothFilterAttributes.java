/*
 * Collects the service and characteristic UUID strings used to find and talk to two kinds of
 * wheel, and builds the BLE scan filters for them. getNewFilter builds its list on the first call
 * and returns that same cached list afterwards. Below Lollipop the list stays empty, because
 * ScanFilter needs that API level.
 */
package com.oblebex.xuanwheel.utils.bluetooth;

import android.bluetooth.le.ScanFilter;
import android.os.Build;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BluetoothFilterAttributes {
    public static final String kServer = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String KCharacteristic = "0000ffe1-0000-1000-8000-00805f9b34fb";
    /**
     * kADServer holds the same UUID string as kServer.
     */
    public static final String kADServer = "0000ffe0-0000-1000-8000-00805f9b34fb";

    public static final String kFastServer = "E1CA5374-C1F2-5287-BB4A-6476A155C737";
    public static final String kFastCharacteristic = "B61888A7-80EC-78BE-C945-97DCBB0BAC21";
    public static final String kFastCharacteristicWrite = "8183102F-9195-FEBB-7F42-E578C93D4C23";
    public static final String kFastCharacteristicBattery = "00002a19-0000-1000-8000-00805f9b34fb";
    public static final String kFastInfoServer = "0000180a-0000-1000-8000-00805f9b34fb";
    public static final String kFastCharacteristicInfo = "00002a27-0000-1000-8000-00805f9b34fb";
    public static final String kFastBatteryServer = "0000180f-0000-1000-8000-00805f9b34fb";

    /**
     * Each array holds a single service UUID, kServer or kFastServer respectively.
     */
    public static final UUID[] scanFilter = new UUID[]{UUID.fromString(kServer)};
    public static final UUID[] scanFilter2 = new UUID[]{UUID.fromString(kFastServer)};


    private static List<ScanFilter> newFilter;

    public final static List<ScanFilter> getNewFilter() {
        if (newFilter == null) {
            newFilter = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // One filter per service, so a device advertising either service matches the scan.
                newFilter.add(new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(kServer)).build());
                newFilter.add(new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(kFastServer)).build());
            }
        }
        return newFilter;
    }

}
