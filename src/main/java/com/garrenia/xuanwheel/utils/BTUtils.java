/*
 * Checks whether the device's Bluetooth adapter is on, and asks the system to turn it on through
 * an activity result.
 */
package com.garrenia.xuanwheel.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

public class BTUtils {

    public static boolean isBTEnable(Context mContext) {
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter btAdapter = bluetoothManager.getAdapter();
        // Devices without an adapter report false.
        return btAdapter == null ? false : btAdapter.isEnabled();
    }

    public static void enAbleBT(Activity mActivity) {
        Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The outcome comes back to the activity's onActivityResult under request code 2.
        mActivity.startActivityForResult(enableBTIntent, 2);
    }

}
