/*
 * Returns the screen width in pixels from the resource display metrics.
 */
package com.garrenia.xuanwheel.utils;

import android.content.Context;

public class DiviceUtils {

    public static int getDiviceWidth(Context mContext) {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

}
