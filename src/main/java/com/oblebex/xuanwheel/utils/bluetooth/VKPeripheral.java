/*
 * Holds the state of one wheel: device, gatt, write characteristic, connection state, slot
 * position and outgoing data queue. connectXuanWheel starts the gatt. handleConnected fills the
 * manager slot and posts a connected event. handleDisconnection clears the slot, closes the gatt
 * and reconnects unless disconnect() asked for the drop. sendPicture and sendGIF fill dataStack,
 * while sendBytePart writes one chunk to the characteristic. waitingResponse and
 * didReceivedResponse run a one-second response poll on the manager's bluetooth handler, and state
 * changes go to EventBus with Alerter banners posted on the app handler.
 */
package com.oblebex.xuanwheel.utils.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;

import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.event.BTConnectionEvent;
import com.oblebex.xuanwheel.event.BTReceivedEvent;
import com.oblebex.xuanwheel.feature.main.callback.MainPictureLoadProgressCallBack;
import com.oblebex.xuanwheel.model.scan.ScanRepository;
import com.oblebex.xuanwheel.utils.ActivityController;
import com.oblebex.xuanwheel.utils.Constants;
import com.oblebex.xuanwheel.utils.Log;
import com.garrenia.xuanwheel.R;
import com.tapadoo.alerter.Alerter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VKPeripheral implements MainPictureLoadProgressCallBack {

    public BluetoothDevice btDev;
    public BluetoothGatt mainGatt;
    public BluetoothGattCharacteristic mainCharacteristic;
    public int rssi;
    // 0 = disconnected, 1 = connecting, 2 = connected
    public int state;
    /**
     * True while a transfer is running. cancelSending resets it, and handleDisconnection calls
     * cancelSending when it is set.
     */
    public boolean isWorking = false;
    /**
     * Set by disconnect() and cleared by didConnect(). handleDisconnection reconnects only while
     * it is false.
     */
    private boolean wantDisconnect = false;
    public List<byte[]> dataStack = new ArrayList<>();
    public boolean isSlept = false;
    public int position;
    public int progress = 0;
    private boolean powerAlert = false;
    /**
     * Frame count. sendPicture sets it to 1. sendGIF sets it to the list size minus 2, so 10
     * arrays give 8.
     */
    int stackSize = 0;
    boolean batteryAlertSwitch = true;
    public boolean response_needed = false;
    /**
     * Stays 100 until updated. didUpdatePower warns once it drops below 20.
     */
    public int battery = 100;
    public boolean receivedResponse = false;
    public boolean mirrorMode = false;

    public VKPeripheral(BluetoothDevice btDev) {
        this.btDev = btDev;
        state = BluetoothProfile.STATE_DISCONNECTED;
    }

    private Handler responseHander;
    private long uploadedTimestamp;

    /**
     * Polls every second after waitingResponse. Once 3000 ms pass without a response it calls
     * sync_time_out once and marks the timestamp -1. Example: an upload at t=0 is checked near
     * 1000 and 2000 ms, then times out on the check near 3000 ms.
     */
    private Runnable checking_response_status = new Runnable() {
        @Override
        public void run() {
            if (uploadedTimestamp > 0 && System.currentTimeMillis() - uploadedTimestamp >= 3000 && !VKPeripheral.this.receivedResponse) {
                sync_time_out();
                uploadedTimestamp = -1;
            } else if (receivedResponse){
                uploadedTimestamp = -1;
            } else {
                getResponseHander().postDelayed(this, 1000);
            }
        }
    };

    public long updateTimestamp = System.currentTimeMillis();

    /**
     * Example: last advertised 8000 ms ago and disconnected gives false. A connecting or connected
     * wheel counts as available however old its last advertisement is.
     */
    public boolean available() {
        long duration = System.currentTimeMillis() - updateTimestamp;
        return duration <= 7000 || state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_CONNECTING;
    }

    /**
     * Writes the slot fields directly. Unlike handleConnected, it leaves connectingDevices and the
     * manager's pending slot untouched.
     */
    public void didConnect() {
        if (position == 0) {
            VKBluetoothManager.getInstance().firstPeripheral = this;
        } else {
            VKBluetoothManager.getInstance().secondPeripheral = this;
        }
        wantDisconnect = false;
    }



    /**
     * Does nothing when already disconnected. Otherwise it clears the saved auto-connect address
     * for this slot, so autoConnectAction no longer picks the wheel.
     */
    public void disconnect() {
        if (state != BluetoothProfile.STATE_DISCONNECTED) {
            wantDisconnect = true;
            if (mainGatt != null) {
                mainGatt.disconnect();
            }

            if (position == 0) {
                App.getPreference().edit().putString(Constants.FRONT_AUTO, null).apply();
            } else if (position == 1) {
                App.getPreference().edit().putString(Constants.REAR_AUTO, null).apply();
            }
        }
    }

    /**
     * The reconnect event is posted even when connectXuanWheel returns early because the device is
     * still in connectingDevices.
     */
    public void reconnect() {
        VKBluetoothManager.getInstance().connectXuanWheel(btDev, position);
        BTConnectionEvent connectionEvent = new BTConnectionEvent();
        connectionEvent.peripheral = this;
        connectionEvent.state = BTConnectionEvent.BluetoothConnectionState.reconnect;
        postEvent(connectionEvent);
    }

    public synchronized void cancelSending() {
        isWorking = false;
        progress = 0;
        dataStack.clear();
    }

    public void handleDisconnection() {
        Log.e("Bluetooth", "Handle Disconnection");
        ScanRepository.getInstance().disconnected(btDev);
        // Stops any transfer so a reconnect starts with an empty queue and zero progress.
        if (isWorking) {
            cancelSending();
        }

        // Any position other than 0 clears the second slot.
        if (position == 0) {
            VKBluetoothManager.getInstance().setFirstPeripheral(null);
        } else {
            VKBluetoothManager.getInstance().setSecondPeripheral(null);
        }

        // The gatt of this connection is closed either way; a reconnection opens a new one. A
        // connection refused after a disconnection has no gatt left to close.
        if (mainGatt != null) {
            mainGatt.close();
        }
        // Both branches post disconnected. Only a drop not asked for by disconnect() reconnects.
        if (wantDisconnect) {
            BTConnectionEvent connectionEvent = new BTConnectionEvent();
            connectionEvent.peripheral = this;
            connectionEvent.state = BTConnectionEvent.BluetoothConnectionState.disconnected;
            postEvent(connectionEvent);
        } else {
            BTConnectionEvent connectionEvent = new BTConnectionEvent();
            connectionEvent.peripheral = this;
            connectionEvent.state = BTConnectionEvent.BluetoothConnectionState.disconnected;
            postEvent(connectionEvent);
            reconnect();
        }

    }

    public void updateAD(int RSSI) {
        rssi = RSSI;
        updateTimestamp = System.currentTimeMillis();
    }

    public void handleConnected() {
        if (position == 0) {
            Log.e("Peripheral", "handleConnection 0");
            VKBluetoothManager.getInstance().setFirstPeripheral(this);
        } else {
            Log.e("Peripheral", "handleConnection 1");
            VKBluetoothManager.getInstance().setSecondPeripheral(this);
        }
        BTConnectionEvent connectionEvent = new BTConnectionEvent();
        connectionEvent.state = BTConnectionEvent.BluetoothConnectionState.connected;
        connectionEvent.peripheral = this;
        postEvent(connectionEvent);
        ScanRepository.getInstance().connected(btDev);
    }

    /**
     * Silently drops the bytes when there is no gatt or characteristic, or when the system does
     * not report GATT as connected. Needs setup() to have set btManager.
     */
    public void sendBytePart(byte[] bytes) {
        if (mainGatt == null || mainCharacteristic == null)
            return;

        if (VKBluetoothManager.getInstance().btManager.getConnectionState(btDev, BluetoothProfile.GATT)
                != BluetoothProfile.STATE_CONNECTED)
            return;
        mainCharacteristic.setValue(bytes);
        mainGatt.writeCharacteristic(mainCharacteristic);
    }

    /**
     * A response event shows a green or red banner, depending on isResponse(), through the app
     * handler. Every event is then posted to EventBus.
     */
    public void postRXEvent(BTReceivedEvent event) {
        if (event.type == BTReceivedEvent.DataType.response && ActivityController.topActivity() != null) {
            int colorResource;
            int msg_id;
            if (event.isResponse()) {
                colorResource = R.color.colorGreen;
                msg_id = R.string.receive_succeed;
            } else {
                colorResource = R.color.colorRed;
                msg_id = R.string.receive_failed;
            }

            final int color = colorResource;
            final int msg_id_local = msg_id;
            App.getAppHandler().post(new Runnable() {
                @Override
                public void run() {
                    Alerter.create(ActivityController.topActivity())
                            .setTitle(R.string.notification_title)
                            .setText(msg_id_local)
                            .setBackgroundColor(color)
                            .show();
                }
            });
        }

        EventBus.getDefault().post(event);
    }


    /**
     * EventBus gets the event first. A banner is queued only if an activity is on top, and that is
     * checked again when the runnable runs in case the activity has gone.
     */
    private void postEvent(BTConnectionEvent event) {
        EventBus.getDefault().post(event);
        if (ActivityController.topActivity() != null) {

            VKPeripheral peripheral = event.peripheral;
            if (event.state == BTConnectionEvent.BluetoothConnectionState.connected) {
                final String deviceName = peripheral.btDev.getName();
                App.getAppHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityController.topActivity() != null) {
                            Alerter.create(ActivityController.topActivity())
                                    .setTitle(deviceName)
                                    .setText(R.string.notification_connected)
                                    .setBackgroundColor(R.color.colorGreen)
                                    .show();
                        }
                    }
                });
            } else if (event.state == BTConnectionEvent.BluetoothConnectionState.disconnected) {
                final String deviceName = peripheral.btDev.getName();
                App.getAppHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityController.topActivity() != null) {
                            Alerter.create(ActivityController.topActivity())
                                    .setTitle(deviceName)
                                    .setText(R.string.notification_disconnected)
                                    .setBackgroundColor(R.color.colorDarkGray)
                                    .show();
                        }
                    }
                });
            } else if (event.state == BTConnectionEvent.BluetoothConnectionState.reconnect) {
                final String deviceName = peripheral.btDev.getName();
                App.getAppHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityController.topActivity() != null) {
                            Alerter.create(ActivityController.topActivity())
                                    .setTitle(deviceName)
                                    .setText(R.string.notification_reconnected)
                                    .setBackgroundColor(R.color.textCommonGray)
                                    .show();
                        }
                    }
                });
            }
        } else {
            Log.e("Alert", "Activity is null");
        }
    }

    @Override
    public int getLoadProgress() {
        return progress;
    }

    /**
     * Empty here. sendPicture and sendGIF call it after filling dataStack.
     */
    public void beginToWork() {

    }

    /**
     * Returns false while earlier data is still queued. Otherwise it queues the picture as one
     * frame and marks a response as needed.
     */
    public boolean sendPicture(byte[] picture) {
        if (dataStack.size() > 0)
            return false;
        progress = 0;
        dataStack.add(picture);
        stackSize = 1;
        response_needed = true;
        beginToWork();
        return true;
    }


    /**
     * Same rule as sendPicture. An empty list queues nothing and leaves stackSize as it was, but
     * still returns true.
     */
    public boolean sendGIF(List<byte[]> gif) {
        if (dataStack.size() > 0)
            return false;

        progress = 0;
        for (int i = 0; i < gif.size(); i++) {
            dataStack.add(gif.get(i));
            stackSize = dataStack.size() - 2;
        }
        response_needed = true;
        beginToWork();
        return true;
    }

    public void changeName(String name) {
    }

    public void changeAngle(int angle) {
    }

    public void changeSleepStatus() {
    }

    /**
     * Returns null if the manager's thread has not created its handler yet. Because null is not
     * remembered, the next call tries again.
     */
    private Handler getResponseHander(){
        if(responseHander == null)
            responseHander = VKBluetoothManager.getInstance().getBluetoothHandler();

        return responseHander;
    }

    public boolean addData(List<byte[]> data) {
        return false;
    }

    /**
     * powerAlert limits the warning to once. Nothing in this class sets it back to false except
     * the catch. With no top activity it returns before latching, so a later update tries again.
     */
    void didUpdatePower() {
        if (!batteryAlertSwitch) return;
        if (battery < 20 && !powerAlert) {
            int textId;
            if (position == 0) {
                textId = R.string.front_wheel_low_power;
            } else {
                textId = R.string.rear_wheel_low_power;
            }
            if (ActivityController.topActivity() == null) return;

            try {
                final int text_id = textId;
                App.getAppHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Alerter.create(ActivityController.topActivity())
                                .setTitle(R.string.xuanwheel_power_low)
                                .setText(text_id)
                                .setBackgroundColor(com.tapadoo.android.R.color.alert_default_error_background)
                                .show();
                    }
                });
                powerAlert = true;
                Log.e("Power Alert", "Power Low Alert");
            } catch (Exception e) {
                powerAlert = false;
            }
        }
    }

    /**
     * Starts the response timer. The first check runs 1000 ms later on the bluetooth handler.
     */
    public void waitingResponse(){
        uploadedTimestamp = System.currentTimeMillis();
        receivedResponse = false;
        getResponseHander().postDelayed(checking_response_status, 1000);
    }

    public void sync_time_out(){

    }

    /**
     * Removes the pending poll so no timeout fires for this upload.
     */
    public void didReceivedResponse(){
        receivedResponse = true;
        getResponseHander().removeCallbacks(checking_response_status);
    }
}
