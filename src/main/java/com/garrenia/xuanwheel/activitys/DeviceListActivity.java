/*
 * Scans for Bluetooth LE devices and returns the chosen device's MAC address to the caller.
 * onCreate sets RESULT_CANCELED as the default result, builds the UI and loads history in init,
 * and then closes if there is no Bluetooth adapter. The scan button starts a 10-second LE scan
 * with a spinning indicator. mLeScanCallback adds each named, not-yet-listed device to devices on
 * the UI thread. MyBaseAdapter draws each row with its connection count from the BLERecord history
 * and marks the last-connected front and back addresses. Tapping a row stops the scan and finishes
 * with the address and RESULT_OK.
 */
package com.garrenia.xuanwheel.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.garrenia.xuanwheel.BaseActivity;
import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.db.MyDBManager;
import com.garrenia.xuanwheel.db.bean.BLERecord;
import com.garrenia.xuanwheel.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseActivity {

	// Return Intent extra
	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	// UI变量
	private View scanView;
	// 蓝牙变量
	private BluetoothAdapter mBtAdapter;
	/**
	 * Reads the devices list directly. That list changes only on the UI thread, followed by
	 * notifyDataSetChanged.
	 */
	private MyBaseAdapter myBaseAdapter = new MyBaseAdapter();
	private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	//最新连接设备地址
	private String frontADD,backADD;
	private Resources resources ;
	private List<BLERecord> bleRecords;
	/**
	 * Delay after which doDiscovery stops the scan and hides the indicator.
	 */
	private static final long SCAN_PERIOD = 10000; // Stops scanning after 10
													// seconds.

	@SuppressLint("NewApi") @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup the window
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_devices);

		// Leaving by back or by the unsupported-device path therefore reports RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);
		init();
		
		final BluetoothManager bluetoothManager =
		            (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		    mBtAdapter = bluetoothManager.getAdapter();

		// Checks if Bluetooth is supported on the device.
		if (mBtAdapter == null) {
			Toast.makeText(this, R.string.ble_not_supported,
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

private void init() {
	resources = getResources();
	// Last-connected front and back addresses from the "blackbox" preferences. They are null when
	// nothing was stored.
	frontADD = getSharedPreferences("blackbox",Activity.MODE_PRIVATE).getString("front_bt_address", null);
	backADD = getSharedPreferences("blackbox",Activity.MODE_PRIVATE).getString("back_bt_address", null);
	// Connection history is read once here, and rows show counts from this snapshot.
	bleRecords = new MyDBManager(this).queryBLERecord();
		scanView = findViewById(R.id.view_scan);
		Button scanButton = (Button) findViewById(R.id.button_scan);
		scanButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				scanView.setVisibility(View.VISIBLE);
				// Spins the indicator about its own centre, one turn every 600 ms, repeating
				// without end until the view is hidden.
				RotateAnimation rotateAnimation = new RotateAnimation(0,
						-359, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setDuration(600);
				rotateAnimation
						.setRepeatMode(Animation.RESTART);
				rotateAnimation.setRepeatCount(Animation.INFINITE);
				rotateAnimation
						.setInterpolator(new LinearInterpolator());
				scanView.startAnimation(rotateAnimation);
				doDiscovery();
			}
		});

		// Find and set up the ListView for newly discovered devices
		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(myBaseAdapter);
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);
	}

	/**
	 * Start device discover with the BluetoothAdapter
	 */
	private void doDiscovery() {
		// Each call schedules its own stop after SCAN_PERIOD, using a Handler on the main thread
		// because this runs from a click.
		mBtAdapter.startLeScan(mLeScanCallback);
		 // Stops scanning after a pre-defined scan period.
        Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
				mBtAdapter.stopLeScan(mLeScanCallback);
                scanView.setVisibility(View.GONE);
                
            }
        }, SCAN_PERIOD);
	}

	// The on-click listener for all devices in the ListViews
	private OnItemClickListener mDeviceClickListener = new OnItemClickListener() {
		// Stops the scan before returning. A blank address leaves the activity open.
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			// Cancel discovery because it's costly and we're about to connect
			mBtAdapter.stopLeScan(mLeScanCallback);

			// Get the device MAC address
			BluetoothDevice device = (BluetoothDevice) myBaseAdapter.getItem(position);
			String address = device.getAddress();
			if (!StringUtils.isBlanck(address)) {
				// Create the result Intent and include the MAC address
				Intent intent = new Intent();
				Log.i("DeviceListActivity", "MACaddress" + address);
				intent.putExtra(EXTRA_DEVICE_ADDRESS, address);

				// Set result and finish this Activity
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	};

	/**
	 * Adds each named device found by the LE scan to the list once
	 */
	@SuppressLint("NewApi") private LeScanCallback mLeScanCallback = new LeScanCallback() {

	
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// Scan results are posted to the UI thread so that devices and the adapter are only
			// changed there.
			runOnUiThread(new Runnable() {
				public void run() {

					// Devices without a name are ignored. A device whose address is already listed
					// is skipped, so repeated advertisements add no new rows.
					if (!StringUtils.isBlanck(device.getName())) {
						boolean hasFound = false;
						int size = devices.size();
						for (BluetoothDevice temp : devices) {
							if (device.getAddress().equals(temp.getAddress())) {
								hasFound = true;

								break;
							}
						}

						if (!hasFound) {
							devices.add(device);
							myBaseAdapter.notifyDataSetChanged();
							
						}
					}

				}
			});
		}
	};


	private class MyBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.device_name,
						null);
				viewHolder = new ViewHolder();
				viewHolder.deviceName = (android.widget.TextView) convertView
						.findViewById(R.id.device_name);
				viewHolder.deviceInfo = (android.widget.TextView) convertView
						.findViewById(R.id.device_info);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			BluetoothDevice device = (BluetoothDevice) getItem(position);
			viewHolder.deviceName.setText(device.getName());
			viewHolder.deviceInfo.setText("");
			String address = device.getAddress();
			
			//显示是否已是历史连接设备
			if(bleRecords !=null && !bleRecords.isEmpty()){
				
				for (BLERecord bleRecord : bleRecords) {
					if(address.equals(bleRecord.macAdd)){
						viewHolder.deviceInfo.setText(String.format(
								resources.getString(R.string.conn_times),
								bleRecord.connTimes));
						break;
					}
				}
				
			}

			//显示最新连接设备
			if(!StringUtils.isBlanck(frontADD) && address.equals(frontADD)){
				viewHolder.deviceInfo.setText(resources.getString(R.string.front_conn_last));
				viewHolder.deviceInfo.setTextColor(resources.getColor(R.color.bg_blue));
			}else if(!StringUtils.isBlanck(backADD) && address.equals(backADD)){
				viewHolder.deviceInfo.setText(resources.getString(R.string.back_conn_last));
				viewHolder.deviceInfo.setTextColor(resources.getColor(R.color.bg_blue));
			}else{
				// The colour is reset to grey because a recycled row may still be blue from an
				// earlier device.
				viewHolder.deviceInfo.setTextColor(resources.getColor(R.color.text_commen_grey));
			}
			return convertView;
		}

	}

	/**
	 * Holds a row's two TextViews in the view's tag, so reused rows skip findViewById.
	 */
	private static class ViewHolder {
		android.widget.TextView deviceName, deviceInfo;

	}
}
