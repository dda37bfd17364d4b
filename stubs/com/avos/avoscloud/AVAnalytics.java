/* Stand-in for the LeanCloud Android SDK (com.avos.avoscloud; not served by any registry here):
 * usage analytics. Pages, their times, events and crashes go to the log. */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AVAnalytics {
    private static final String TAG = "AVAnalytics";
    /** Start times of the pages being shown. */
    private static final Map<String, Long> pageStarts = new HashMap<String, Long>();
    private static boolean crashReport;

    /**
     * Logs an uncaught exception before the usual handling.
     */
    public static void enableCrashReport(Context context, boolean enable) {
        if (enable && !crashReport) {
            crashReport = true;
            final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    Log.e(TAG, "crash in " + t.getName(), e);
                    if (next != null) {
                        next.uncaughtException(t, e);
                    }
                }
            });
        }
    }

    public static void onResume(Activity activity) {
        onFragmentStart(activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        onFragmentEnd(activity.getClass().getSimpleName());
    }

    public static void onFragmentStart(String pageName) {
        pageStarts.put(pageName, SystemClock.elapsedRealtime());
    }

    /**
     * Logs how long the page was shown; a page not started is ignored.
     */
    public static void onFragmentEnd(String pageName) {
        Long start = pageStarts.remove(pageName);
        if (start != null) {
            Log.i(TAG, "page " + pageName + " " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " " + label);
    }
}
