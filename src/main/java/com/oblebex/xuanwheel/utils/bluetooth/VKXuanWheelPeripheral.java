/*
 * Drives one wheel over Bluetooth LE. After connecting, the GATT callback finds the main
 * characteristic. Buffers queued in dataStack are then written to it 20 bytes at a time by a
 * runnable that re-posts itself on a Handler. sendingData slices the head buffer using
 * dataPointer, advances progress for large buffers, and removes the buffer once its last slice is
 * taken. Notifications are parsed by handleRXData into response events and battery levels. A
 * disconnect clears mainCharacteristic and mainGatt, which makes the next tick of the send loop
 * stop it.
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

import org.greenrobot.eventbus.EventBus;

public class VKXuanWheelPeripheral extends VKPeripheral {
    /**
     * Index of the next 20-byte slice within the buffer at the head of dataStack; zero means the
     * next slice starts a new buffer.
     */
    int dataPointer = 0;
    /**
     * Milliseconds between consecutive packet writes within the send loop.
     */
    int baseInterval = 20;
    /**
     * Slice size used for each characteristic write.
     */
    int bytePerPacket = 20;
    /**
     * Buffers longer than this many bytes count as frames for progress; shorter ones, such as
     * 7-byte commands, leave progress alone.
     */
    int minBytePerPacket = 100;
    /**
     * Milliseconds to wait after a buffer finishes while another buffer is still queued, used
     * instead of baseInterval.
     */
    long gifInterval = 700;
    /**
     * Number of large buffers fully sent in the current run; reset by beginToWork and
     * cancelSending.
     */
    int frameMark = 0;

    /**
     * Handler bound to the looper of the thread that creates this object; both the send loop and
     * its cancellation go through it.
     */
    private final Handler mHandler = new Handler();
    Runnable sendingRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick sends one slice and schedules the next; a tick that finds isWorking false
            // does nothing, so the loop ends there.
            if (isWorking) {
                byte[] data = sendingData();
                if (data != null && mainCharacteristic != null && mainGatt != null) {
                    // The write and the next tick happen only while the GATT profile reports this
                    // device connected; otherwise the slice already taken from sendingData is not
                    // written and no further tick is posted.
                    if (VKBluetoothManager.getInstance().btManager.getConnectionState(btDev, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED) {
                        mainCharacteristic.setValue(data);
                        mainGatt.writeCharacteristic(mainCharacteristic);
                        // dataPointer is back to zero only when the slice just written closed a
                        // buffer, so a longer gifInterval pause separates buffers while more
                        // remain.
                        if (dataPointer == 0 && dataStack.size() > 0) {
                            mHandler.postDelayed(sendingRunnable, gifInterval);
                        }else{
                            mHandler.postDelayed(sendingRunnable, baseInterval);
                        }
                    }
                } else {
                    // A null slice means the queue is empty, or the characteristic or GATT was
                    // cleared on disconnect; resetting here lets beginToWork start the loop again.
                    dataPointer = 0;
                    isWorking = false;
                }
            }
        }
    };

    public final BluetoothGattCallback gattCallback =
            new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    super.onConnectionStateChange(gatt, status, newState);
                    // A failed status while connecting or connected is handled as a disconnection;
                    // only a successful status updates the stored state.
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        if(newState == BluetoothProfile.STATE_CONNECTING || newState == BluetoothProfile.STATE_CONNECTED) {
                            handleDisconnection();
                        }
                    }else {
                        state = newState;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            mainGatt = gatt;
                            // Discovery runs only when no characteristic is held yet.
                            if(mainCharacteristic == null) {
                                gatt.discoverServices();
                            }
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // Notifications are switched off and both references cleared, which also
                        // makes the send loop stop at its next tick.
                        if(mainCharacteristic != null){
                            gatt.setCharacteristicNotification(mainCharacteristic,false);
                        }
                        handleDisconnection();
                        mainCharacteristic = null;
                        mainGatt = null;
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    super.onServicesDiscovered(gatt, status);
                    List<BluetoothGattService> services = gatt.getServices();
                    if (services != null) {
                        // Every service is scanned for the characteristic whose UUID string
                        // matches KCharacteristic ignoring case; break leaves only the inner loop,
                        // and the null check keeps the first match if a later service has another.
                        for (BluetoothGattService bluetoothGattService : services) {
                            List<BluetoothGattCharacteristic> gattCharacteristics =
                                    bluetoothGattService.getCharacteristics();
                            // Loops through available Characteristics.
                            if (gattCharacteristics != null) {
                                for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                                    if (gattCharacteristic.getUuid().toString().equalsIgnoreCase(BluetoothFilterAttributes.KCharacteristic)) {
                                        Log.e("Bluetooth", "Main Characteristic found");
                                        if (mainCharacteristic == null) {
                                            mainCharacteristic = gattCharacteristic;
                                            // Enabling notification routes the device's replies to
                                            // onCharacteristicChanged below.
                                            gatt.setCharacteristicNotification(mainCharacteristic, true);
                                            handleConnected();
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // didConnect runs whenever a characteristic is held after discovery, even if
                    // it was set before this callback.
                    if (mainCharacteristic != null) {
                        didConnect();
                    }
                }

                // Characteristic notification
                @Override
                public void onCharacteristicChanged(
                        BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
                    super.onCharacteristicChanged(gatt, characteristic);
                    handleRXData(characteristic.getValue());
                }
            };

    // Constructs
    VKXuanWheelPeripheral(BluetoothDevice device) {
        super(device);
    }

    /**
     * Queues cmd only when nothing is pending and returns true; while any buffer is queued it
     * returns false and the command is not kept.
     */
    public boolean sendCommand(byte[] cmd) {
        if (dataStack.size() == 0) {
            dataStack.add(cmd);
            beginToWork();
            return true;
        }
        return false;
    }

    public void enterLowpowerMode(boolean status){
        // Sends nothing until discovery has found the main characteristic.
        if (mainCharacteristic != null) {
            sendBytePart(CommandBuilder.lowPowerMode(status));
        }
    }

    @Override
    public void beginToWork() {
        // A second loop is never started: if one is running the queue is cleared instead, which
        // also drops anything sendCommand just added.
        if(isWorking == false) {
            frameMark = 0;
            isWorking = true;
            mHandler.post(sendingRunnable);
        }else{
            dataStack.clear();
        }
    }

    /**
     * Returns the next slice of the head buffer, or null when the queue is empty. A slice that
     * reaches the end closes the buffer: a 3246-byte buffer yields 162 full slices, then
     * dataPointer 162 gives 3246 < 3260, so the last slice is bytes 3240 to 3246 and the buffer is
     * removed. A length that is an exact multiple of 20 ends with an empty slice, since the test
     * is a strict less-than.
     */
    private synchronized byte[] sendingData() {
        if (dataStack.size() > 0) {
            byte[] sendingFullData = dataStack.get(0);
            byte[] sendingData;
            if (sendingFullData.length < (dataPointer * bytePerPacket + bytePerPacket)) {
                sendingData =
                        Arrays.copyOfRange(
                                sendingFullData,
                                dataPointer * bytePerPacket,
                                sendingFullData.length);
                if(sendingFullData.length > minBytePerPacket) {
                    frameMark += 1;
                    // Progress as a percentage of stackSize frames: with stackSize 8, finishing
                    // the third large buffer gives 300 / 8 = 37.5, cast to 37.
                    progress = (int) ((frameMark * 100f) / stackSize);
                }
                dataPointer = 0;
                dataStack.remove(0);
                if(dataStack.size() == 0 && response_needed){
                    waitingResponse();
                }
            } else {
                sendingData =
                        Arrays.copyOfRange(
                                sendingFullData,
                                dataPointer * bytePerPacket,
                                dataPointer * bytePerPacket + bytePerPacket);
                dataPointer += 1;
                if(sendingFullData.length > minBytePerPacket) {
                    // Adds the part of the current frame already sent, dividing dataPointer by
                    // 162: with stackSize 8, frameMark 2 and dataPointer 81 this is 25 + 6.25,
                    // cast to 31.
                    progress = (int) ((frameMark * 100f) / stackSize + (dataPointer * 100f / stackSize / 162f));
                }
            }
            return sendingData;
        }
        return null;
    }

    /**
     * Parses one notification: leading zero bytes are skipped, then a frame starting with 0x10
     * needs at least six bytes from that point, with the command byte right after the header.
     */
    private void handleRXData(byte[] arr){
        BTReceivedEvent event = null;
        if (arr == null) {
            return;
        }
        int length = arr.length;
        int pointer = 0;
        while(pointer < length && arr[pointer] == 0){
            pointer++;
        }
        // HEADER
        if(pointer + 5 < length && arr[pointer] == 0x10){
            // CMD
            switch (arr[pointer + 1]){
                // Replies to commands 0x30 and 0x31 carry a success flag in the sixth byte and
                // become a BTReceivedEvent, the only event this method posts.
                case (byte)0x30:
                case (byte)0x31:{
                    boolean suc = arr[pointer + 5] == 0x01;
                    event = new BTReceivedEvent(this, suc);
                    didReceivedResponse();
                    break;
                }
                case (byte)0x60:{
                    // Big-endian value from bytes four and five; battery is linear from 360
                    // upward, 60 per 100 %: 0x01 0x86 gives 390 and (390 - 360) * 100 / 60 = 50,
                    // 420 gives 100, and anything below 360 gives 0.
                    int volt = (256 * (arr[pointer + 4] & 0xff))
                            + (arr[pointer + 5] & 0xff);
                    if(volt < 360){
                        battery = 0;
                    }else{
                        battery = (int) ((volt - 360f) * 100f / 60f);
                    }
                    Log.e("Bluetooth", "Old " + this.position + " Wheel Power " + volt + " percent:" + battery + " %");
                    didUpdatePower();
                    break;
                }
                // Commands 0x80 and 0x50, like any other command byte, are accepted without
                // effect.
                case (byte)0x80:{
                    break;
                }
                case (byte)0x50:{
                    break;
                }
            }
        }
        if(event != null){
            super.postRXEvent(event);
        }
    }


    @Override
    public void handleConnected() {
        super.handleConnected();
    }

    @Override
    public void changeSleepStatus() {
        super.changeSleepStatus();
        // The local flag flips first, so the low-power command carries the new state.
        isSlept = !isSlept;
        sendBytePart(CommandBuilder.lowPowerMode(isSlept));
    }

    /**
     * 修改发光指示圈名称,name有效长度最多为8
     */
    @Override
    public void changeName(String name) {
        super.changeName(name);
        // nameCommand prefixes BLE+ and truncates by characters, not bytes, before encoding.
        sendBytePart(CommandBuilder.nameCommand(name));
    }

    /**
     * 修改角度
     */
    @Override
    public void changeAngle(int angle) {
        super.changeAngle(angle);
        // angleCommand packs the angle into two big-endian bytes followed by a checksum.
        sendBytePart(CommandBuilder.angleCommand(angle));
    }

    @Override
    public void cancelSending() {
        super.cancelSending();
        // Removing pending ticks stops the loop; the counters are reset so the next run starts at
        // the first slice with zero progress.
        mHandler.removeCallbacks(sendingRunnable);
        frameMark = 0;
        dataPointer = 0;
    }

    @Override
    public void sync_time_out() {
        super.sync_time_out();
        // Timeouts are reported on the default EventBus with this wheel's position and the
        // instance itself.
        EventBus.getDefault().post(new UploadTimeoutEvent(position,this));
    }

}
