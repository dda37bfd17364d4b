/*
 * Sets up process-wide state in onCreate before any activity starts: the app context and a
 * main-thread Handler kept in static fields, Realm, the ActivityController lifecycle callbacks and
 * Bluetooth. The static getters return null if called before onCreate, so only code running after
 * application start may use them.
 */
package com.oblebex.xuanwheel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.oblebex.xuanwheel.utils.ActivityController;
import com.oblebex.xuanwheel.utils.bluetooth.VKBluetoothManager;

import io.realm.Realm;

/**
 * The application. It must be created before anything reads Constants.ResponseError or FileUtil,
 * as both take their values from the app context.
 */
public class App extends Application {

    private static Context sAppContext;
    private static Handler sAppHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
        // Bound to the main looper, so posted work runs on the UI thread whichever thread posts
        // it.
        sAppHandler = new Handler(Looper.getMainLooper());
        Realm.init(this);
        registerActivityLifecycleCallbacks(new ActivityController());
        // Bluetooth is set up once here; MainActivity looks for the saved wheels.
        VKBluetoothManager.getInstance().setup();
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * The app's default shared preferences (angles, click mode, saved wheels, sending speed).
     */
    public static SharedPreferences getPreference() {
        return PreferenceManager.getDefaultSharedPreferences(sAppContext);
    }

    /**
     * Handler of the main thread, for work posted from other threads.
     */
    public static Handler getAppHandler() {
        return sAppHandler;
    }
}
