/*
 * On each broadcast it checks the active network and, only when connected, asks the shared
 * AccountManager to log in; a lost network does nothing.
 */
package com.garrenia.xuanwheel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrenia.xuanwheel.account.AccountManager;
import com.garrenia.xuanwheel.utils.NetStatusUtils;

/**
 * Connectivity receiver: when the network comes back, logs in again with the stored account.
 */
public class MyNetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetStatusUtils.checkNetStatus(context)) {
            AccountManager.getInstance().login(context);
        }
    }
}
