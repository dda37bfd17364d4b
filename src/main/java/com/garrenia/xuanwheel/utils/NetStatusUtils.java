/*
 * All checks read the active network from ConnectivityManager. No active network counts as
 * offline, and isWifiWorking also needs the connection to be Wi-Fi.
 */
package com.garrenia.xuanwheel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStatusUtils {

    public static boolean checkNetStatus(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // getActiveNetworkInfo gives null when no network is active, hence the null check.
        return info != null && info.isConnected();
    }

    /**
     * With showToast the user is told when there is no network.
     */
    public static boolean checkNetStatus(Context context, boolean showToast) {
        boolean connected = checkNetStatus(context);
        // The toast appears only when offline and asked for; the result is the same either way.
        if (!connected && showToast) {
            ToastUtils.makeText(context, "No network connection").show();
        }
        return connected;
    }

    public static boolean isWifiWorking(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
