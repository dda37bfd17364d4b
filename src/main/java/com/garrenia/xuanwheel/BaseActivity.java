/*
 * Starts the analytics timing for every screen built on it after its resume, and stops it before
 * its pause, so subclasses get it just by calling through to super.
 */
package com.garrenia.xuanwheel;

import android.app.Activity;

import com.avos.avoscloud.AVAnalytics;

/**
 * Base of the older screens: times each screen for the analytics. It sets no content view, so
 * subclasses may still request window features after super.onCreate.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        AVAnalytics.onPause(this);
        super.onPause();
    }
}
