/*
 * Forwards error and debug messages to android.util.Log under the given tag.
 */
package com.oblebex.xuanwheel.utils;

public class Log {

    public static void e(String TAG, String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void d(String TAG, String msg) {
        android.util.Log.d(TAG, msg);
    }
}
