/*
 * Shows the scan list, asks the user where to attach a chosen device, and reports Bluetooth and
 * location-service problems in dialogs. Data flows from the shared Bluetooth manager through the
 * presenter's fetchScanList into reloadList. reloadList fills a lazily created ScanItemAdapter and
 * posts a redraw on the main thread. ScanActivity calls refresh and selfCheck once a second, and
 * connection events from the event bus trigger an extra refresh. Taps on device rows go to the
 * presenter, which either connects into a free slot or calls back askForPosition.
 */
package com.oblebex.xuanwheel.feature.main.scan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.event.BTConnectionEvent;
import com.oblebex.xuanwheel.event.EmptyEvent;
import com.oblebex.xuanwheel.feature.scanHelp.ScanHelpActivity;
import com.oblebex.xuanwheel.framework.BaseBusView;
import com.oblebex.xuanwheel.utils.BaseUtil;
import com.oblebex.xuanwheel.utils.Constants;
import com.oblebex.xuanwheel.utils.bluetooth.VKBluetoothManager;
import com.oblebex.xuanwheel.utils.bluetooth.VKPeripheral;
import com.garrenia.xuanwheel.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanView extends BaseBusView<ScanContract.Presenter>
        implements ScanContract.View {
    @BindView(R.id.scan_view_list_view)
    ListView scannedListView;
    @BindView(R.id.scan_view_tool_bar)
    Toolbar mToolbar;

    @Override
    protected int getLayoutResId() {
        return R.layout.scan_view;
    }

    /**
     * Created with the view on the main thread, so refreshTableview runs there.
     */
    Handler handler = new Handler();

    /**
     * Null until the first reloadList; selfCheck and refreshTableview both allow for that.
     */
    ScanItemAdapter adapter;

    public ScanView(@NonNull Context context) {
        super(context);
    }

    public ScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Starts a Bluetooth scan as soon as the view is initialised, whether or not Bluetooth is
        // on.
        viewDidAppear();
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUtil.finishActivity(getContext());
            }
        });
    }

    @Override
    public void reloadList(List<VKPeripheral> scanList) {
        // The adapter and the row click listener are attached when the first data arrives, not at
        // layout time.
        if (adapter == null) {
            adapter = new ScanItemAdapter(getContext());
            scannedListView.setAdapter(adapter);
            scannedListView.setOnItemClickListener(listViewAction);
        }
        // This loop only adds; devices that have vanished are removed by selfCheck, which the
        // activity calls right after refresh.
        for (VKPeripheral item : scanList) {
            adapter.addItem(item);
        }
        // Posted rather than called directly, so the redraw runs after the current main-thread
        // task, including a following selfCheck, has finished.
        handler.post(refreshTableview);
    }

    @Override
    public void selfCheck() {
        if (adapter != null) {
            // Changes the adapter without notifying it; the redraw posted by the preceding
            // reloadList shows the result.
            adapter.selfCheck();
        }
    }

    AdapterView.OnItemClickListener listViewAction = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row 0 is the header and holds no device.
            if (position == 0) {
                return;
            }
            // Converts the list position to a datasource index, matching the offset used in
            // getView.
            VKPeripheral currentItem = (VKPeripheral)adapter.getItem(position -1);
            // Rows that are still listed but no longer available are ignored.
            if (currentItem.available()) {

                getPresenter().selectScanItem(currentItem);
            }
        }
    };

    @Override
    public void askForPosition(VKPeripheral item) {
        // Cancel connects nothing; the negative button sends slot 0 and the positive button slot
        // 1, each saving the slot choice before connecting.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.xuanwheel_scan_position_title)
                .setMessage(R.string.xuanwheel_scan_message)
                .setNeutralButton(R.string.xuanwheel_cancel, null)
                .setNegativeButton(R.string.xuanwheel_scan_first, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPresenter().wantDeviceConnectedAt(item, 0);
                        getPresenter().connectScanItem(item, 0);
                    }
                })
                .setPositiveButton(R.string.xuanwheel_scan_second, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPresenter().wantDeviceConnectedAt(item, 1);
                        getPresenter().connectScanItem(item, 1);
                    }
                })
                .show();
    }

    @Override
    public void refresh() {
        getPresenter().fetchScanList();
    }

    @Override
    public void stop() {
        VKBluetoothManager.getInstance().stopScan();
    }

    @Override
    public void start() {
        // bluetoothPower may set up the manager's adapter first; without an enabled adapter the
        // screen cannot scan, so the dialog's only button closes the activity.
        if (getPresenter().bluetoothPower()) {
            getPresenter().beginScan();
            VKBluetoothManager.getInstance().scanDevices();
        } else {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.xuanwheel_error_title)
                    .setMessage(R.string.bluetooth_turned_off)
                    .setPositiveButton(R.string.xuanwheel_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BaseUtil.finishActivity(getContext());
                        }
                    })
                    .show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(EmptyEvent event) {
        if (event instanceof BTConnectionEvent) {
            refresh();
        }
    }

    private Runnable refreshTableview = new Runnable() {
        @Override
        public void run() {
            // Read back from the list view rather than from the field; it is null before the first
            // reloadList.
            ScanItemAdapter adapter = (ScanItemAdapter)scannedListView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    public void viewDidAppear() {
        VKBluetoothManager.getInstance().scanDevices();
    }

    @OnClick(R.id.scan_view_help)
    void showHelpInScanActivity() {
        Intent i = new Intent(getContext(), ScanHelpActivity.class);
        getContext().startActivity(i);
    }

    public void setupLayout() {

    }

    /**
     * Asks the user to turn on location services, with an option to open the settings.
     */
    public void showLocationServiceDialog() {
        // The dialog is not cancelable, so it closes only through one of its three buttons; "do
        // not show again" turns off SHOW_LOCATION_SERVICE_TIP, which ScanActivity.onPostResume
        // checks before showing this dialog.
        new AlertDialog.Builder(getContext())
            .setTitle(R.string.scan_need_location_service_title)
            .setMessage(R.string.scan_need_location_service_content)
            .setPositiveButton(R.string.main_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .setNegativeButton(R.string.do_not_show_again, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    App.getPreference().edit().putBoolean(Constants.SHOW_LOCATION_SERVICE_TIP, false).apply();
                    dialog.dismiss();
                }
            })
            .setNeutralButton(R.string.go_to_setup, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    getContext().startActivity(intent);
                }
            })
            .setCancelable(false)
            .show();
    }
}
