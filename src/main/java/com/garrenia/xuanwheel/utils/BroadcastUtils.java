/*
 * Defines the broadcast actions and extra keys for Bluetooth link state, image sending and ride
 * data, and builds an IntentFilter for each of two action groups. A receiver registered with one
 * filter only gets that group's actions, and its senders must use these same strings.
 */
package com.garrenia.xuanwheel.utils;

import android.content.IntentFilter;

public class BroadcastUtils {

    public static final String ACTION_GATT_STATE_CHANGED = "com.blackbox.ACTION_GATT_STATE_CHANGED";
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    public static final String BT_STATE = "BT_STATE";
    public static final String SEND_IMG_PROGRESS = "com.blackbox.SEND_IMG_PROGRESS";
    public static final String SEND_IMG = "com.blackbox.SEND_IMG_NAME";
    public static final String DATA_VELOCITY = "com.blackbox.DATA_VELOCITY";
    public static final String DATA_ENERGY = "com.blackbox.DATA_ENERGY";

    /**
     * Link state, image send progress and image name share one filter; EXTRA_DATA and BT_STATE are
     * extra keys, not actions.
     */
    public static IntentFilter getBTStateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastUtils.ACTION_GATT_STATE_CHANGED);
        intentFilter.addAction(BroadcastUtils.SEND_IMG_PROGRESS);
        intentFilter.addAction(BroadcastUtils.SEND_IMG);
        return intentFilter;
    }

    /**
     * Speed and energy updates share the second filter.
     */
    public static IntentFilter getDataIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastUtils.DATA_VELOCITY);
        intentFilter.addAction(BroadcastUtils.DATA_ENERGY);
        return intentFilter;
    }
}
