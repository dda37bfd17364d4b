/*
 * Reads and writes the app's settings and wheel state in SharedPreferences: Bluetooth device names
 * and addresses, wheel name, password, radius, rotation, ride totals, voltage limits, GIF delay,
 * loop interval and several flags. Methods that take an Editor or SharedPreferences use whatever
 * file the caller opened; methods that take a Context open the FILE_NAME file themselves. Each
 * setter commits at once, and the boolean setters return what commit returns. Each getter supplies
 * its own default for an absent key.
 */
package com.garrenia.xuanwheel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class BlackPre {

    public static final String BACK_BT_ADDRESS = "back_bt_address";
    public static final String FRONT_BT_ADDRESS = "front_bt_address";
    /**
     * These two keys start with a space, so code that reads them has to use these constants rather
     * than retyped strings.
     */
    public static final String BACK_BT_NAME = " back_bt_name";
    public static final String FRONT_BT_NAME = " front_bt_name";

    public static final String CURRENT_WHEEL_IMG = "currentWheelImg";

    public static final String FILE_NAME = "blackbox";
    public static final String WHEEL_ = "wheel_";
    private static final String WHEEL_NAME = "wheel_name";
    private static final String WHEEL_PASSWORD = "wheel_password";
    private static final String TRUN_COUNT = "trun_count";
    private static final String WHEEL_RADIUS = "wheel_radius";

    public static boolean setRadius(Editor editor, float radius) {
        return editor.putFloat(WHEEL_RADIUS, radius).commit();
    }

    public static float getRadius(SharedPreferences preference) {
        // 26 is returned while no radius has been stored.
        return preference.getFloat(WHEEL_RADIUS, 26);
    }

    /**
     * The key is the prefix plus the type, so type 1 is stored under "wheel_1"; getRotate returns
     * -1 for a type never stored.
     */
    public static boolean setRotate(Context context, int rotate, int wheelType) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        return editor.putInt(WHEEL_ + wheelType, rotate).commit();
    }

    public static int getRotate(Context context, int wheelType) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(WHEEL_ + wheelType, -1);
    }

    public static boolean setName(Editor editor, String name) {
        return editor.putString(WHEEL_NAME, name).commit();
    }

    public static String getName(SharedPreferences preference) {
        return preference.getString(WHEEL_NAME, "");
    }

    public static boolean setPassWord(Editor editor, String password) {
        return editor.putString(WHEEL_PASSWORD, password).commit();
    }

    public static String getPassWord(SharedPreferences preference) {
        return preference.getString(WHEEL_PASSWORD, "");
    }

    public static boolean setCount(Editor editor, int count) {
        return editor.putInt(TRUN_COUNT, count).commit();
    }

    public static int getcount(SharedPreferences preference) {
        return preference.getInt(TRUN_COUNT, 0);
    }

    public static boolean setWelcomeTimeout(Editor editor, String time) {
        return editor.putString("welcomeImgTimeout", time).commit();
    }

    public static String getWelcomeTimeout(SharedPreferences preference) {
        return preference.getString("welcomeImgTimeout", "0");
    }

    /**
     * Distance and time are written in the same commit and read back separately with defaults of
     * 0.
     */
    public static boolean setRidingData(Editor editor, long totalDistance, int totalTime) {
        return editor.putLong("datatotaldistance", totalDistance).putInt("datatotaltime", totalTime).commit();
    }

    public static long getDataDistance(SharedPreferences preference) {
        return preference.getLong("datatotaldistance", 0);
    }

    public static int getDataTime(SharedPreferences preferences) {
        return preferences.getInt("datatotaltime", 0);
    }

    public static boolean setBTInfos(Editor editor, String name, String address, boolean isFront) {
        if (isFront) {
            return editor.putString(FRONT_BT_NAME, name).putString(FRONT_BT_ADDRESS, address).commit();
        } else {
            return editor.putString(BACK_BT_NAME, name).putString(BACK_BT_ADDRESS, address).commit();
        }
    }

    /**
     * Stores the new count mod 4 but returns it unwrapped. With nothing stored: 1 becomes 2 and is
     * returned; then 3; then 4, with 0 stored; then 0 becomes 1. The returned values run 2, 3, 4,
     * 1, 2 and so on.
     */
    public static int getLoginTimes(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        int times = sp.getInt("loginTimes", 1);

        Editor editor = sp.edit();
        times += 1;
        editor.putInt("loginTimes", times % 4).commit();
        return times;
    }


    /**
     * Default upper limit 410 and lower limit 380; the setters return false and write nothing for
     * a null context.
     */
    public static int getMaxU(SharedPreferences sp) {
        return sp.getInt("maxU", 410);
    }

    public static boolean setMaxU(Context mContext, int currentMaxU) {
        if (mContext != null)
            return mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putInt("maxU", currentMaxU).commit();
        return false;
    }

    public static int getMinU(SharedPreferences sp) {
        return sp.getInt("minU", 380);
    }

    /**
     * Default minimum is 380.
     */
    public static boolean setMinU(Context mContext, int currentMinU) {
        if (mContext != null)
            return mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putInt("minU", currentMinU).commit();
        return false;
    }

    /**
     * Only ever sets true; nothing here clears the flag.
     */
    public static void setBLEHaveConnected(Context mContext) {
        mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean("haveBLEConnected", true).commit();
    }

    public static boolean getHaveBLEConnected(Context mContext) {
        return mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean("haveBLEConnected", false);
    }

    public static void setBindEnabled(Context mContext, boolean bindEnabled) {
        mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean("isBindEnabled", bindEnabled).commit();
    }

    public static boolean getBindEnabled(Context mContext) {
        return mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean("isBindEnabled", false);
    }

    public static void setLoopInterval(Context mContext, int interval) {
        mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putInt("loopinterval", interval).commit();
    }

    public static int getLoopInterval(Context mContext) {
        return mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt("loopinterval", 10);
    }


    //存放gif播放间隔
    public static void setGifDelay(Context mContext, int delay) {
        mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putInt("gifDelay", delay).commit();
    }

    /**
     * Milliseconds, default 300; ImgsToGifPopWindow turns this into 0.3 s.
     */
    public static int getGifDelay(Context mContext) {
        return mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt("gifDelay", 300);
    }

    //表盘指向方向
    public static void setWatchDirection(Context mContext, Boolean isDirectionRight) {
        mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean("watchDirection", isDirectionRight).commit();
    }

    public static boolean getWatchDirection(Context mContext) {
        // Defaults to true when no direction has been saved.
        return mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean("watchDirection", true);
    }

}
