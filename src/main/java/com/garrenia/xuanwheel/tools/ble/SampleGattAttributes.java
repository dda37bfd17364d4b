/*
 * Collects the GATT UUID strings used to find the wheel's serial channel and device information;
 * three of them come from BluetoothFilterAttributes, so both places share one set of values.
 */
package com.garrenia.xuanwheel.tools.ble;

import com.oblebex.xuanwheel.utils.bluetooth.BluetoothFilterAttributes;

/**
 * GATT UUIDs of the wheel: its serial service and characteristic, and the standard ones.
 */
public class SampleGattAttributes {
    public static final String SERIEL_SERVICE = BluetoothFilterAttributes.kServer;
    public static final String SERIEL_CHAR = BluetoothFilterAttributes.KCharacteristic;
    /** Client characteristic configuration descriptor, written to turn notifications on. */
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    /** Device information service. */
    public static final String SYSTEM_ID_SERVICE = BluetoothFilterAttributes.kFastInfoServer;
    public static final String SYSTEM_ID = "00002a23-0000-1000-8000-00805f9b34fb";
}
