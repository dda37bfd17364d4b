/*
 * Tracks living activities in a static list ordered by last creation or resume. Lifecycle
 * callbacks update the list, and topActivity reads its last element. All list access is
 * synchronized on the class, so callbacks and readers on other threads see a consistent list.
 */
package com.oblebex.xuanwheel.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's living activities in order, the last resumed one on top. App registers it as
 * the lifecycle callback.
 */
public class ActivityController implements Application.ActivityLifecycleCallbacks {

    private static final List<Activity> sActivities = new ArrayList<>();

    /**
     * The activity on top, or null when none is alive.
     */
    public static synchronized Activity topActivity() {
        return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
    }

    /**
     * Removing and then adding keeps each activity in the list once and moves it to the end. For a
     * new activity the removal does nothing.
     */
    private static synchronized void moveToTop(Activity activity) {
        sActivities.remove(activity);
        sActivities.add(activity);
    }

    private static synchronized void remove(Activity activity) {
        sActivities.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Adding at creation lists an activity even before it is first resumed.
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The destroyed activity leaves the list, so the list drops its reference and the next one
        // below becomes the top.
        remove(activity);
    }
}
