/*
 * Runs the main screen: a two-page pager (image library at index 0, riding data at index 1), a
 * sliding side menu, and a status bar that slides in to show the Bluetooth link state. On each
 * onStart it starts and binds BlackService. Once bound, it gives the service the data fragment as
 * its listener and a dialog listener, then runs any scan or direct connect that a wheel button
 * queued. Local broadcasts for connection state, send progress and image name update the menu,
 * progress bar and fragments. FragmentImg sends images through sendImg, which checks that
 * Bluetooth is on and connected before passing file names to the service.
 */
package com.garrenia.xuanwheel.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.service.BlackService;
import com.garrenia.xuanwheel.tools.MyPagerAdapter;
import com.garrenia.xuanwheel.ui.FragmentData;
import com.garrenia.xuanwheel.ui.FragmentImg;
import com.garrenia.xuanwheel.ui.MySlidingMenu;
import com.garrenia.xuanwheel.ui.UserGuide;
import com.garrenia.xuanwheel.ui.popupWindow.HostAddDialog;
import com.garrenia.xuanwheel.utils.BlackPre;
import com.garrenia.xuanwheel.utils.BroadcastUtils;
import com.garrenia.xuanwheel.utils.DialogUtils;
import com.garrenia.xuanwheel.utils.FileUtils;
import com.garrenia.xuanwheel.utils.NetStatusUtils;
import com.garrenia.xuanwheel.utils.StringUtils;
import com.garrenia.xuanwheel.utils.ToastUtils;
import com.garrenia.xuanwheel.utils.leancloud.LeanLog;
import com.garrenia.xuanwheel.widget.MyViewPager;

import java.io.File;
import java.util.ArrayList;

public class HostActivity extends FragmentActivity implements FragmentImg.SendImg2BTListener {
	
	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
	 * finishes the activity.
	 */
	private long exitTime = 0;

	/**
	 * Request codes that onActivityResult switches on: device picked, Bluetooth enable prompt
	 * answered, picture added.
	 */
	public static final int REQUEST_CONNECT_DEVICE = 1;
	public static final int REQUEST_ENABLE_BT = 2;
	public static final int ADD_PIC = 11;
	private BluetoothAdapter mBluetoothAdapter = null;

	private ImageButton shareButton;
	private ImageButton menuButn;
	private ImageButton addButton;

	// View pager
	private MyViewPager mViewPager;
	private FragmentData dataFragMent;
	private FragmentImg imgFragment;
	private TextView mTitleText;
	private int currentpager = 0;
	/**
	 * Static so other classes can reach the menu; onCreate replaces it with a new instance.
	 */
	public static MySlidingMenu myMenu = null;
	private Handler mHandler = new Handler();

	/**
	 * Static so getSendProgress can read it without an activity instance.
	 */
	private static ProgressBar mProgressBar;
	private HostAddDialog addDialog;
	private LinearLayout btToast;
	private TextView btToastText;
	/**
	 * Last image name reported by the SEND_IMG_NAME broadcast; passed to the settings screen, and
	 * null until one arrives.
	 */
	private static String currentWheelImg = null;
	
	// Animations
	private Animation animDismiss, animappear;
	

	/**
	 * Assigned in onServiceConnected, so it is null until the first binding completes.
	 */
	public static BlackService mService = null;
	// Set while this activity holds a binding to BlackService; only a binding made is released.
	private boolean isServiceBound = false;
	/**
	 * Set by onConnectClicked just before the service is rebound, then cleared by the delayed work
	 * that onServiceConnected posts.
	 */
	private boolean needScanDevice = false;
	private boolean needConnect2Device = false;
	private String bindAddress = null;
	
	
	/**
	 * Any message makes the service read a characteristic; makeBtToast sends one 3000 ms after a
	 * connect.
	 */
	private Handler sysHandle = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			mService.readCharacteristic();
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
        
		// Look whether bluetooth is support
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			// Bluetooth is not available
			ToastUtils.makeText(this, R.string.bt_no_service).show();
		}
		// initUserGuide toggles myMenu, which initWidget creates, so this order is required.
		initPager();
		initWidget();
		initUserGuide();
		
		// Registered here and removed in onDestroy, so state broadcasts are still handled while
		// the activity is paused or stopped.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				BroadcastUtils.getBTStateIntentFilter());
	}

	@Override
	protected void onStart() {
		// The service is started only on devices with Bluetooth LE; otherwise mService stays null.
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			ToastUtils.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
	        
        }else{
        	// Runs on every return to the foreground, so the service is started and bound again
        	// each time.
        	startBlackService();
        }
		super.onStart();
	}

	@Override
	protected void onResume() {
		AVAnalytics.onResume(this);
		// Restarts the 2-second countdown that hides the status bar, so a bar left showing while
		// away is dismissed after resuming.
		if (mHandler != null) {
			mHandler.removeCallbacks(dismissRunable);
			mHandler.postDelayed(dismissRunable, 2000);
		}
		super.onResume();
	}


	@Override
	protected void onPause() {
        AVAnalytics.onPause(this);
        // Both fragment sessions are ended whichever page was showing; onPageSelected starts one
        // again.
        AVAnalytics.onFragmentEnd("Data");
        AVAnalytics.onFragmentEnd("Image");
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unbinds and stops the service before the receiver goes, so no more state broadcasts
		// reach this activity.
		stopBlackService();
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {

				// The address DeviceListActivity returned for the chosen device.
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				// If Bluetooth was turned off meanwhile, isBTEnable opens the enable prompt and
				// the chosen address is dropped.
				if (isBTEnable())
					mService.connect2Device(address);
			}
			break;
		case REQUEST_ENABLE_BT:
			if (resultCode == Activity.RESULT_OK) {
				ToastUtils.makeText(HostActivity.this, R.string.bt_enabled).show();
				// The menu's device label shows the result of the enable prompt.
				myMenu.deviceButn.setText(R.string.bt_enabled);
			} else {
				ToastUtils.makeText(HostActivity.this, R.string.bt_not_enabled).show();
				myMenu.deviceButn.setText(R.string.bt_not_enabled);
			}
			break;
		case ADD_PIC:
			if (resultCode == Activity.RESULT_OK) {
				// Any add screen opened with ADD_PIC that returns OK scrolls the image list back
				// to its top.
				imgFragment.scrollToTop();
			}
			break;
		default:
			break;
		}
	}

	@Override
	// Press back button
	public void onBackPressed() {
		// Choose loop mode ,back to btn_mode
		if (imgFragment.isVisible() && imgFragment.getMode()) {
			imgFragment.clearLoopList();
			return;
		}
		// Example: a press at 10000 ms shows the toast and sets exitTime; a press at 11500 ms
		// (1500 ms later) finishes; a press at 13000 ms would show the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			if (dataFragMent.isVisible()) {
				// The data page saves its data on the first press, before the activity can finish.
				dataFragMent.saveData();
			}
			ToastUtils.makeText(HostActivity.this, R.string.host_backpressed)
					.show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}

	}

	private void initPager() {

		mViewPager = (MyViewPager) findViewById(R.id.home_pager);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		imgFragment = new FragmentImg();

		dataFragMent = new FragmentData();

		// The add order fixes the page indices: 0 is images and 1 is data, which onPageSelected
		// and the menu buttons rely on.
		fragments.add(imgFragment);
		fragments.add(dataFragMent);

		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),
				fragments));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int pagerIndex) {
				currentpager = pagerIndex;
				// The image page shows the add button and hides share; the data page does the
				// reverse. The analytics fragment sessions swap to match.
				if (pagerIndex == 0) {
					mTitleText
							.setText(getResources().getString(R.string.head_title_lib));
					shareButton.setVisibility(View.GONE);
					addButton.setVisibility(View.VISIBLE);
					AVAnalytics.onFragmentStart("Image");
					AVAnalytics.onFragmentEnd("Data");
				} else {
					mTitleText
							.setText(getResources().getString(R.string.head_title_riding));
					shareButton.setVisibility(View.VISIBLE);
					addButton.setVisibility(View.GONE);
					AVAnalytics.onFragmentStart("Data");
					AVAnalytics.onFragmentEnd("Image");
				}

			}
		});
		mViewPager.setCurrentItem(0);
	}

	private void initWidget() {
		mTitleText = (TextView) findViewById(R.id.home_text_title);
		shareButton = (ImageButton) findViewById(R.id.home_data_share);
		addButton = (ImageButton) findViewById(R.id.host_butn_add);
		mProgressBar = (ProgressBar) findViewById(R.id.host_send_progress);
	
		btToast = (LinearLayout) findViewById(R.id.host_bt_toast);
		btToastText = (TextView) findViewById(R.id.host_bt_toast_text);
		
		
		// One listener serves the header buttons and the add dialog's items, because the dialog is
		// built with this same listener.
		View.OnClickListener widgetClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				// Touching the dialog's outer layout only closes it.
				case R.id.add_img_layout:
					addDialog.dismiss();
					break;
				case R.id.from_text:
					AVAnalytics.onEvent(HostActivity.this,
							LeanLog.ADD_IMG_TEXT.eventName,
							LeanLog.ADD_IMG_TEXT.tag);

					Intent intent = new Intent(HostActivity.this,
							AutoTextActivity.class);
					// Each add source is opened for a result with ADD_PIC, so a successful return
					// scrolls the image list.
					startActivityForResult(intent, ADD_PIC);
					addDialog.dismiss();
					break;
				case R.id.from_web:
					AVAnalytics.onEvent(HostActivity.this,
							LeanLog.ADD_IMG_WEB.eventName,
							LeanLog.ADD_IMG_WEB.tag);

					Intent webIntent = new Intent(HostActivity.this,
							WebImgActivity.class);
					startActivityForResult(webIntent, ADD_PIC);
					addDialog.dismiss();
					break;
				case R.id.from_diy:
					AVAnalytics.onEvent(HostActivity.this,
							LeanLog.ADD_IMG_DIY.eventName,
							LeanLog.ADD_IMG_DIY.tag);

					Intent diyIntent = new Intent(HostActivity.this,
							DiyDrawActivity.class);
					startActivityForResult(diyIntent, ADD_PIC);
					addDialog.dismiss();
					break;
				case R.id.from_media:
					AVAnalytics.onEvent(HostActivity.this,
							LeanLog.ADD_IMG_MEDIA.eventName,
							LeanLog.ADD_IMG_MEDIA.tag);

					// Picking from media is handled by the fragment itself, so no ADD_PIC result
					// comes back here for it.
					imgFragment.addPicFromMedia();
					addDialog.dismiss();
					break;
				case R.id.home_data_share:
					shareImg();
					break;

				case R.id.host_butn_add:
					// The dialog is built on the first press and reused afterwards.
					if (addDialog == null)
						addDialog = new HostAddDialog(HostActivity.this, this);
					addDialog.show();
					break;

				default:
					break;
				}
			}
		};
		shareButton.setOnClickListener(widgetClickListener);
		addButton.setOnClickListener(widgetClickListener);

		// Passed to MySlidingMenu for its items and used by the header menu button.
		View.OnClickListener menuClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.home_butn_menu:
					AVAnalytics.onEvent(HostActivity.this, "menu",
							"toggle");
					myMenu.toggle();
					break;
				// 左侧菜单按钮
				case R.id.menu_front_wheel:
					// The front and back wheel items differ only in which saved address and
					// connect type onConnectClicked uses.
					onConnectClicked(true);
					break;
				case R.id.menu_back_wheel:
					onConnectClicked(false);
					break;
				case R.id.menu_send:
					mViewPager.setCurrentItem(0);
					// The progress bar is shown only on the image page and hidden on the data
					// page; getSendProgress reports 0 while it is hidden.
					if (mProgressBar != null && mProgressBar.getVisibility() == View.INVISIBLE)
						mProgressBar.setVisibility(View.VISIBLE);
					myMenu.toggle();
					break;
				case R.id.menu_data:
					mViewPager.setCurrentItem(1);
					if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE)
						mProgressBar.setVisibility(View.INVISIBLE);
					myMenu.toggle();
					break;
				case R.id.menu_set: {
					Intent intent = new Intent(HostActivity.this,
							SettingsActivity.class);
					// May be null if no image name has been broadcast yet.
					intent.putExtra("currentWheelImg", currentWheelImg);
					startActivity(intent);
					myMenu.toggle();
					break;
				}
				case R.id.menu_buy:
					// The buy popup opens only when the network check passes, and the menu is left
					// open.
					if( NetStatusUtils.checkNetStatus(HostActivity.this, true)){
						myMenu.showBuyPop();
					}
					break;
				case R.id.menu_feedback: {
					Intent intent = new Intent(HostActivity.this,FeedBackActivity.class);
					startActivity(intent);
					myMenu.toggle();
					break;
				}

				default:
					break;
				}

			}
		};
		// 侧滑菜单, 只滑动内容区域
		myMenu = new MySlidingMenu(this, menuClickListener);
		myMenu.attachToActivity(this, 1);
		menuButn = (ImageButton) findViewById(R.id.home_butn_menu);
		menuButn.setOnClickListener(menuClickListener);

	}

	private void initUserGuide() {
		// Only on first launch: the flag is recorded through UserGuide, then the menu opens after
		// one second.
		if( ! UserGuide.getMenuOpenRd(getSharedPreferences("blackbox", MODE_PRIVATE)) ){
			
			SharedPreferences settings = getSharedPreferences("blackbox", MODE_PRIVATE);
		 	SharedPreferences.Editor editor = settings.edit();
		 	UserGuide.setMenuOpenRd(editor, true);

			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					myMenu.toggle();
				}
			}, 1000);
		}
	}

	private void startBlackService() {
		// 启动后台连蓝牙的service
		Intent startServiceIntent = new Intent(HostActivity.this,
				BlackService.class);
		// Starting the service before binding keeps it running on its own; the bind result records
		// whether stopBlackService must unbind.
		startService(startServiceIntent);
		isServiceBound = bindService(startServiceIntent, connection, Context.BIND_AUTO_CREATE);
		System.out.println("host start service  ");
	}

	private void stopBlackService() {
		if (isServiceBound) {
			unbindService(connection);
			isServiceBound = false;
		}
		// 停止后台连蓝牙的service
		Intent stopServiceIntent = new Intent(HostActivity.this,
				BlackService.class);
		
		// A service that is both started and bound stops only when it is unbound and stopped, so
		// both calls are needed.
		stopService(stopServiceIntent);
	}
	
	ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			
			// The binder is cast to the service's local binder to get the service object directly.
			mService = ((BlackService.MyBinder)service).getService();
			// The adapter and listeners are set before any queued scan or connect runs.
			mService.initBTAdapter();
			mService.setOnServiceListener(dataFragMent);
			mService.setOnDialogListener(mDialogListener);
			// A queued scan wins over a queued connect. Each runs 500 ms after binding, and its
			// flag is cleared only when it runs.
			if (needScanDevice) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						startDeviceScan();
						needScanDevice = false;
					}
				}, 500);
			}
			else if(needConnect2Device){
				// bindAddress holds the saved wheel address that onConnectClicked found non-blank.
				if (!bindAddress.isEmpty()) {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// If Bluetooth is off, isBTEnable shows the enable prompt, and the
							// flag is still cleared, so the connect is not retried.
							if (isBTEnable()) {
								mService.connect2Device(bindAddress);
							}
							needConnect2Device = false;
						}
					}, 500);
				}
			}
		}
	};
	/**
	 * Builds a light holo dialog for the service. Only MESSAGE_READ_NAMECHANGE gets an icon,
	 * title, message and button; any other code shows the bare builder.
	 */
	BlackService.OnDialogListener mDialogListener = new BlackService.OnDialogListener() {
		
		
		@Override
		public void showDialog(int what) {
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(HostActivity.this, AlertDialog.THEME_HOLO_LIGHT);
			
			switch (what) {
			case BlackService.MESSAGE_READ_NAMECHANGE:
				mBuilder.setIcon(R.drawable.menu_setting);
				mBuilder.setTitle(R.string.set_name_ok_title);
				mBuilder.setMessage(R.string.set_name_ok_message);
				mBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK opens the system Bluetooth settings screen.
						Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
						startActivity(intent);
					}
				});
					break;

			default:
				break;
			}
			mBuilder.create().show();
		}
	};
	// 更改侧滑菜单连接选项的状态
	private BroadcastReceiver receiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					if ("com.blackbox.ACTION_GATT_STATE_CHANGED".equals(intent.getAction())) {
						// A missing extra gives 0, which equals
						// BluetoothProfile.STATE_DISCONNECTED, so it is handled as a disconnect.
						int state = intent.getIntExtra("BT_STATE",0);
						
						switch (state) {
						case BluetoothProfile.STATE_DISCONNECTED:
							// Fragments are notified only while visible.
							if (dataFragMent.isVisible()) {
								dataFragMent.onBTStateChanged(BluetoothProfile.STATE_DISCONNECTED);
							}
							if(imgFragment.isVisible()){
								// An active loop send is switched off, keeping the fragment's
								// current mode.
								if(imgFragment.isSendingLoopList){
									imgFragment.setSendMode(imgFragment.getMode(), false);
								}
							}
							// The send progress is reset so a dropped transfer does not leave a
							// partial bar.
							if(mProgressBar.getProgress() != 0){
								mProgressBar.setProgress(0);
							}
							makeBtToast(false);
							myMenu.setConnectType(MySlidingMenu.BT_TYPE_NONE);
							myMenu.deviceButn.setText(R.string.not_connected);
							break;
						case BluetoothProfile.STATE_CONNECTED:
							// With no connect type set, the type of the most recently chosen wheel
							// is restored.
							if (myMenu.getConnectType() == MySlidingMenu.BT_TYPE_NONE) {
								myMenu.setConnectType(MySlidingMenu.getBtTypeRecently());
							}
							if (dataFragMent.isVisible()) {
								dataFragMent.onBTStateChanged(BluetoothProfile.STATE_CONNECTED);
							}
							// The menu is opened on connect so the device label below is visible.
							if(! myMenu.isMenuShowing()){
								myMenu.toggle();
							}
							makeBtToast(true);
							// The hardware version is requested right away; makeBtToast(true) also
							// schedules a characteristic read after 3000 ms.
							mService.getHardwareVersion();
							String name = intent
									.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
							System.out.println("HostActivity recieved name : "+name);
							myMenu.deviceButn.setText(getResources().getString(R.string.title_connected_to)
									+ " " + name);
							break;
						case BluetoothProfile.STATE_CONNECTING:
							myMenu.deviceButn.setText(R.string.title_connecting);
							break;
						default:
							break;
						}
					}
					else if("com.blackbox.SEND_IMG_PROGRESS".equals(intent.getAction())){
						// A missing extra defaults to 100, which counts as finished. For example,
						// 40 shows 40, while 100 resets the bar to 0.
						int progress = intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 100);
						if(progress == 100){
							mProgressBar.setProgress(0);
						}else {
							mProgressBar.setProgress(progress);
						}
					}
					else if("com.blackbox.SEND_IMG_NAME".equals(intent.getAction())){
						// Stored for the settings screen and shown on the data page.
						currentWheelImg = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
						dataFragMent.setWheelImg(currentWheelImg);
					}
				}
			};
			
	

	@Override
	public void sendImg(String fileName) {
		if (isBTEnable()) {
			// The connection state is read from the service class, so this works even before
			// mService is bound.
			if (BlackService.getConnectionState() == BluetoothProfile.STATE_CONNECTED)
			{
				mService.setIsLoopMode(false);
				mService.sendPic2Bluetooth(fileName);
				//手动选择
				if( ! fileName.contains(".bb")){
					AVAnalytics.onEvent(HostActivity.this, LeanLog.SEND_IMG.eventName, fileName);
				}
			}	
			// 没有连接着,提示用户连接到蓝牙设备
			else {
				myMenu.toggle();
				ToastUtils.makeText(this, R.string.bt_not_connected).show();
				// When not connected, the menu is toggled and the user is guided to pick a wheel.
				UserGuide.guideSelectWheel(this);
			}
		}
	}

	@Override
	public void sendImg(ArrayList<String> fileNames) {
		if (isBTEnable()) {
			if (BlackService.getConnectionState() == BluetoothProfile.STATE_CONNECTED)
			{
				// An empty or null list is ignored, but only after the Bluetooth and connection
				// checks, so their prompts can still appear.
				if(fileNames==null || fileNames.size() == 0){
					return;
				}
				// Example: three names switch the service to loop mode, and the toast reports 3
				// and the stored loop interval. A single name is sent like sendImg(String),
				// without the analytics event.
				if(fileNames.size()>1){
					mService.setIsLoopMode(true);
					mService.sendPic2Bluetooth(fileNames);
					// The fragment is marked as sending a loop only if it is visible and the
					// service's message queue is empty at this point.
					if (imgFragment.isVisible() && mService.isBleMessageQueueEmpty())
						imgFragment.setSendMode(true,true);
					//轮播传输
					AVAnalytics.onEvent(HostActivity.this, LeanLog.SEND_IMG.eventName, "loop");
					
					ToastUtils.makeText(this, String.format(getResources().getString(R.string.apply_mutli_toast), fileNames.size(),BlackPre.getLoopInterval( this)), Toast.LENGTH_LONG).show();
					
				}else{
					mService.setIsLoopMode(false);
					mService.sendPic2Bluetooth(fileNames.get(0));
				}		
			}	
			// 没有连接着,提示用户连接到蓝牙设备
			else {
				myMenu.toggle();
				ToastUtils.makeText(this, R.string.bt_not_connected).show();
			}
		}
	}

	// 开始蓝牙设备扫描过程
	public void startDeviceScan() {
	
		// The device list opens only when Bluetooth is on; otherwise the enable prompt appears and
		// the scan is not repeated.
		Intent intent = new Intent(HostActivity.this,DeviceListActivity.class);	
		if (isBTEnable()) {
			startActivityForResult(intent, REQUEST_CONNECT_DEVICE);
		}
	}

	// 蓝牙未打开时请求用户打开
	private boolean isBTEnable() {
		boolean isEnable = false;
		// Has a side effect: when Bluetooth is off, it asks the user to enable it. The answer
		// comes back in onActivityResult under REQUEST_ENABLE_BT. A phone without Bluetooth is
		// told so again.
		if (mBluetoothAdapter == null) {
			ToastUtils.makeText(this, R.string.bt_no_service).show();
		} else if (mBluetoothAdapter.isEnabled()) {
			isEnable = true;
		} else {
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(intent, REQUEST_ENABLE_BT);
		}
		return isEnable;
	}


	// -------------------------------辅助--------------------------------------------

	//---------------分享部分----------------------

	public void shareImg(){
		AVAnalytics.onEvent(HostActivity.this, LeanLog.SHARE_DATA.eventName);
        
		Intent share = new Intent(Intent.ACTION_SEND);
		// The new-task flag lets the chooser start as its own task; read permission covers the
		// attached image.
		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		share.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_name));
		share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_title)+ "http://wheelapp.example");
		share.putExtra("Kdescription", getResources().getString(R.string.app_title)+ "http://wheelapp.example");
		// A screenshot of the whole host layout is written to one fixed file, which each share
		// overwrites. If saving fails, only text is shared.
		View mView = findViewById(R.id.host_layout);
		mView.buildDrawingCache();
		Bitmap bitmap = mView.getDrawingCache();
		File tempFile = new File(Constant.FILE_COMMON_PATH+"HaloWheel.jpeg");
		if(FileUtils.saveBitmap(Constant.FILE_COMMON_PATH, "HaloWheel.jpeg", bitmap)){
			share.setType("image/*");
			Uri uri = Uri.fromFile(tempFile);
			share.putExtra(Intent.EXTRA_STREAM, uri);
		} else {
			share.setType("text/plain");
		}
		startActivity(Intent.createChooser(share, "Share to "));
		
	}  
	
	/**
	 * Created on the first makeBtToast call and reused, so removeCallbacks can cancel a pending
	 * hide.
	 */
	private Runnable dismissRunable;
	private void makeBtToast( Boolean isConnected){
		if(dismissRunable == null)
		dismissRunable = new Runnable() {
			@Override
			public void run() {
				dismissBtToast();
			}
		};
		// Both branches show the bar and restart its 2-second hide. A connect also schedules the
		// characteristic read 3000 ms later.
		if(isConnected){
			btToast.setBackgroundColor(getResources().getColor(R.color.bt_connected));
			btToastText.setText(R.string.bt_connected);
			showBtToast();
			mHandler.removeCallbacks(dismissRunable);
			mHandler.postDelayed(dismissRunable, 2000);
			sysHandle.sendEmptyMessageDelayed(1, 3000);
		}else {
			btToast.setBackgroundColor(getResources().getColor(R.color.bt_disconnected));
			btToastText.setText(R.string.bt_lost_connected);
			showBtToast();
			mHandler.removeCallbacks(dismissRunable);
			mHandler.postDelayed(dismissRunable, 2000);
		}
	}
	/**
	 * 显示蓝牙连接状态提示栏
	 */
	private void showBtToast(){
	// The bar animates in only when hidden and becomes VISIBLE when the animation ends; the
	// animation is loaded once and reused.
	if (!btToast.isShown()) {
		if (animappear == null) {
			animappear = AnimationUtils.loadAnimation(this,
					R.anim.slide_in_from_top);
			animappear.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					btToast.setVisibility(View.VISIBLE);
				}
			});
		}
		btToast.startAnimation(animappear);
	}
    }
	private void dismissBtToast(){
		// Mirrors showBtToast: it animates out only when shown and becomes GONE when the animation
		// ends.
		if (btToast.isShown()) {
			if (animDismiss == null) {
				animDismiss = AnimationUtils.loadAnimation(this,
						R.anim.slide_out_to_top);
				animDismiss.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
	
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						btToast.setVisibility(View.GONE);
					}
				});
			}
			btToast.startAnimation(animDismiss);
		}
	}
	
	 private void onConnectClicked(boolean isFront) {
			// While connected, either wheel button offers to disconnect; only the positive button
			// calls mService.disconnect.
			if (BlackService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {

						case DialogInterface.BUTTON_NEGATIVE: {
							dialog.dismiss();
							break;
						}

						case DialogInterface.BUTTON_POSITIVE: {
							mService.disconnect();
							dialog.dismiss();
							break;
						}
						default:
							break;
						}
					}
				};
				AlertDialog dialog = DialogUtils.buildDialog(this,
						R.string.ble_connected, R.string.disconnect_ble,
						listener);
				dialog.show();
			} else {
				// 两个车轮的蓝牙物理地址
				String mac = null;
				// Records which wheel was chosen, for now and as the most recent, and reads that
				// wheel's saved address from the "blackbox" preferences.
				if (isFront) {
					myMenu.setConnectType(MySlidingMenu.BT_TYPE_FRONT);
					MySlidingMenu.setBtTypeRecently(MySlidingMenu.BT_TYPE_FRONT);
					SharedPreferences settings = getSharedPreferences("blackbox", MODE_PRIVATE);
					mac = settings.getString("front_bt_address", null);

				} else {
					myMenu.setConnectType(MySlidingMenu.BT_TYPE_BACK);
					MySlidingMenu.setBtTypeRecently(MySlidingMenu.BT_TYPE_BACK);
					SharedPreferences settings = getSharedPreferences("blackbox", MODE_PRIVATE);
					mac = settings.getString("back_bt_address", null);

				}

				// 关闭并重启蓝牙服务
				stopBlackService();
				startBlackService();
				
				// A blank saved address, or binding turned off in preferences, leads to a device
				// scan; otherwise the saved address is connected directly.
				if( StringUtils.isBlanck(mac) || ! BlackPre.getBindEnabled( this)){
					needScanDevice = true;
				}
				else {
					needConnect2Device = true;
					bindAddress = mac;
				}
			}
		}
	//---------------后台service部分----------------------
	public static int getSendProgress() {
		// Returns 0 while there is no progress bar or it is hidden on the data page.
		if (mProgressBar == null || mProgressBar.getVisibility() == View.INVISIBLE) {
			return 0;
		}
		return mProgressBar.getProgress();
	}
	public static boolean isServiceBleQueueEmpty(){
		// With no bound service yet, the queue counts as empty.
		return mService == null ? true : mService.isBleMessageQueueEmpty();
	}

}
