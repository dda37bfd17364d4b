/*
 * Drives one wheel of the fast type over BLE. gattCallback connects, finds the write, notify,
 * battery and hardware-info characteristics, and feeds notifications back into this class. An
 * upload first fills dataStack; beginToWork then starts sendingRunnable on a Handler, which writes
 * each queued array in bytePerPacket chunks every baseInterval ms. After an array finishes with
 * more still queued, it waits for the wheel's reply instead. handleRXdata resumes sending on
 * success or drops the queue on failure, and a third failure or a missing reply ends in
 * sync_time_out.
 */
package com.oblebex.xuanwheel.utils.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;

import com.oblebex.xuanwheel.event.BTReceivedEvent;
import com.oblebex.xuanwheel.event.UploadTimeoutEvent;
import com.oblebex.xuanwheel.utils.Log;
import com.oblebex.xuanwheel.utils.bluetooth.command.CommandBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class FastWheelPeripheral extends VKPeripheral {

    BluetoothGattCharacteristic notifyCharacteristic;
    BluetoothGattCharacteristic batteryCharacteristic;
    BluetoothGattCharacteristic hardwareCharacteristic;

    /**
     * Holds the first part of a reply that was split across notifications, until 11 bytes have
     * arrived.
     */
    byte[] receivedBuffer;

    FastWheelPeripheral(BluetoothDevice dev) {
        super(dev);
    }

    /**
     * Consecutive failed or timed-out uploads; a success reply resets it, and sync_time_out wraps
     * it to 0 once it reaches 3.
     */
    private int fail_time = 0;
    /**
     * True from beginToWork until a final result event is posted; replies that arrive while it is
     * false are ignored.
     */
    private boolean send_flag = false;

    int dataPointer = 0;
    int baseInterval = 20;
    int bytePerPacket = 140;
    /**
     * Arrays longer than this count as frames for progress; shorter ones never change progress.
     */
    int minBytePerPacket = 100;
    long gifIntervalTimeout = 2000;
    /**
     * stackSize is the number of frame-sized arrays in the upload, and frameMark is how many of
     * them are fully sent.
     */
    int stackSize = 0;
    int frameMark = 0;

    private FastWheelLightType lightType = null;
    int mainHVersion = -1;
    int sideHVersion = -1;
    int typeVersion = -1;

    /**
     * Cleared by beginToWork and set again by didReceivedResponse or sync_time_out, so a new
     * upload cannot start while one still awaits its reply.
     */
    boolean canWrite = true;

    public int[] getLightType() {
        if (this.lightType != null)
            return this.lightType.getType();
        else {
            // Order used until the hardware revision has been read.
            return new int[]{0, 1, 2};
        }
    }

    private final Handler mHandler = new Handler();
    private final Runnable sendingRunnable = new Runnable() {
        @Override
        public void run() {
            // This runs after a success reply reposts it, so the pending reply timeout for the
            // previous frame is withdrawn first.
            FastWheelPeripheral.this.mHandler.removeCallbacks(waiting_for_gif_frame_check_fail);
            if (isWorking) {
                byte[] data = sendingData();
                if (data != null && mainCharacteristic != null && mainGatt != null) {
                    // Chunks are written only while the manager reports the device connected;
                    // otherwise this run writes nothing and schedules no further run.
                    int c_state = VKBluetoothManager.getInstance().btManager.getConnectionState(btDev, BluetoothProfile.GATT);
                    if (c_state == BluetoothProfile.STATE_CONNECTED) {
                        mainCharacteristic.setValue(data);
                        mainGatt.writeCharacteristic(mainCharacteristic);

                        // dataPointer is back at 0 only when the last chunk of an array was just
                        // taken. With arrays still queued, the next one waits either for a reply,
                        // which handleRXdata turns into a repost, or for the timeout.
                        if (dataPointer == 0 && dataStack.size() > 0) {//GIF帧传完后等待FR返回,超时fail_time++
                            mHandler.postDelayed(waiting_for_gif_frame_check_fail, gifIntervalTimeout);
                        } else {
                            mHandler.postDelayed(sendingRunnable, baseInterval);
                        }
                    }
                } else {
                    // An empty queue or a lost GATT connection ends the loop and marks the wheel
                    // idle.
                    dataPointer = 0;
                    isWorking = false;
                }
            }
        }
    };

    @Override
    public void sendBytePart(byte[] data) {
        if (mainGatt != null && mainCharacteristic != null) {
            int c_state = VKBluetoothManager.getInstance().btManager.getConnectionState(btDev, BluetoothProfile.GATT);
            if (c_state == BluetoothProfile.STATE_CONNECTED) {
                mainCharacteristic.setValue(data);
                mainGatt.writeCharacteristic(mainCharacteristic);
            }
        }
    }

    /**
     * Takes one chunk at a time from the head array: with 300 bytes and bytePerPacket 140,
     * successive calls return bytes 0-139, 140-279 and then 280-299. The last of these calls also
     * removes the array and resets dataPointer.
     */
    private synchronized byte[] sendingData() {
        if (dataStack.size() <= 0)
            return null;

        byte[] data = dataStack.get(0);
        if (data.length < dataPointer * bytePerPacket + bytePerPacket) {
            byte[] toReturn = Arrays.copyOfRange(data, dataPointer * bytePerPacket, data.length);
            if (data.length > minBytePerPacket){
                frameMark++;
                // For example, finishing the first of four frames gives progress 25.
                progress = (int) (frameMark*100f/stackSize);
            }
            dataPointer = 0;
            dataStack.remove(0);
            if (dataStack.size() == 0 && response_needed)
                waitingResponse();
            return toReturn;
        } else {
            byte[] toReturn = Arrays.copyOfRange(data, dataPointer * bytePerPacket, dataPointer * bytePerPacket + bytePerPacket);
            dataPointer++;
            if (data.length > minBytePerPacket) {
                // Adds the share of the current frame already sent: frameMark 1, stackSize 4,
                // dataPointer 1, 140-byte chunks and a 560-byte frame give 25 + 6.25, stored as
                // 31.
                progress = (int) (frameMark*100f/stackSize+ dataPointer * bytePerPacket*100f/stackSize / data.length);
            }
            return toReturn;
        }
    }

    @Override
    public void beginToWork() {
        // A call made while an upload runs, or while a reply is still awaited, discards the newly
        // queued data instead of starting.
        if (!isWorking && canWrite) {
            frameMark = 0;
            isWorking = true;
            canWrite = false;
            send_flag = true;
            // The chunk size is read from the manager's speed setting on every upload and replaces
            // the default of 140.
            bytePerPacket = VKBluetoothManager.getInstance().getFastWheelSendingSpeed();
            stackSize = 0;
            mHandler.post(sendingRunnable);
            // Counts the frame-sized arrays that serve as the progress denominator; short arrays
            // never touch progress, so an upload with stackSize 0 never divides by it.
            for (byte[] b:dataStack) {
                if (b.length>minBytePerPacket)
                    stackSize++;
            }
        } else {
            dataStack.clear();
        }
    }

    @Override
    public void changeSleepStatus() {
        super.changeSleepStatus();
        // The flag is flipped before the command is built, so the wheel is sent the new state.
        isSlept = !isSlept;
        sendBytePart(CommandBuilder.lowPowerModeFastWheel(isSlept));
    }

    private void handleBatteryData(final byte value) {
        this.battery = value;
        Log.e("Bluetooth", "Battery Power " + value + "%");
        didUpdatePower();
    }

    private void handleRXdata(final byte[] bytes) {
        if (bytes.length == 1)
            return;
        if (CommandBuilder.fast_wheel_receive_data_struct_validate(bytes)) {
            // A well-formed reply is acted on only while an upload is waiting for its result.
            if (!send_flag)
                return;
            BTReceivedEvent evt = null;
            if (CommandBuilder.fast_wheel_receive_succeed(bytes)) {
                // Success with nothing queued ends the upload with a success event; with arrays
                // left, the next frame starts sending.
                if (dataStack.size() <= 0)
                    evt = new BTReceivedEvent(this, true);
                else
                    mHandler.post(sendingRunnable);
                this.fail_time = 0;
            } else {//发送帧失败
                // On failure, whatever is left of the upload is dropped, sending stops and the
                // pending send is withdrawn.
                if (dataStack.size() > 0) {
                    dataStack.clear();
                    isWorking = false;
                    mHandler.removeCallbacks(sendingRunnable);
                    // the reply came, so the frame's timeout is off
                    mHandler.removeCallbacks(waiting_for_gif_frame_check_fail);
                }
                this.fail_time++;
                // The third failure in a row reports a timeout instead of a failure event. Because
                // sync_time_out adds one more, that event carries 4 before the count wraps to 0.
                if (this.fail_time >= 3) {
                    this.sync_time_out();
                } else {
                    evt = new BTReceivedEvent(this, false);
                }
            }
            if (evt != null) {
                // Once a result is posted, later replies are ignored until the next beginToWork.
                send_flag = false;
                this.postRXEvent(evt);
            }

        }
    }

    @Override
    public void changeName(String name) {
        super.changeName(name);
        sendBytePart(CommandBuilder.fastwheelSetName(name));
    }

    @Override
    public void changeAngle(int angle) {
        super.changeAngle(angle);
        sendBytePart(CommandBuilder.fastwheelAngleCommand(angle));
    }

    @Override
    public void cancelSending() {
        super.cancelSending();
        // On top of the base class's cancel, stops both scheduled runnables and resets the chunk
        // and frame counters, so a later upload starts from its first chunk.
        mHandler.removeCallbacks(sendingRunnable);
        mHandler.removeCallbacks(waiting_for_gif_frame_check_fail);
        frameMark = 0;
        dataPointer = 0;
    }

    /**
     * Posted after a frame's last chunk; it runs if no reply arrives within gifIntervalTimeout,
     * which is 2000 ms by default.
     */
    private Runnable waiting_for_gif_frame_check_fail = new Runnable() {
        @Override
        public void run() {
            // the frames left are dropped, or the wheel would stay "working"
            cancelSending();
            sync_time_out();
        }
    };

    @Override
    public void didReceivedResponse() {
        // Any notification on the reply characteristic re-enables uploads, even before its bytes
        // are checked.
        canWrite = true;
        super.didReceivedResponse();
    }

    @Override
    public void sync_time_out() {
        super.sync_time_out();
        this.fail_time++;
        // Each timeout counts as a failure and frees the wheel for a new upload; listeners receive
        // the count, which wraps to 0 once it reaches 3.
        this.canWrite = true;
        UploadTimeoutEvent evt = new UploadTimeoutEvent(position, this);
        evt.fail_time = this.fail_time;
        EventBus.getDefault().post(evt);
        if (this.fail_time >= 3) {
            this.fail_time = 0;
        }
    }

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Only successful transitions change the connection objects; failed ones just mark the
            // wheel disconnected.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                state = newState;
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    mainGatt = gatt;
                    // When both characteristics are still known, notifications are re-enabled and
                    // service discovery is skipped.
                    if (mainCharacteristic != null && notifyCharacteristic != null) {
                        mainGatt.setCharacteristicNotification(notifyCharacteristic, true);
                        handleConnected();
                        return;
                    }
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (notifyCharacteristic != null)
                        gatt.setCharacteristicNotification(notifyCharacteristic, false);
                    handleDisconnection();
                    // The GATT is closed and every reference is dropped, so the next connection
                    // rediscovers its services.
                    gatt.close();
                    mainCharacteristic = null;
                    notifyCharacteristic = null;
                    mainGatt = null;
                }
            } else {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    state = BluetoothProfile.STATE_DISCONNECTED;
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    state = BluetoothProfile.STATE_DISCONNECTED;
                    handleDisconnection();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // The write and notify characteristics are matched by UUID, ignoring case. Once both
            // are found, notifications are switched on and the connection is announced, using the
            // mainGatt that was set when the connection came up.
            BluetoothGattService service = gatt.getService(UUID.fromString(BluetoothFilterAttributes.kFastServer));
            if (service != null) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic thisCharacteristic : characteristics) {
                    if (thisCharacteristic.getUuid().toString().equalsIgnoreCase(BluetoothFilterAttributes.kFastCharacteristicWrite)) {
                        mainCharacteristic = thisCharacteristic;
                    } else if (thisCharacteristic.getUuid().toString().equalsIgnoreCase(BluetoothFilterAttributes.kFastCharacteristic)) {
                        notifyCharacteristic = thisCharacteristic;
                    }
                    if (mainCharacteristic != null && notifyCharacteristic != null) {
                        mainGatt.setCharacteristicNotification(notifyCharacteristic, true);
                        handleConnected();
                        break;
                    }
                }
            }

            service = gatt.getService(UUID.fromString(BluetoothFilterAttributes.kFastBatteryServer));
            if (service != null) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic thisCharacteristic : characteristics) {
                    if (thisCharacteristic.getUuid().toString().equalsIgnoreCase(BluetoothFilterAttributes.kFastCharacteristicBattery)) {
                        batteryCharacteristic = thisCharacteristic;
                        mainGatt.setCharacteristicNotification(batteryCharacteristic, true);
                    }
                }
            }
            service = gatt.getService(UUID.fromString(BluetoothFilterAttributes.kFastInfoServer));
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(BluetoothFilterAttributes.kFastCharacteristicInfo));
                if (characteristic != null) {
                    hardwareCharacteristic = characteristic;
                    // This read completes in onCharacteristicRead, which may then go on to read
                    // the battery level.
                    mainGatt.readCharacteristic(hardwareCharacteristic);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            if (characteristic == notifyCharacteristic) {
                didReceivedResponse();
                byte[] buffer = characteristic.getValue();
                if (buffer == null) return;
                // Replies of 2 to 10 bytes are joined until exactly 11 bytes are held, for example
                // 6 then 5. A piece that would push the total past 11 is dropped, and the partial
                // buffer is kept. Longer or single-byte packets go straight to handleRXdata and
                // clear any partial buffer.
                if (buffer.length > 1 && buffer.length < 11) {
                    if (receivedBuffer == null)
                        receivedBuffer = buffer.clone();
                    else {
                        if (buffer.length + receivedBuffer.length <= 11) {
                            byte[] temp = new byte[receivedBuffer.length + buffer.length];
                            System.arraycopy(receivedBuffer, 0, temp, 0, receivedBuffer.length);
                            System.arraycopy(buffer, 0, temp, receivedBuffer.length, buffer.length);
                            receivedBuffer = temp;
                            Log.e("Received buff", Arrays.toString(receivedBuffer));
                            if (receivedBuffer.length == 11) {
                                handleRXdata(receivedBuffer);
                                receivedBuffer = null;
                            }
                        }
                    }
                } else {
                    handleRXdata(buffer);
                    receivedBuffer = null;
                }
            } else if (characteristic == batteryCharacteristic) {
                byte[] buffer = characteristic.getValue();
                // Only the first byte is used, as the battery percentage.
                if (buffer.length > 0) {
                    handleBatteryData(buffer[0]);
                }
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            FastWheelPeripheral.this.rssi = rssi;
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            if (characteristic == batteryCharacteristic) {
                byte[] data = batteryCharacteristic.getValue();
                if (data != null)
                    handleBatteryData(data[0]);
            } else if (characteristic == hardwareCharacteristic) {
                Log.e("Bluetooth", "Info data get");
                byte[] value = characteristic.getValue();
                // A read that failed, or a revision shorter than "m.s.t", keeps the default order.
                if (value == null || value.length < 5) {
                    return;
                }
                // Characters 0, 2 and 4 are ASCII digits, so subtracting 48 gives their values: a
                // revision of "3.0.0" gives 3, 0 and 0, which turns the battery alert off.
                mainHVersion = value[0] - 48;
                sideHVersion = value[2] - 48;
                typeVersion = value[4] - 48;
                if (mainHVersion == 3 && sideHVersion == 0 && typeVersion == 0) {
                    batteryAlertSwitch = false;
                } else {
                    batteryAlertSwitch = true;
                }
                lightType = new FastWheelLightType(typeVersion);
                Log.e("FW Version", "v" + mainHVersion + "." + sideHVersion + "." + typeVersion);
                // The battery is read only when alerts are on, and its value comes back through
                // the battery branch above.
                if (batteryAlertSwitch)
                    mainGatt.readCharacteristic(batteryCharacteristic);
            }
        }
    };

    /**
     * Maps the hardware type digit to a light order: 0 keeps {0, 1, 2}, and any other value
     * reverses it to {2, 1, 0}.
     */
    public class FastWheelLightType {
        int[] type = new int[]{0, 1, 2};

        public FastWheelLightType(int typeVersion) {
            if (typeVersion == 0) {
                type = new int[]{0, 1, 2};
            } else {
                type = new int[]{2, 1, 0};
            }
        }

        public int[] getType() {
            return this.type;
        }
    }
}
