/*
 * Drives wheel connection through the main screen's two slots with Robolectric's Bluetooth
 * shadows. A test wheel is switched on and the slot tapped, the scan screen is built from the
 * intent the main screen started, and then the wheel's row is clicked and the front/rear dialog
 * answered. The tests check the connected status, the single connected event, the saved preference
 * and the slot view, then disconnect. Other tests cover reconnecting a saved wheel at app start,
 * scanning again after Bluetooth returns, refused connections, the Bluetooth and location dialogs,
 * and the scan help answers. Setup turns Bluetooth on and registers the event counter, and
 * teardown unregisters it, closes screens and forgets wheels.
 */
package com.oblebex.xuanwheel.feature.main.scan;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.xuanwheel.R;
import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.Host;
import com.oblebex.xuanwheel.event.BTConnectionEvent;
import com.oblebex.xuanwheel.feature.main.MainActivity;
import com.oblebex.xuanwheel.feature.scanHelp.ScanHelpActivity;
import com.oblebex.xuanwheel.utils.Constants;
import com.oblebex.xuanwheel.utils.bluetooth.VKBluetoothManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.wheel.Wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding and connecting a wheel from a free slot of the main screen, disconnecting it, and the
 * saved wheels reconnecting when the app starts; the wheels are the stand-in of stubs/test.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectWheelTest {

    /** Counts the connected events, as each shows the user a "connected" banner. */
    public static class Connections {
        /**
         * Connected events counted since this test registered the counter; other states are
         * ignored.
         */
        int connected;

        @Subscribe
        public void onEvent(BTConnectionEvent event) {
            if (event.state == BTConnectionEvent.BluetoothConnectionState.connected) {
                connected++;
            }
        }
    }

    /**
     * JUnit makes a new test object per test, so the count starts at zero in each.
     */
    private final Connections connections = new Connections();

    @Before
    public void bluetoothOn() {
        Host.bluetoothOn();
        // The counter is registered before any activity starts, so no connected event can be
        // missed.
        EventBus.getDefault().register(connections);
    }

    @After
    public void forgetWheels() {
        // Unregistering first keeps the teardown's own events out of the counter.
        EventBus.getDefault().unregister(connections);
        Host.closeAll();
        Host.forgetWheels();
    }

    @Test
    public void legacyWheelConnectsToTheFrontSlotAndDisconnects() {
        // The legacy wheel goes in the left slot, picked with the dialog's negative button, and
        // its address is saved under FRONT_AUTO.
        connectAndDisconnect(Wheel.legacy("00:11:22:33:44:55", "XuanWheel"), R.id.bicycle_left_wheel_view,
                R.id.bicycle_left_wheel_tv, DialogInterface.BUTTON_NEGATIVE, Constants.FRONT_AUTO);
    }

    @Test
    public void fastWheelConnectsToTheRearSlotAndDisconnects() {
        // a hardware revision shorter than main.side.type keeps the default LED order
        Wheel fast = Wheel.fast("00:11:22:33:44:66", "FastWheel");
        fast.hardwareRevision = "2.0";
        // The fast wheel uses the right slot, the positive button and REAR_AUTO.
        connectAndDisconnect(fast, R.id.bicycle_right_wheel_view,
                R.id.bicycle_right_wheel_tv, DialogInterface.BUTTON_POSITIVE, Constants.REAR_AUTO);
    }

    /**
     * Shared flow of both slot tests. It connects through pick and checks the scan row, the single
     * connected event and the saved address. It then disconnects from the slot and checks that the
     * label, the image and the preference are reset.
     */
    private void connectAndDisconnect(Wheel wheel, int slot, int label, int slotButton, String savedAs) {
        // The wheel is switched on before the scan starts so that it can be found.
        wheel.switchOn();
        MainActivity main = startMain();
        ActivityController<ScanActivity> scan = pick(main, slot, wheel, slotButton);
        View row = row(scan.get(), wheel);
        assertEquals(main.getString(R.string.scan_connected), text(row, R.id.scan_view_status_view));
        assertEquals(1, connections.connected);
        // The slot's preference key holds the device address once connected and is gone after the
        // disconnect.
        assertEquals(wheel.device.getAddress(), App.getPreference().getString(savedAs, null));
        // back on the main screen the slot shows the wheel
        scan.pause().stop().destroy();
        TextView slotLabel = main.findViewById(label);
        // A connected slot hides its label and shows the wheel image.
        assertEquals(View.INVISIBLE, slotLabel.getVisibility());
        assertNotNull(((ImageView) main.findViewById(slot)).getDrawable());

        // a tap on the connected slot offers to disconnect it
        main.findViewById(slot).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The short run lets the disconnect reach the main screen before its views are checked.
        Host.run(300);
        assertEquals(View.VISIBLE, slotLabel.getVisibility());
        assertEquals(main.getString(R.string.main_wheel_to_connect), slotLabel.getText().toString());
        assertNull(((ImageView) main.findViewById(slot)).getDrawable());
        assertNull(App.getPreference().getString(savedAs, null));
    }

    @Test
    public void savedFrontWheelReconnectsWhenTheAppStarts() throws Exception {
        Wheel wheel = Wheel.legacy("00:11:22:33:44:55", "XuanWheel");
        Host.saveWheel(Constants.FRONT_AUTO, wheel);

        // The app starts with the wheel already saved, and after 600 ms of clock the manager's
        // first peripheral is that device with no scan or dialog involved.
        MainActivity main = Host.startApp();
        Host.run(600);
        assertSame(wheel.device, VKBluetoothManager.getInstance().firstPeripheral.btDev);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.bicycle_left_wheel_tv).getVisibility());

        // out of range, the link drops: its client is closed, and the wheel connects again
        List<BluetoothGatt> clients = shadowOf(wheel.device).getBluetoothGatts();
        // The last GATT client on the device is the current link, and the disconnect is delivered
        // through that client's own callback.
        BluetoothGatt dropped = clients.get(clients.size() - 1);
        shadowOf(dropped).getGattCallback().onConnectionStateChange(dropped, 8, BluetoothProfile.STATE_DISCONNECTED);
        Host.run(600);
        // After the drop the old client is closed and the same device comes back as first
        // peripheral, so the slot still shows the wheel.
        assertTrue(shadowOf(dropped).isClosed());
        assertSame(wheel.device, VKBluetoothManager.getInstance().firstPeripheral.btDev);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.bicycle_left_wheel_tv).getVisibility());
    }

    @Test
    public void aScanThatBluetoothEndedStartsAgainWhenItIsBackOn() {
        MainActivity main = startMain();
        main.findViewById(R.id.bicycle_left_wheel_view).performClick();
        // The scan screen is built from the intent the slot tap started.
        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class, Host.nextActivity(main)).setup();
        // Bluetooth off ends the radio's scans, then the user leaves the scan
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        // Each active scan is stopped by its callback and the adapter is then disabled, so the
        // scan screen closes with no scan running.
        for (ShadowBluetoothLeScanner.ScanParams running : scanner.getActiveScans()) {
            BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(running.scanCallback());
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        scan.pause().stop().destroy();

        // With Bluetooth back on, a new pick must start a fresh scan that finds the wheel and
        // connects it as the front peripheral.
        Host.bluetoothOn();
        Wheel wheel = Wheel.legacy("00:11:22:33:44:55", "XuanWheel");
        wheel.switchOn();
        pick(main, R.id.bicycle_left_wheel_view, wheel, DialogInterface.BUTTON_NEGATIVE);
        assertSame(wheel.device, VKBluetoothManager.getInstance().firstPeripheral.btDev);
    }

    @Test
    public void refusedConnectionLeavesTheSlotFree() {
        // a fast wheel refusing at once is listed as not connected
        Wheel fast = Wheel.fast("00:11:22:33:44:66", "FastWheel");
        // The connect status is set before switchOn so that the wheel refuses its first
        // connection.
        fast.connectStatus = 133;
        fast.switchOn();
        MainActivity main = startMain();
        ActivityController<ScanActivity> scan = pick(main, R.id.bicycle_left_wheel_view, fast, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, row(scan.get(), fast).findViewById(R.id.scan_view_signal).getVisibility());
        scan.pause().stop().destroy();

        // a legacy wheel refusing after the user disconnected it
        Wheel legacy = Wheel.legacy("00:11:22:33:44:55", "XuanWheel");
        legacy.switchOn();
        // The legacy wheel first connects normally and its scan closes, then the slot is tapped to
        // disconnect it.
        pick(main, R.id.bicycle_left_wheel_view, legacy, DialogInterface.BUTTON_NEGATIVE).pause().stop().destroy();
        main.findViewById(R.id.bicycle_left_wheel_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(300);
        // The refusing status is set only after the disconnect, so the next connect attempt is the
        // one refused.
        legacy.connectStatus = 133;
        pick(main, R.id.bicycle_left_wheel_view, legacy, DialogInterface.BUTTON_NEGATIVE);
        // A refused connect leaves no first peripheral and the front label showing.
        assertNull(VKBluetoothManager.getInstance().firstPeripheral);
        assertEquals(View.VISIBLE, main.findViewById(R.id.bicycle_left_wheel_tv).getVisibility());
    }

    @Test
    public void scanTellsWhenBluetoothOrLocationIsOff() {
        // Bluetooth and the location service are both off before the main screen starts, so the
        // scan shows two dialogs.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(false);
        MainActivity main = startMain();
        main.findViewById(R.id.bicycle_right_wheel_view).performClick();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, Host.nextActivity(main)).setup().get();

        // Shown dialogs are listed in the order they appeared, the Bluetooth dialog before the
        // location dialog.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(main.getString(R.string.bluetooth_turned_off), message(shown.get(0)));
        assertEquals(main.getString(R.string.scan_need_location_service_content), message(shown.get(1)));
        // confirming the Bluetooth dialog leaves the scan
        Host.click(((AlertDialog) shown.get(0)).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void scanHelpShowsTheSixAnswers() {
        MainActivity main = startMain();
        main.findViewById(R.id.bicycle_left_wheel_view).performClick();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, Host.nextActivity(main)).setup().get();
        scan.findViewById(R.id.scan_view_help).performClick();
        ScanHelpActivity help = Robolectric.buildActivity(ScanHelpActivity.class, Host.nextActivity(scan)).setup().get();

        // The six help buttons map in order onto the scanning_issue_content array. Each answer is
        // an android.app.AlertDialog, read through ShadowAlertDialog rather than through the
        // support AlertDialog used elsewhere.
        String[] answers = help.getResources().getStringArray(R.array.scanning_issue_content);
        int[] buttons = {R.id.btn_help_item_0, R.id.btn_help_item_1, R.id.btn_help_item_2,
                R.id.btn_help_item_3, R.id.btn_help_item_4, R.id.btn_help_item_5};
        for (int i = 0; i < buttons.length; i++) {
            help.findViewById(buttons[i]).performClick();
            android.app.AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(answers[i], shadowOf(answer).getMessage().toString());
            // Closing each answer before the next button means the latest alert dialog is always
            // the one just opened.
            Host.click(answer.getButton(DialogInterface.BUTTON_POSITIVE));
        }
    }

    /** The main screen, once its start-up search for saved wheels is over. */
    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(600);
        return main;
    }

    /** Taps the free slot, then the wheel in the scan list, then the slot in the front/rear dialog. */
    private static ActivityController<ScanActivity> pick(MainActivity main, int slot, Wheel wheel, int slotButton) {
        main.findViewById(slot).performClick();
        // The first 1100 ms run lets the scan list the switched-on wheel, and the second lets the
        // connection finish after the slot button is pressed.
        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class, Host.nextActivity(main)).setup();
        Host.run(1100);
        ListView list = scan.get().findViewById(R.id.scan_view_list_view);
        View row = row(scan.get(), wheel);
        // The click goes through the ListView with the row's own position, as a tap on that row
        // would.
        list.performItemClick(row, list.getPositionForView(row), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(slotButton).performClick();
        Host.run(1100);
        return scan;
    }

    /** The wheel's row in the scan list, after the "scanning" header. */
    private static View row(ScanActivity scan, Wheel wheel) {
        ListView list = scan.findViewById(R.id.scan_view_list_view);
        // The loop starts at child 1 to skip the header and matches on the shown name, and with no
        // match the test fails naming the wheel.
        for (int i = 1; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.scan_view_cell_name).equals(wheel.device.getName())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(wheel.device.getName() + " is not listed");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the platform TextView that holds an alert dialog's message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
