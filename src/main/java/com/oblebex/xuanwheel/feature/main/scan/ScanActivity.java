/*
 * Hosts the device scan screen and, while resumed, drives two repeating jobs on one main-thread
 * Handler. refreshRunnable runs once a second, asking ScanView to reload the scan list and drop
 * devices that are no longer available. scanControlRunnable alternates Bluetooth scanning, with
 * about 6.5 s on and 0.5 s off. onResume starts both jobs and asks the view to begin a scan;
 * onPause cancels both and stops scanning. onPostResume warns when location services are off, and
 * the shared manager's searched-device list is cleared on each activity creation.
 */
package com.oblebex.xuanwheel.feature.main.scan;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.framework.BaseActivity;
import com.oblebex.xuanwheel.utils.Constants;
import com.oblebex.xuanwheel.utils.Injection;
import com.oblebex.xuanwheel.utils.Log;
import com.oblebex.xuanwheel.utils.bluetooth.VKBluetoothManager;
import com.garrenia.xuanwheel.R;

public class ScanActivity extends BaseActivity<ScanPresenter> {
    @BindView(R.id.view_scan)
    ScanView scanView;

    /**
     * Created on the main thread, so every runnable posted here runs there, alongside the view
     * updates it triggers.
     */
    Handler handler = new Handler();

    @Override
    protected int getLayoutResId() {
        return R.layout.scan_act;
    }

    @NonNull
    @Override
    protected ScanPresenter createPresenter() {
        return new ScanPresenter(Injection.provideScanRepository(), scanView);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // reset each time new scan occurred
        VKBluetoothManager.getInstance().clearSearchedItem();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        scanView.setupLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("ScanActivity", "on resume");
        // Posts the refresh loop at once, or restarts it if one is already queued, so the list is
        // redrawn immediately on return.
        refreshList();
        // 6.5 seconds
        handler.postDelayed(scanControlRunnable, 6500L);
        // start scans right away when Bluetooth is on, so the first scanControlRunnable check 6.5
        // s later finds a scan running and stops it.
        scanView.start();
    }

    @Override
    protected void onDestroy() {
        Log.e("ScanActivity", "on destroy");
        // Both loops re-post themselves, so they must be removed here or they would keep touching
        // the destroyed view.
        handler.removeCallbacks(scanControlRunnable);
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("ScanActivity", "on pause");
        if (refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
            // Nulling it makes the next refreshList build a fresh runnable and post it
            // immediately.
            refreshRunnable = null;
        }
        VKBluetoothManager.getInstance().stopScan();
        handler.removeCallbacks(scanControlRunnable);
    }

    /**
     * Each run either ends the current scan and checks back in 500 ms, or starts a new scan and
     * checks back in 6500 ms. Example: a scan running at resume is stopped at 6.5 s, the next
     * starts at 7.0 s and is stopped at 13.5 s.
     */
    private Runnable scanControlRunnable = new Runnable() {
        @Override
        public void run() {
            if (VKBluetoothManager.getInstance().isScanning()) {
                VKBluetoothManager.getInstance().stopScan();
                handler.postDelayed(scanControlRunnable, 500L);
            } else {
                VKBluetoothManager.getInstance().scanDevices();
                handler.postDelayed(scanControlRunnable, 6500L);
            }
        }
    };

    /**
     * Null while paused; build_runnable creates it lazily and onPause clears it.
     */
    Runnable refreshRunnable;

    private void build_runnable() {
        if (refreshRunnable == null) {
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    // refresh adds newly found devices and posts a list redraw; that redraw runs
                    // after this runnable returns, so the removals made by selfCheck below are
                    // shown too.
                    scanView.refresh();
                    // Re-posted before the remaining work, which gives the loop its one-second
                    // period.
                    handler.postDelayed(refreshRunnable, 1000);
                    scanView.selfCheck();
                    Log.e("Thread", "Refreshing");
                }
            };
        }
    }

    private void refreshList() {
        Log.e("Thread", "Refresh List");
        if (refreshRunnable == null) {
            Log.e("Thread", "Build Runnable");
            build_runnable();
            handler.post(refreshRunnable);
        } else {
            Log.e("Thread", "Manually Refresh");
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The location-service check runs only on Lollipop and later.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LocationManager locationService = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps = false;
            // Defaults to true, so the warning keeps appearing until the user picks "do not show
            // again" in ScanView's dialog.
            boolean location_warning = App.getPreference().getBoolean(Constants.SHOW_LOCATION_SERVICE_TIP, true);
            try {
                gps = locationService.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationService.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
                // provider state unknown, treated as disabled
            }
            // Shown on every resume while both the GPS and network providers are off and the tip
            // is still enabled.
            if (!gps && location_warning) {
                scanView.showLocationServiceDialog();
            }
        }
    }
}
