/*
 * Keeps one Bluetooth LE GATT link to a wheel-mounted display and talks to it through a single
 * serial characteristic, which carries both outgoing writes and incoming notifications. Commands
 * are framed as a 0x10 header byte, a command byte, a length byte pair and a payload, closed by a
 * one-byte additive checksum. Short commands are written at once. Pictures, GIF frames and OTA
 * images go into BLEDataQueue, and onCharacteristicWrite sends one chunk for each completed write.
 * Connecting runs connect2Device, discovery, matchGattServices and the descriptor write, then
 * whenConnect. mNotifyCharacteristic must be found before any command method runs, since they all
 * dereference it.
 */
package com.garrenia.xuanwheel.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.activitys.HostActivity;
import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.db.MyDBManager;
import com.garrenia.xuanwheel.tools.CRCTools;
import com.garrenia.xuanwheel.tools.ImageTools;
import com.garrenia.xuanwheel.tools.OTATools;
import com.garrenia.xuanwheel.tools.ble.BLEDataQueue;
import com.garrenia.xuanwheel.tools.ble.SampleGattAttributes;
import com.garrenia.xuanwheel.ui.MySlidingMenu;
import com.garrenia.xuanwheel.utils.AccountPreferenceUtils;
import com.garrenia.xuanwheel.utils.BitmapParser;
import com.garrenia.xuanwheel.utils.BlackPre;
import com.garrenia.xuanwheel.utils.FileUtils;
import com.garrenia.xuanwheel.utils.GifParseHelper;
import com.garrenia.xuanwheel.utils.StringUtils;
import com.garrenia.xuanwheel.utils.ToastUtils;
import com.garrenia.xuanwheel.utils.leancloud.LeanLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 处理BLE设备的所有操作的服务，返回到Activity
 */
public class BlackService extends Service {
	private final static String TAG = "BlackService";
	/**
	 * The what code for raw bytes posted to mHandler; handleMessage has a case for this code
	 * alone.
	 */
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_READ_VELOCITY = 200;// 时速
	/**
	 * Passed to OnDialogListener.showDialog three seconds after the device acknowledges a rename
	 * with command 0x61.
	 */
	public static final int MESSAGE_READ_NAMECHANGE = 201;// 蓝牙名称更改通知
	public static final int SYSTEM_ID_READ = 3;

	// Constants that indicate the current connection state
	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	/**
	 * Static, so getConnectionState can report it without a bound instance; changeConnectState
	 * updates it with a broadcast, onDestroy resets it without one.
	 */
	public static int mConnectionState = STATE_DISCONNECTED;

	public static final UUID UUID_SERIEL_COMMUNICATION = UUID
			.fromString(SampleGattAttributes.SERIEL_CHAR);
	// Key names received from the BluetoothService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	/**
	 * Set lazily by initBTAdapter; while null, writeCharacteristic, disconnect and
	 * setCharacteristicNotification return without acting.
	 */
	private BluetoothAdapter btAdapter = null;

	/**
	 * At most one client is kept; close() releases it and nulls the field, and connect2Device
	 * replaces it.
	 */
	private BluetoothGatt mBluetoothGatt = null;

	/**
	 * A non-empty queue marks a transfer in progress, and most command methods refuse to run until
	 * it drains.
	 */
	private BLEDataQueue mBleMessageQueue = new BLEDataQueue();// BLE send list
																// message
	private int loopInterval = 10;// 轮播间隔(s)
	/**
	 * Session start and end in epoch milliseconds, with -1 meaning not set; saveConnRecord stores
	 * them and resets both.
	 */
	private long connDate = -1l;
	private long disConnDate = -1l;
	/**
	 * Compared with MySlidingMenu constants in whenConnect; saveConnRecord flips its low bit for
	 * the previous device's record.
	 */
	private int connType = 0;// 蓝牙设备类型：0为前轮，1为后轮，默认为前轮

	/**
	 * Filled from the 0x80 response; a first byte of 0x01 shortens the pause between GIF frames
	 * from 1200 ms to 300 ms.
	 */
	private byte[] deviceVersion = new byte[2];// 0.1对应数组{0, 1}
	private String deviceAdd = ""; // 设备地址，MAC形式
	/**
	 * During a rename it already holds the requested new name, which the 0x61 acknowledgement then
	 * saves to preferences.
	 */
	private String deviceName = "";// 设备名称，用于sp中记录上次返回的名称
	private String passWord = "";//
	/**
	 * Non-blank while an OTA image is being sent; onCharacteristicWrite then paces chunks with
	 * sendOtaRunnable and a 20 ms delay.
	 */
	private String otaName = "";// OTA 文件名称

	private OnDataServiceListener mOnDataServiceListener = null;
	private OnGetParamListener mOnGetParamListener = null;
	private OnGetTestParamListener mOnGetTestParamListener = null;
	private OnDialogListener mDialogListener = null;

	/**
	 * Local binder: clients get this service object and call its methods directly in the same
	 * process.
	 */
	private MyBinder binder = new MyBinder();
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Incremented on each write callback and used only in the log line there.
	 */
	private int BLEIndex = 0;
	/**
	 * sendLoopRunnable sends and reschedules itself only while this is true.
	 */
	public boolean isLoopList = false;// 是否是轮播模式
	private ArrayList<String> picNames = new ArrayList<>();
	/**
	 * Grows without bound and is taken modulo the list size when picking the next picture.
	 */
	private int loopLocation = 0;// index of pictures list
	private MyDBManager mDbManager;
	/**
	 * Last progress value broadcast, so the same percentage is not sent twice in a row.
	 */
	private int oldProgress = 0;
	/**
	 * Address of the device before the latest connect2Device call; saveConnRecord writes a second
	 * record for it.
	 */
	private String oldAddress;
	/**
	 * Non-null while a GIF is being sent; it switches progress to a per-frame scale and makes
	 * sendRunnable schedule the next frame.
	 */
	private GifParseHelper gifParser;
	/**
	 * Set by readCharacteristic so the next successful read goes to the activation-date lookup
	 * instead of mHandler.
	 */
	private boolean isReadSystemId = false;
	/**
	 * The serial characteristic found by matchGattServices; stays null until services are
	 * discovered.
	 */
	private BluetoothGattCharacteristic mNotifyCharacteristic;

	public class MyBinder extends Binder {
		public BlackService getService() {
			return BlackService.this;
		}
	}

	/**
	 * Callbacks run from mHandler.handleMessage once a complete 0x80 or 0xC1 response frame is
	 * assembled.
	 */
	public interface OnGetParamListener {
		void onRecieveHarewareVersion(byte[] data);

		void onRecieveSleepTime(int sleeptime);
	}

	/**
	 * Called when the 10 30 00 02 00 01 00 frame arrives after a picture transfer.
	 */
	public interface OnGetTestParamListener {
		void onRecievePicResponse();
	}

	/**
	 * Fed from 0x60 (energy) and 0x50 (velocity) response frames.
	 */
	public interface OnDataServiceListener {
		void onRecieveEnergy(int energy);

		void onRecieveVelocity(int velocity);
	}

	/**
	 * Receives MESSAGE_READ_NAMECHANGE after a confirmed rename.
	 */
	public interface OnDialogListener {
		void showDialog(int id);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Returns true at once when the adapter is already known; otherwise it needs both
	 * BluetoothManager and its adapter. mDbManager is created only here, so this must succeed
	 * before whenConnect or saveConnRecord use the database.
	 */
	public boolean initBTAdapter() {
		// For API level 18 and above, get a reference to BluetoothAdapter
		// through
		// BluetoothManager.
		if (btAdapter == null) {
			final BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				return false;
			}
			btAdapter = mBluetoothManager.getAdapter();
			if (btAdapter == null) {
				return false;
			}
			mDbManager = new MyDBManager(BlackService.this);
		}
		return true;
	}

	/**
	 * Takes a partial wake lock on the first start and keeps it until onDestroy or onTaskRemoved;
	 * later starts leave the existing lock alone.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		acquireWakeLock(this);
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		// Disconnects and closes the client, then records the open session, if any, through
		// saveConnRecord.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
			mBluetoothGatt.close();
		}
		releaseWakeLock();
		mConnectionState = STATE_DISCONNECTED;
		saveConnRecord();
		System.out.println("service ondestroy");
		super.onDestroy();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// Releases the wake lock and stores the session but leaves the GATT client open.
		releaseWakeLock();
		saveConnRecord();
		System.out.println("service onTaskRemoved");
		super.onTaskRemoved(rootIntent);
	}

	/**
	 * 连接指定地址的设备
	 * 
	 * @param deviceAdd
	 *            设备MAC地址
	 * @return 是否已连接或开始连接
	 */
	public boolean connect2Device(final String deviceAdd) {
		// Returns true when a connection attempt has started, not when it has finished; the
		// outcome arrives later through the ACTION_GATT_STATE_CHANGED broadcast. Calling it again
		// for the already connected address does nothing.
		if (mConnectionState == STATE_CONNECTED
				&& this.deviceAdd.equals(deviceAdd)) {
			return true;
		}
		AVAnalytics.onEvent(this, LeanLog.CONNECT_TO_BLE.eventName);

		if (!initBTAdapter()) // 获得正确的蓝牙适配器，否则返回
			return false;

		// 正在连接中，先断开
		if (STATE_CONNECTING == mConnectionState) {
			if (mBluetoothGatt != null) {
				mBluetoothGatt.disconnect();
			}
		}

		// 根据mac地址获取设备
		final BluetoothDevice device = btAdapter.getRemoteDevice(deviceAdd);
		// The name is kept for the state broadcasts and for the bond record written in
		// whenConnect.
		deviceName = device.getName();
		System.out.println("service getName : " + deviceName);
		// 获得设备后，开始与之连接
		if (device != null) {
			// Remembered so saveConnRecord can also log the device that was replaced.
			oldAddress = this.deviceAdd;
			this.deviceAdd = device.getAddress();
			// The client of an earlier attempt is closed first, or clients pile up in the stack.
			close();
			// autoConnect is false, so Android makes one direct connection attempt and reports
			// through mGattCallback.
			mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
			changeConnectState(STATE_CONNECTING);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * client disconnect BLE, change the state exist
	 */
	public void disConnect() {
		// Calls connect() on the client first and disconnects only if that call returns true; the
		// state change comes later in onConnectionStateChange.
		if (mBluetoothGatt != null && mBluetoothGatt.connect()) {
			mBluetoothGatt.disconnect();

		}
	}

	/**
	 * 断开现有的连接
	 */
	public void disconnect() {
		// Disconnects without closing, so the same client object stays in mBluetoothGatt.
		if (btAdapter == null || mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.disconnect();
	}

	/**
	 * 关闭所有的蓝牙连接，释放资源
	 */
	public void close() {

		// Releases the client's resources; after this, writes are skipped until connect2Device
		// creates a new client.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	/**
	 * 获取当前连接状态
	 *
	 * @return 当前连接状态
	 */
	public static int getConnectionState() {
		return mConnectionState;
	}

	// read operation callback
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		// The status argument is ignored. On connect only discovery starts, so the state stays
		// CONNECTING until notifications are set up. On disconnect the send queue is emptied,
		// looping stops and the disconnect time is stamped for whenConnect's 15-minute rule and
		// saveConnRecord.
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mBluetoothGatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				changeConnectState(STATE_DISCONNECTED);
				System.out.println("ble disconnected");
				mBleMessageQueue.recycle();// clear data
				setIsLoopMode(false);// disble loop function
				disConnDate = System.currentTimeMillis();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery is only logged, which leaves the state at CONNECTING.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				matchGattServices();
			} else
				Log.w(TAG, "onServicesDiscovered received: " + status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			System.out.println("onCharacteristicRead");
			if (status == BluetoothGatt.GATT_SUCCESS) {
				byte[] data = characteristic.getValue();
				// The system ID bytes become a lowercase hex string; queryAndAddActivateDate needs
				// at least 16 hex characters from it.
				if (isReadSystemId) {
					queryAndAddActivateDate(StringUtils.bytesToHexString2(data)
							.toLowerCase());
					isReadSystemId = false;
				} else {
					// arg1 carries the byte count and obj the bytes, as handleMessage expects.
					mHandler.obtainMessage(MESSAGE_READ, data.length, 0, data)
							.sendToTarget();
				}
			}
		}

		// Runs whether the descriptor write succeeded or not, so a failed notification setup still
		// reports connected.
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				System.out.println("BLE write succeed");
			}
			// The notification descriptor is written: the connect steps may write now.
			changeConnectState(STATE_CONNECTED);
			whenConnect();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			if (characteristic.getValue() == null) {
				return;
			}
			final byte[] data = characteristic.getValue();// original data
			// Handing bytes to mHandler keeps all frame reassembly state on the handler's thread
			// instead of the Bluetooth callback thread.
			mHandler.obtainMessage(MESSAGE_READ, data.length, 0, data)
					.sendToTarget();
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			System.out.println("rssi = " + rssi);
		};

		// 此处需要判断status。如果status不等于0，则是失败，那么就需要进行处理了。
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {

			System.out.println(System.nanoTime() + "--------write success-----"
					+ " status:" + status + " : " + BLEIndex++);
			if (status == BluetoothGatt.GATT_SUCCESS) {// 发送剩余信息
				if (!mBleMessageQueue.isEmpty()) {
					if (StringUtils.isBlanck(otaName)) {
						mHandler.post(sendRunnable);
					}else {
						mHandler.postDelayed(sendOtaRunnable, 20);// OTA 期间
					}
					
				}
			} else {
				// A chunk the wheel did not take ends the transfer, so the next one may start.
				mBleMessageQueue.recycle();
				gifParser = null;
			}
		}
	};

	// 接收设备返回的数据，拼成完整的包后解析
	private final Handler mHandler = new Handler() {
		byte[] body = new byte[20];
		int readIndex = 0;
		boolean isComplete = false;
		int bodyMax = 9;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_READ:// 读事件
				byte[] mmBuffer = (byte[]) msg.obj;// 本次字节数组
				int numBytes = msg.arg1;
				for (int i = 0; i < numBytes; i++) {
					System.out.print(Integer.toHexString(mmBuffer[i]) + "  ");
					System.out.println();
				}
				// A chunk that would fill the buffer restarts the frame: with readIndex 15 and 5
				// new bytes, 15 + 5 = 20, so filling starts again at 0.
				if (readIndex + numBytes >= 20) {
					readIndex = 0;
				}
				// While body starts with 0x10 the chunk is appended at readIndex, bounded by the
				// 20-byte buffer.
				if (body[0] == 0x10) {
					for (int i = 0; i < numBytes && readIndex < body.length; i++) {
						body[readIndex] = mmBuffer[i];
						++readIndex;
					}
				} else {
					// Otherwise the chunk is scanned for the first 0x10 start byte and copied from
					// there.
					readIndex = 0;// 二次被调用备置0
					for (int i = 0; i < numBytes; i++) {
						if (mmBuffer[i] == 0x10) {
							for (int j = i; j < numBytes && readIndex < body.length; j++) {
								body[readIndex] = mmBuffer[j];
								++readIndex;
							}
							break;
						}
					}
				}
				if (readIndex >= 4) {
					// Frame length is payload length plus 5 (four header bytes and one checksum).
					// Example: body[3] = 0x04 gives 9, and 0x02 gives 7.
					bodyMax = body[3] + 5 & 0xFF;
				}
				if (readIndex >= bodyMax) {// 本次已读字节数+以前字节数>本字节所
					// 对上次传递过来的数据，拼成完整
					System.out.println("bodyMax: " + bodyMax);
					isComplete = true;
				}
				if (isComplete) { // all data recieved
					// Packs the four header bytes into one int just for the log line.
					int hexData = (body[0] & 0xFF) << 24
							| (body[1] & 0xFF) << 16 | (body[2] & 0xFF) << 8
							| (body[3] & 0xFF);
					Log.w("BlackService #1081  ", "isComplete,recieve body:"
							+ Integer.toHexString(hexData));
					// GET HARDWARE VERSION
					if (body[0] == 0x10 && body[1] == (byte) 0x80
							&& body[2] == 0x00 && body[3] == 0x02) {
						deviceVersion[0] = body[4];
						deviceVersion[1] = body[5];
						if (mOnGetParamListener != null) {
							// 监听器返回
							mOnGetParamListener
									.onRecieveHarewareVersion(deviceVersion);
						}
					}
					if (body[0] == 0x10 && body[1] == 0x30 && body[2] == 0x00
							&& body[3] == 0x02 && body[4] == 0x00
							&& body[5] == 0x01 && body[6] == 0x00) {// pic send
						// success
						// broadcast
						// response
						if (mOnGetTestParamListener != null) {
							mOnGetTestParamListener.onRecievePicResponse();
						}
					}
					// 返回休眠时间
					if (body[0] == 0x10 && body[1] == (byte) 0xC1
							&& body[2] == 0x00 && body[3] == 0x02) {
						// The device counts in tens of seconds: bytes 00 06 give 6, reported as 60
						// s.
						int sleepTime = ((body[4] & 0xFF) << 8 | (body[5] & 0xFF));
						ToastUtils.makeText(getApplicationContext(),
								"get sleeptime(s)\ufffd\ufffd" + sleepTime * 10,
								Toast.LENGTH_LONG).show();
						if (mOnGetParamListener != null) {
							// 监听器返回
							mOnGetParamListener
									.onRecieveSleepTime(sleepTime * 10);
						}
					}
					// 返回gif停留时间
					if (body[0] == 0x10 && body[1] == (byte) 0x90
							&& body[2] == 0x00 && body[3] == 0x02) {
						int stayTime = ((body[4] & 0xFF) << 8 | (body[5] & 0xFF));
					}
					// 返回当前速度
					if (body[0] == 0x10 && body[1] == (byte) 0x50
							&& body[2] == 0x00 && body[3] == 0x04) {
						// Big-endian 32-bit speed, made non-negative; Integer.MIN_VALUE stays
						// negative because its negation overflows.
						int velocity = ((body[4] & 0xFF) << 24)
								| (body[5] & 0xFF) << 16 | (body[6] & 0xFF) << 8
								| (body[7] & 0xFF);
						if (velocity < 0)
							velocity = -velocity;
						if (mOnDataServiceListener != null) {
							mOnDataServiceListener.onRecieveVelocity(velocity); // 监听器返回
						}
					}
					// 里程记录
					if (body[0] == 0x10 && body[1] == (byte) 0xA1
							&& body[2] == 0x00 && body[3] == 0x04) {
						int offlineDistance = (body[4] & 0xFF) << 24
								| (body[5] & 0xFF) << 16 | (body[6] & 0xFF) << 8
								| (body[7] & 0xFF);
						if (offlineDistance < 0) {
							offlineDistance = -offlineDistance;
						}
					} else if (body[0] == 0x10 && body[1] == (byte) 0x60
							&& body[2] == 0x00 && body[3] == 0x02) {
						// Big-endian 16-bit battery level from the 0x60 response.
						int energy = ((body[4] & 0xFF) << 8 | (body[5] & 0xFF));
						if (mOnDataServiceListener != null) {
							mOnDataServiceListener.onRecieveEnergy(energy);
							;
						}
					} else if (body[0] == 0x10 && body[1] == (byte) 0xd1
							&& body[2] == 0x00 && body[3] == 0x02) {
						// OTA result byte pair: 1 means success, 0 failure, and any other value an
						// unknown error.
						int otaEnd = (body[4] & 0xFF) << 8 | (body[5] & 0xFF);
						switch (otaEnd) {
						case 0:
							ToastUtils.makeText(getApplicationContext(),
									"OTA Failed!").show();
							break;
						case 1:
							ToastUtils.makeText(getApplicationContext(),
									"OTA Success!").show();
							break;
						default:
							ToastUtils.makeText(getApplicationContext(),
									"OTA enknowen err!").show();
							break;
						}
					} else if (body[0] == 0x10 && body[1] == (byte) 0x61
							&& body[2] == 0x00 && body[3] == 0x02) {
						// 修改BLE名称成功
						BlackPre.setName(
								BlackService.this.getSharedPreferences(
										"blackbox",
										Context.MODE_PRIVATE).edit(),
								deviceName);
						BlackPre.setPassWord(
								BlackService.this.getSharedPreferences(
										"blackbox",
										Context.MODE_PRIVATE).edit(), passWord);
						// 延迟弹出名称修改提示
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (mDialogListener != null) {
									mDialogListener
											.showDialog(MESSAGE_READ_NAMECHANGE);
								}
							}
						}, 3000);
						ToastUtils.makeText(BlackService.this,
								"reconnect to device :").show();
					}
					// Cleared only after a complete frame, so a partial frame carries over into
					// the next message.
					readIndex = 0;// 完整接收一次后才清零
					isComplete = false;
				}
				break;
			}
		}
	};

	/**
	 * Broadcasts only on a real change, with the new state and current device name, then stores
	 * the state.
	 */
	private void changeConnectState(int state) {
		if (mConnectionState != state) {// 状态相同则不通知，防止频繁刷新。
			final Intent intent = new Intent("com.blackbox.ACTION_GATT_STATE_CHANGED");
			intent.putExtra("BT_STATE", state);
			intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", deviceName);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			System.out.println("service send : " + deviceName);
			mConnectionState = state;
		}

	}

	/**
	 * 发送图片百分比
	 *
	 * @param percent
	 */
	private void broadImgProgress(int percent) {
		// For a GIF, per-frame percent becomes overall progress over at most 8 frames, with
		// frameIndex counted from 1. Example: 4 frames, frame 2 at 50 % gives (100 + 50) / 4 = 37.
		int resultProgress = percent;
		if (gifParser != null) {// 多张图片
			int size = gifParser.getSize();
			if (size > 8) {
				size = 8;
			}
			int frameIndex = gifParser.getFrameindex();// 1-n
			resultProgress = ((frameIndex - 1) * 100 + percent)/ size;
		}

		// Integer division yields the same value for many chunks, and only changes are broadcast.
		if (oldProgress != resultProgress) {// prevent reflesh time too short
			final Intent intent = new Intent(
					"com.blackbox.SEND_IMG_PROGRESS");
			intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", resultProgress);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			oldProgress = resultProgress;
		}
	}

	/**
	 * 执行循环发送动作
	 */
	public void setIsLoopMode(boolean isLoopList) {
		// Stops any scheduled loop send and rewinds to the first picture; setting true does not
		// start sending by itself.
		this.isLoopList = isLoopList;
		mHandler.removeCallbacks(sendLoopRunnable);
		loopLocation = 0;
	}

	/**
	 * 轮播所有图片
	 *
	 * @param picNames
	 *            图片列表
	 */
	public void sendPic2Bluetooth(ArrayList<String> picNames) {
		// Loop mode must already be on through setIsLoopMode(true), because sendLoopRunnable does
		// nothing while isLoopList is false. The list is copied, so later changes by the caller
		// have no effect.
		if (!mBleMessageQueue.isEmpty()) {
			ToastUtils.makeText(this, R.string.ble_is_busy).show();
			return;
		}
		this.picNames.clear();
		this.picNames.addAll(picNames);
		loopInterval = BlackPre.getLoopInterval(this);// user define
		mHandler.post(sendLoopRunnable);
	}

	/**
	 * 发送单张图片
	 *
	 * @param picName
	 *            名称
	 */
	public void sendPic2Bluetooth(String picName) {
		// Sends one picture unless a transfer is running. The name is broadcast before the file is
		// read, so it goes out even if decoding then fails.
		if (!mBleMessageQueue.isEmpty()) {
			ToastUtils.makeText(this, R.string.ble_is_busy).show();
			return;
		}
		// 发送广播图片名称
		final Intent intent = new Intent("com.blackbox.SEND_IMG_NAME");
		intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", picName);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		// gif
		if (picName.contains(".gif")) {
			sendGif2Bluetooth(picName);
		} else {
			String picPath = null;
			// ".bb" files are read from IMG_PRO_PATH and all others from IMG_PATH.
			if (picName.endsWith(".bb")) {
				picPath = Constant.IMG_PRO_PATH + picName;
			} else {
				picPath = Constant.IMG_PATH + picName;
			}

			// decodeFile returns null for a missing or unreadable file, and then nothing is
			// queued.
			Bitmap picBitmap = BitmapFactory.decodeFile(picPath);
			if (picBitmap != null) {
				if (picName.endsWith(".flip")) {
					picBitmap = ImageTools.toFlipBitmap(picBitmap);
				}
				// 设置包头
				byte[] body;
				// Frame sent through the queue: these four header bytes, the converted bitmap,
				// then calculateSumByte over both.
				byte[] head = new byte[4];
				head[0] = 0x10;
				head[1] = 0x30;
				head[2] = 0x0c;
				head[3] = (byte) 168;
				body = BitmapParser.parseBitmap(picBitmap);
				// When prepare reports false, nothing is queued or sent.
				if (mBleMessageQueue.prepare(3245)) {
					mBleMessageQueue.put(head);
					mBleMessageQueue.put(body);
					mBleMessageQueue.put(calculateSumByte(head, body));
					// Posts only the first chunk; onCharacteristicWrite sends the rest.
					startWrite();
				}
				// The bitmap is released after parseBitmap has produced the byte payload.
				picBitmap.recycle();// 释放内存
			}
		}
	}

	/**
	 * 发送gif动图
	 *
	 * @param gifPicName
	 */
	private void sendGif2Bluetooth(String gifPicName) {
		// The GIF path needs the Gif_DATA_PATH file to exist but reads the GIF from IMG_PATH. The
		// delay command for frame 0 is written at once, the 0x31 start header 30 ms later with the
		// frame count, and frame sending 100 ms after that.
		if (StringUtils.isBlanck(gifPicName)) {
			return;
		}
		if (FileUtils.checkFileExist(Constant.Gif_DATA_PATH)) {
			try {
				gifParser = new GifParseHelper();
				FileInputStream is = new FileInputStream(new File(
						Constant.IMG_PATH + gifPicName));
				gifParser.read(is);
				setGifDelay(gifParser.getDelay(0));
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						int frameCounts = BlackService.this.gifParser.getSize();// frame
																				// sizes
						if (frameCounts > 8) {// 大于8帧
							frameCounts = 8;
						}
						byte[] startHead = new byte[7];
						startHead[0] = 0x10;
						startHead[1] = 0x31;
						startHead[3] = 0x02;// 长度2
						startHead[5] = (byte) frameCounts;// 帧数
						// The checksum slot is still zero here, so it sums the first six bytes: 3
						// frames gives 0x10 + 0x31 + 0x02 + 0x03 = 0x46.
						startHead[6] = calculateSumByte(startHead);
						mNotifyCharacteristic.setValue(startHead);
						writeCharacteristic(mNotifyCharacteristic);
						mHandler.postDelayed(gifSenderRunnable, 100);
					}
				}, 30);// 延时发送
			} catch (FileNotFoundException e) {
				ToastUtils.makeText(this, R.string.file_not_found).show();
				e.printStackTrace();
			} catch (IOException e) {
				ToastUtils.makeText(this, R.string.file_not_found).show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送缓存文件
	 *
	 * @param gifName
	 *            名称
	 */
	private void sendGifBufferedData2Ble(String gifName) {
		try {
			FileInputStream is = new FileInputStream(new File(
					Constant.Gif_DATA_PATH + gifName));
			// 判断列表是否忙
			if (mBleMessageQueue.prepare(is.available())) {
				byte[] temp = new byte[256];
				int n;
				do {
					n = is.read(temp);
				} while (mBleMessageQueue.put(temp, n));
				startWrite();
				is.close();
			} else {
				ToastUtils.makeText(this, R.string.ble_is_busy).show();
			}
		} catch (FileNotFoundException e) {
			ToastUtils.makeText(this, R.string.file_not_found).show();
			e.printStackTrace();
		} catch (IOException e) {
			ToastUtils.makeText(this, R.string.file_not_found).show();
			e.printStackTrace();
		}

	}

	/**
	 * 设置gif动画停留的时间
	 *
	 * @param interval
	 *            时间间隔(ms)
	 */
	public void setGifDelay(int interval) {
		// Converts milliseconds to tenths of a second with a floor of 1: 250 ms gives 2, and 50 ms
		// gives 0, raised to 1. It writes at once without the busy check.
		int stayTime = interval / 100;
		if (stayTime <= 0) {
			stayTime = 1;
		}
		byte[] body = new byte[7];
		body[0] = 0x10;// header
		body[1] = (byte) 0x90;
		body[3] = 0x02;// length
		body[4] = (byte) ((stayTime >> 8) & 0xFF);
		body[5] = (byte) (stayTime & 0xFF);
		body[6] = calculateSumByte(body);// key
		mNotifyCharacteristic.setValue(body);
		writeCharacteristic(mNotifyCharacteristic);
	}

	/**
	 * 低功耗模式显示样式
	 *
	 * @param ledStyle
	 *            led灯颜色方案0（关闭），1（红点），2（绿点）
	 * 
	 */
	public void setLowEnergyModeStyle(byte[] ledStyle) {
		// Needs at least two bytes and a first byte from 0 to 2; the second byte is sent
		// unchecked.
		if (!isBleMessageQueueEmpty()) {
			ToastUtils.makeText(this, R.string.ble_is_busy).show();
		} else if (ledStyle.length < 2 || ledStyle[0] < 0 || ledStyle[0] > 2) {
			ToastUtils.makeText(this, "error\ufffd\ufffd").show();
		} else {
			byte[] body = new byte[7];
			body[0] = 0x10;// header
			body[1] = (byte) 0xb0;
			body[3] = 0x02;// length
			body[4] = (byte) (ledStyle[0] & 0xFF);
			body[5] = (byte) (ledStyle[1] & 0xFF);
			body[6] = calculateSumByte(body);// key
			mNotifyCharacteristic.setValue(body);
			writeCharacteristic(mNotifyCharacteristic);
		}
	}

	/**
	 * 低功耗模式开
	 */
	public void setLowEnergyModeOn() {
		// Command 0x70 with payload 00 01; the checksum is 0x10 + 0x70 + 0x02 + 0x01 = 0x83.
		if (!isBleMessageQueueEmpty()) {
			ToastUtils.makeText(this, R.string.ble_is_busy).show();
		} else {
			byte[] body = new byte[7];
			body[0] = 0x10;// header
			body[1] = (byte) 0x70;
			body[3] = 0x02;// length
			body[5] = 0x01;// on
			body[6] = calculateSumByte(body);// key
			mNotifyCharacteristic.setValue(body);
			writeCharacteristic(mNotifyCharacteristic);
		}
	}

	/**
	 * 低功耗模式关
	 */
	public void setLowEnergyModeOff() {
		// Same 0x70 command with a zero payload, which turns the mode off.
		if (!isBleMessageQueueEmpty()) {
			ToastUtils.makeText(this, R.string.ble_is_busy).show();
		} else {
			byte[] body = new byte[7];
			body[0] = 0x10;// header
			body[1] = (byte) 0x70;
			body[3] = 0x02;// length
			body[6] = calculateSumByte(body);// key
			mNotifyCharacteristic.setValue(body);
			writeCharacteristic(mNotifyCharacteristic);
		}
	}

	/**
	 * 设置自动休眠时间
	 *
	 * @param stayTime
	 *            休眠时间
	 */
	public void setSleepTime(int stayTime) {

		// Seconds are sent in units of 10 as a big-endian 16-bit value. Example: 125 s gives 12,
		// shown and applied as 120 s. Anything under 10 s becomes 6, which is 60 s.
		if (!isBleMessageQueueEmpty()) {
			ToastUtils.makeText(this, R.string.ble_is_busy).show();
		} else {
			int saveTime = stayTime / 10;
			if (saveTime <= 0) {
				saveTime = 6;
			}
			ToastUtils.makeText(this, "\ufffd\ufffd\ufffd\u00f4\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd\u03aa:" + saveTime * 10 + "s")
					.show();
			byte[] body = new byte[7];
			body[0] = 0x10;// header
			body[1] = (byte) 0xC0;
			body[3] = 0x02;// length
			body[4] = (byte) ((saveTime >> 8) & 0xFF);
			body[5] = (byte) (saveTime & 0xFF);
			body[6] = calculateSumByte(body);// key
			mNotifyCharacteristic.setValue(body);
			writeCharacteristic(mNotifyCharacteristic);
		}

	}

	/**
	 * 获取休眠时间
	 */
	public void getSleepTime() {
		// The answer arrives as a 0xC1 frame handled in mHandler.
		if (!isBleMessageQueueEmpty()) {
			ToastUtils.makeText(this, R.string.ble_is_busy).show();
		} else {
			byte[] body = new byte[7];
			body[0] = 0x10;// header
			body[1] = (byte) 0xC1;
			body[3] = 0x02;// length
			body[6] = calculateSumByte(body);// key
			mNotifyCharacteristic.setValue(body);
			writeCharacteristic(mNotifyCharacteristic);
		}
	}

	/**
	 * 获取断电后里程记录
	 * response (10 A1 00 04) (xx xx xx xx) (sum)
	 */
	public void getOfflineDistance() {
		// The reply frame is 10 A1 00 04 followed by four distance bytes, parsed in mHandler.
		if (!isBleMessageQueueEmpty()) {
			ToastUtils.makeText(this, R.string.ble_is_busy).show();
		} else {
			byte[] body = new byte[7];
			body[0] = 0x10;// header
			body[1] = (byte) 0xA1;
			body[3] = 0x02;// length
			body[6] = calculateSumByte(body);// key
			mNotifyCharacteristic.setValue(body);
			writeCharacteristic(mNotifyCharacteristic);
		}
	}

	/**
	 * 清零断电后里程数据
	 */
	public void setOfflineDistanceToZero() {
		if (!isBleMessageQueueEmpty()) {
			ToastUtils.makeText(this, R.string.ble_is_busy).show();
		} else {
			byte[] body = new byte[7];
			body[0] = 0x10;// header
			body[1] = (byte) 0xA0;
			body[3] = 0x02;// length
			body[6] = calculateSumByte(body);// key
			mNotifyCharacteristic.setValue(body);
			writeCharacteristic(mNotifyCharacteristic);
		}
	}

	/**
	 * 发送V2指令，只加入发送队列
	 */
	public void sendV2Device() {
		// Only fills the queue, sized 4 + 2 + 1 = 7; the bytes go out with the next startWrite.
		if (!isBleMessageQueueEmpty()) {
			ToastUtils.makeText(this, R.string.ble_is_busy).show();
		} else {
			// 设置包头
			byte[] head = new byte[4];
			head[0] = 0x10;
			head[1] = 0x43;
			head[3] = 0x02;// length
			byte[] body = new byte[2];
			body[1] = 0x01;
			mBleMessageQueue.prepare(7);
			mBleMessageQueue.put(head);
			mBleMessageQueue.put(body);
			mBleMessageQueue.put(calculateSumByte(head, body));
		}
	}

	/**
	 * 将当前时间(时分秒)加入发送队列
	 */
	public void sendClock2Device() {
		// 设置包头
		byte[] head = new byte[4];
		head[0] = 0x10;
		head[1] = 0x43;
		head[3] = 0x05;// length
		SimpleDateFormat format = new SimpleDateFormat("HHmmss");
		int nowTime = Integer.parseInt(format.format(new Date()));
		int hour = nowTime / 10000;
		int minute = nowTime % 10000 / 100;
		int second = nowTime % 100;
		byte[] body = new byte[5];
		body[1] = 0x02;
		body[2] = (byte) hour;
		body[3] = (byte) minute;
		body[4] = (byte) second;
		mBleMessageQueue.put(head);
		mBleMessageQueue.put(body);
		mBleMessageQueue.put(calculateSumByte(head, body));
	}

	/**
	 * 获取硬件版本号
	 */
	public void getHardwareVersion() {
		// The reply is the 0x80 frame that fills deviceVersion.
		if (!isBleMessageQueueEmpty()) {
			ToastUtils.makeText(this, R.string.ble_is_busy).show();
		} else {
			byte[] body = new byte[7];
			body[0] = 0x10;// header
			body[1] = (byte) 0x80;
			body[3] = 0x02;// length
			body[6] = calculateSumByte(body);// key
			mNotifyCharacteristic.setValue(body);
			writeCharacteristic(mNotifyCharacteristic);
		}
	}

	/**
	 * 返回检验码
	 *
	 * @param header
	 *            包头
	 * @param data
	 *            数据
	 * @return 检验码
	 */
	public static byte[] calculateSumByte(byte[] header, byte[] data) {
		// Sums the bytes of both arrays as unsigned values, modulo 256, and returns a one-element
		// array so it can go straight into the queue. Example: 10 30 0c a8 sums to 244 = 0xF4.
		Byte temp;
		int sum = 0;
		for (int i = 0; i < header.length; i++) {
			temp = header[i];
			sum += temp.intValue() & 0xFF;
		}
		for (int i = 0; i < data.length; i++) {
			temp = data[i];
			sum += temp.intValue() & 0xFF;
		}
		byte[] result = new byte[1];
		result[0] = (byte) (sum & 0xFF);
		return result;
	}

	/**
	 * 返回检验码
	 *
	 * @param data
	 *            数据
	 * @return 检验码
	 */
	public static byte calculateSumByte(byte[] data) {
		// Callers leave the last slot zero, so the result is the sum of the other bytes. For the
		// version request that is 0x10 + 0x80 + 0x02 = 0x92.
		Byte temp;
		int sum = 0;
		for (int i = 0; i < data.length; i++) {
			temp = data[i];
			sum += temp.intValue() & 0xFF;
		}
		return (byte) (sum & 0xFF);
	}

	/**
	 * 写入特征值，发送给BLE
	 * 
	 * @param characteristic
	 */
	public void writeCharacteristic(
			BluetoothGattCharacteristic characteristic) {
		// Does nothing when the adapter or client is missing, such as before connect2Device or
		// after close().
		if (btAdapter == null || mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.writeCharacteristic(characteristic);
	}

	/**
	 * 在已发现的服务中查找串口通信特征值，找到后开启通知并完成连接
	 */
	private void matchGattServices() {
		// Walks the discovered services looking for the serial service UUID, compared without
		// regard to case.
		if (mBluetoothGatt == null) {
			return;
		}
		final List<BluetoothGattService> gattServices = mBluetoothGatt
				.getServices();
		if (gattServices == null) {
			return;
		}
		String serviceUUID = SampleGattAttributes.SERIEL_SERVICE;
		String charUUID = SampleGattAttributes.SERIEL_CHAR;
		for (BluetoothGattService gattService : gattServices) {
			gattService.getUuid().toString();
			if (!gattService.getUuid().toString()
					.equalsIgnoreCase(serviceUUID)) {
				continue;
			}

			final List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();
			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {// Characteristic
				if (!gattCharacteristic.getUuid().toString()
						.equalsIgnoreCase(charUUID)) {
					continue;
				}
				Log.i("service found", gattService.getUuid().toString());
				// Every matching characteristic turns on notifications, reports connected and runs
				// the post-connect steps. The GATT client takes one operation at a time, so with a
				// notification descriptor to write they wait for onDescriptorWrite.
				mNotifyCharacteristic = gattCharacteristic;
				if (mNotifyCharacteristic != null) {
					setCharacteristicNotification(gattCharacteristic, true);
					if (gattCharacteristic.getDescriptor(UUID
							.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG)) == null) {
						changeConnectState(STATE_CONNECTED);
						whenConnect();// Operations after successful connection
					}
				}
			}

		}
	}

	/**
	 * Runs once notifications are ready. It logs the device, picks the wheel type from the menu or
	 * the last one used, and stores a new bond when the address differs, then sends a rotation 200
	 * ms later. HostActivity.myMenu must be set by then. It also requests the battery level and
	 * updates session timing.
	 */
	private void whenConnect() {
		// right here,start check bond id
		mDbManager.addBLERecord(deviceAdd);
		connType = HostActivity.myMenu.getConnectType();
		if (connType == MySlidingMenu.BT_TYPE_NONE) {
			connType = MySlidingMenu.getBtTypeRecently();
		}
		final SharedPreferences settings = getSharedPreferences(
				"blackbox", Context.MODE_PRIVATE);
		if (connType == MySlidingMenu.BT_TYPE_FRONT) {
			String bondId = settings.getString("front_bt_address", null);
			if (!StringUtils.isBlanck(bondId) && bondId.equals(deviceAdd)) {
				;
			} else {
				BlackPre.setBTInfos(settings.edit(), deviceName, deviceAdd,
						true);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						changePicrotate(Constant.SETTING_ROTATE_FRONT); // rotae to right place
					}
				}, 200);

			}
		} else if (connType == MySlidingMenu.BT_TYPE_BACK) {
			String bondId = settings.getString("back_bt_address", null);
			if (!StringUtils.isBlanck(bondId) && bondId.equals(deviceAdd)) {
				;
			} else {
				BlackPre.setBTInfos(settings.edit(), deviceName, deviceAdd,
						false);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						changePicrotate(Constant.SETTING_ROTATE_BACK); // rotae to right place
					}
				}, 200);

			}
		}

		// 请求获得当前电量
		byte[] body = new byte[7];
		// Battery request 0x60 with payload 00 01; the reply is the 0x60 frame parsed in mHandler.
		body[0] = 0x10;// 设置包头
		body[1] = 0x60;
		body[3] = 0x02;// 长度为2
		body[5] = 0x01;
		body[6] = calculateSumByte(body);// 设置包尾
		mNotifyCharacteristic.setValue(body);
		writeCharacteristic(mNotifyCharacteristic);

		// 首次连接蓝牙设备时初始化云服务
		if (!BlackPre.getHaveBLEConnected(this)) {
			BlackPre.setBLEHaveConnected(this);
			AVOSCloud.initialize(this,
					"YOUR_LEANCLOUD_APP_ID",
					"YOUR_LEANCLOUD_APP_KEY");
		}

		// A reconnect within 15 minutes continues the session. Example: a return 20 minutes after
		// the disconnect stores the old session and starts a new one now.
		long currentDate = System.currentTimeMillis();
		if (connDate == -1) {// first connect
			connDate = currentDate;
		} else {// reconnect
			if (disConnDate != -1) {// 多于15分钟，先存储连接记录
				if (currentDate - disConnDate > 15 * 60 * 1000) {
					saveConnRecord();
					connDate = currentDate;
				}
			}
		}
		// Cleared so a later saveConnRecord uses its own end time unless a new disconnect is
		// stamped.
		disConnDate = -1;
	}

	/**
	 * 开启特征值通知，并写入通知描述符
	 *
	 * @param characteristic
	 *            从相应服务中获取的特征值
	 * @param enabled
	 *            是否开启通知
	 */
	private void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		// Turns on notifications locally and writes ENABLE_NOTIFICATION_VALUE to the configuration
		// descriptor when present; onDescriptorWrite then finishes the connect.
		if (btAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

		BluetoothGattDescriptor descriptor = characteristic
				.getDescriptor(UUID
						.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));

		if (descriptor != null) {
			descriptor.setValue((BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	/**
	 * Posts sendRunnable for the first chunk; later chunks are driven by onCharacteristicWrite.
	 */
	private synchronized void startWrite() {
		// start to send ble data
		mHandler.post(sendRunnable);
	}

	/**
	 * 修改蓝牙名称
	 *
	 * @param name
	 *            名称
	 */
	public void changeDeviceName(final String name) {
		// Sends "BLE+" and the name as raw UTF-8 bytes, not as a framed command, then drops the
		// link 500 ms later. Saving the name to preferences waits for the 0x61 acknowledgement.
		System.out.println("newName :" + name);
		if (StringUtils.isBlanck(name)) {
			return;
		}
		ToastUtils.makeText(this, "change name:" + name).show();
		try {
			deviceName = name;// 准备替换的新名称。MESSAGE_READ_NAMECHANGE 修改成功使用
			mNotifyCharacteristic.setValue(("BLE+" + name).getBytes("UTF-8"));
			writeCharacteristic(mNotifyCharacteristic);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				disConnect();
			}
		}, 500);
	}

	/**
	 * 修改密码
	 *
	 * @param password
	 *            密码
	 */
	@Deprecated
	public void changeDevicePassword(String password) {// 修改密码
		// 设置包头
		byte[] head = new byte[4];
		head[0] = 0x10;
		head[1] = 0x41;
		head[3] = 6;
		head[3] = Integer.valueOf(password.length()).byteValue();

		// 设置包身
		byte[] body = null;
		try {
			body = password.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// 加入到发送队列
		mBleMessageQueue.put(head);
		mBleMessageQueue.put(body);
		mBleMessageQueue.put(calculateSumByte(head, body));
	}

	/**
	 * 修改图片方向
	 *
	 * @param rotateAngle
	 *            旋转的角度
	 */
	public void changePicrotate(int rotateAngle) {
		// The angle is first brought into 0 to 359: -90 becomes 270, and 450 becomes 90. It is
		// then sent as a big-endian pair, so 270 gives 01 0E and 90 gives 00 5A.
		if (!mBleMessageQueue.isEmpty()) {
			ToastUtils.makeText(this, R.string.ble_is_busy).show();
			return;
		}

		while (rotateAngle > 359) {
			rotateAngle -= 360;
		}
		while (rotateAngle < 0) {
			rotateAngle += 360;
		}
		byte[] newDegress = new byte[7];
		newDegress[0] = 0x10;// 设置包头
		newDegress[1] = 0x42;
		newDegress[3] = 0x02;
		if (rotateAngle < 256) {
			newDegress[5] = (byte) rotateAngle;
		} else {
			newDegress[4] = (byte) (rotateAngle / 256);
			newDegress[5] = (byte) (rotateAngle % 256);
		}
		newDegress[6] = calculateSumByte(newDegress);// 设置包尾
		mNotifyCharacteristic.setValue(newDegress);
		writeCharacteristic(mNotifyCharacteristic);
	}

	/**
	 * 发送OTA升级包
	 *
	 * @param otaName
	 *            名称
	 */
	public void sendOtaPackage(String otaName) {
		// OTA runs in steps. First a 0xd0 frame carries the image length, with len[1] as the high
		// byte. OtaRunnable runs 1500 ms later and queues the image plus a CRC32. Chunks then go
		// out 20 ms apart until the queue drains, and the device reports the result in a 0xd1
		// frame.
		if (!mBleMessageQueue.isEmpty()) {
			ToastUtils.makeText(this, R.string.ble_is_busy).show();
			return;
		}
		if (StringUtils.isBlanck(otaName)) {
			System.out.println("otaName is blanck!");
			return;
		}
		this.otaName = otaName;
		// Called with the service context before the no-argument getInstance calls made here and
		// in OtaRunnable.
		OTATools.getInstance(BlackService.this).checkFile();// 关键初始化加载
		Log.v("BlackService#622", "OTA checkFile have done!");
		byte[] len = OTATools.getInstance().getOtaBytesLength(otaName);
		byte[] otaContents = new byte[7];
		otaContents[0] = 0x10;// 设置包头
		otaContents[1] = (byte) 0xd0;
		otaContents[3] = 0x02;
		otaContents[4] = len[1];// 设置OTA大包长度
		otaContents[5] = len[0];
		Log.v("BlackService#625", "OTA length package have created! length\ufffd\ufffd"
				+ len[1] + "+" + len[0]);
		otaContents[6] = calculateSumByte(otaContents);// 设置包尾
		mNotifyCharacteristic.setValue(otaContents);
		writeCharacteristic(mNotifyCharacteristic);
		Log.v("BlackService#632", "OTA length have sent!");
		mHandler.postDelayed(OtaRunnable, 1500);
	}

	/**
	 * 从发送队列中取出数据逐包发送
	 */
	Runnable sendRunnable = new Runnable() {
		@Override
		public void run() {
			// Writes the next chunk, then works out progress from what remains: with SIZE 1000 and
			// 250 bytes left, 100 - 250 * 100 / 1000 = 75.
			mNotifyCharacteristic.setValue(mBleMessageQueue.get());
			writeCharacteristic(mNotifyCharacteristic);
			// 计算百分比
			int percent = 100
					- mBleMessageQueue.getlength() * 100
					/ mBleMessageQueue.SIZE;
			broadImgProgress(percent);
			if (mBleMessageQueue.isEmpty()) {// 结束时置为 100%，防止有时无法监听到。
				percent = 100;
				broadImgProgress(percent);

				// Once a frame's queue drains, the next frame is scheduled after 300 ms for
				// version 0x01 devices and after 1200 ms otherwise.
				if (gifParser != null) {
					// 发送下一帧
					if (deviceVersion[0] == 0x01) {
						mHandler.postDelayed(gifSenderRunnable, 300);
					} else {
						mHandler.postDelayed(gifSenderRunnable, 1200);
					}

				}
			}
		}
	};
	/**
	 * gif包头发送完成后，发送数据调度
	 */
	Runnable gifSenderRunnable = new Runnable() {
		@Override
		public void run() {
			// Sends frames until the frame index reaches the GIF's frame count or 8, then drops
			// the parser. Each frame uses header 10 32 0c a9 with the frame index in byte 4, and
			// the queue is sized body + 5 + 1.
			if (gifParser != null) {
				int count = gifParser.getFrameindex();// 最多8张
				if (count < gifParser.getSize() && count < 8) {
					Bitmap gifBitmap = gifParser.nextBitmap();
					byte[] startHead = new byte[5];
					startHead[0] = 0x10;
					startHead[1] = 0x32;
					startHead[2] = 0x0c;
					startHead[3] = (byte) 169;
					startHead[4] = (byte) (count & 0xFF);

					// 设置包身
					byte[] body = BitmapParser.parseBitmap(gifBitmap);
					// 加入到发送队列
					mBleMessageQueue.prepare(body.length + startHead.length + 1);
					mBleMessageQueue.put(startHead);
					mBleMessageQueue.put(body);
					mBleMessageQueue.put(calculateSumByte(startHead, body));// 校验码
					mHandler.post(sendRunnable);
				} else {
					gifParser = null;
				}
			}
		}
	};
	/**
	 * 发送轮播
	 */
	Runnable sendLoopRunnable = new Runnable() {
		public void run() {
			// A picture refused while the queue is busy is skipped, but the index still advances
			// and the next send is still scheduled.
			if (isLoopList) {
				// 图片列表循环
				String picName = picNames.get(loopLocation++ % picNames.size());
				sendPic2Bluetooth(picName);
				mHandler.postDelayed(sendLoopRunnable, loopInterval * 1000);
			}
		}
	};
	/**
	 * 发送OTA大包数据
	 */
	Runnable sendOtaRunnable = new Runnable() {
		@Override
		public void run() {
			// Same progress steps as sendRunnable, but onCharacteristicWrite calls this with a 20
			// ms delay. Clearing otaName at the end returns later writes to normal pacing.
			mNotifyCharacteristic.setValue(mBleMessageQueue.get());// 发送数据
			writeCharacteristic(mNotifyCharacteristic);
			// 计算百分比
			int percent = 100
					- mBleMessageQueue.getlength() * 100
					/ mBleMessageQueue.SIZE;
			broadImgProgress(percent);
			if (mBleMessageQueue.isEmpty()) {// 结束时置为 100%，防止有时无法监听到。
				percent = 100;
				broadImgProgress(percent);
				otaName = "";
				Log.v("BlackService#1173", "OTA package have all sent!");
			}
		}
	};
	/**
	 * 准备OTA大包数据并开始发送
	 */
	Runnable OtaRunnable = new Runnable() {
		@Override
		public void run() {
			// Does nothing if otaName was cleared during the wait. The 4 extra bytes in prepare
			// hold the CRC32 appended after the image.
			if (!StringUtils.isBlanck(otaName)) {
				Log.v("BlackService#1192", "get into OtaRunnable!");
				byte[] otaPackage = OTATools.getInstance().getOtaBytes(otaName);
				byte[] otaCrc = CRCTools.getCRC32(otaPackage);
				Log.v("BlackService#1209", "otaPackage.length!"
						+ otaPackage.length);
				mBleMessageQueue.prepare(otaPackage.length + 4);
				mBleMessageQueue.put(otaPackage);
				mBleMessageQueue.put(otaCrc);
				mHandler.post(sendOtaRunnable);
				Log.v("BlackService#1198", "OTA mBleMessageQueue have prepared!");
			}
		}
	};
	/**
	 * 仍在连接中时，清除本地记录的蓝牙地址并置为断开
	 */
	Runnable checkConnRunnable = new Runnable() {
		@Override
		public void run() {
			// When run while still CONNECTING, it clears the stored address for the wheel type
			// chosen in the menu and broadcasts disconnected.
			if (mConnectionState == STATE_CONNECTING) {
				ToastUtils.makeText(BlackService.this, "").show();
				int connBtType = HostActivity.myMenu.getConnectType();
				final SharedPreferences settings = BlackService.this
						.getSharedPreferences("blackbox",
								Context.MODE_PRIVATE);
				// 清除其本地蓝牙前后轮地址
				if (connBtType == MySlidingMenu.BT_TYPE_FRONT) {
					BlackPre.setBTInfos(settings.edit(), "", "", true);
				} else if (connBtType == MySlidingMenu.BT_TYPE_BACK) {
					BlackPre.setBTInfos(settings.edit(), "", "", false);
				}
				changeConnectState(STATE_DISCONNECTED);
			}
		}
	};

	/**
	 * 设置轮播数据事件监听
	 *
	 * @param listener
	 *            监听
	 */
	public void setOnServiceListener(OnDataServiceListener listener) {
		// Each listener slot holds one listener; setting a new one replaces the old, and null
		// stops the callbacks.
		this.mOnDataServiceListener = listener;
	}

	/**
	 * 获取单位参数指令监听
	 *
	 * @param mOnGetParamListener
	 *            监听
	 */
	public void setOnGetParamListener(OnGetParamListener mOnGetParamListener) {
		this.mOnGetParamListener = mOnGetParamListener;
	}

	/**
	 * 发送图片数据事件监听
	 *
	 * @param mOnGetTestParamListener
	 *            监听
	 */
	public void setOnGetTestParamListener(
			OnGetTestParamListener mOnGetTestParamListener) {
		this.mOnGetTestParamListener = mOnGetTestParamListener;
	}

	/**
	 * 设置对话框监听
	 * 
	 * @param listener
	 */
	public void setOnDialogListener(OnDialogListener listener) {
		mDialogListener = listener;
	}

	/**
	 * 保存连接记录到本地数据库
	 */
	private void saveConnRecord() {
		// Only an open session is written. Without a disconnect stamp the current time is the end.
		// The previous device gets a record with connType ^ 1, so 1 becomes 0. Resetting both
		// stamps keeps onTaskRemoved followed by onDestroy from writing twice.
		if (connDate != -1) {// save local
			if (disConnDate == -1) {
				disConnDate = System.currentTimeMillis();
			}
			String accountName = AccountPreferenceUtils
					.getUserAccount(getSharedPreferences(
							"accountPrference",
							Context.MODE_PRIVATE));
			mDbManager.add(accountName, connDate, disConnDate, deviceAdd,
					connType, btAdapter.getAddress());
			if (!StringUtils.isBlanck(oldAddress)) {
				mDbManager.add(accountName, connDate, disConnDate, oldAddress,
						connType ^ 1, btAdapter.getAddress());
			}
			disConnDate = -1l;
			connDate = -1l;
		}
	}

	/**
	 * signup wake lock
	 * 
	 * @param context
	 */
	private void acquireWakeLock(Context context) {
		// A partial wake lock keeps the CPU running with the screen off. It has no timeout and is
		// held until releaseWakeLock.
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);

			mWakeLock = pm
					.newWakeLock(
							PowerManager.PARTIAL_WAKE_LOCK
									| PowerManager.ON_AFTER_RELEASE, TAG);
			if (mWakeLock != null) {
				mWakeLock.acquire();
			}
		}
	}

	/**
	 * release wake lock
	 */
	private void releaseWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}

	}

	public boolean isBleMessageQueueEmpty() {
		return mBleMessageQueue.isEmpty();
	}

	/**
	 * 读取设备系统ID
	 */
	public void readCharacteristic() {

		// Needs a connected client exposing the system ID service. isReadSystemId is set only when
		// the read request is accepted.
		BluetoothGattService systemIdService = mBluetoothGatt
				.getService(UUID
						.fromString(SampleGattAttributes.SYSTEM_ID_SERVICE));
		BluetoothGattCharacteristic systemGattCharacteristic = systemIdService
				.getCharacteristic(UUID
						.fromString(SampleGattAttributes.SYSTEM_ID));
		isReadSystemId = mBluetoothGatt
				.readCharacteristic(systemGattCharacteristic);
	}

	/**
	 * 查询激活日期，本地没有记录时查询远端
	 *
	 * @param systemID
	 *            system ID
	 */
	public void queryAndAddActivateDate(String systemID) {
		// Formats the first 16 hex characters as two groups of eight: "0123456789abcdef" becomes
		// "<01234567 89abcdef>". The remote query runs only when no local record exists.
		String deviceIDImitate = "<" + systemID.substring(0, 8) + " "
				+ systemID.substring(8, 16) + ">";
		System.out.println(deviceIDImitate);
		boolean isHaveRecordLocal = mDbManager
				.queryActivateDateLocal(deviceIDImitate);
		if (isHaveRecordLocal) {
			Log.d("log", "have record local");
		} else {
			Log.d("log", "not record local");
			mDbManager.queryActivateDateRemote(deviceIDImitate);
		}
	}

}
