/*
 * Drives HostActivity, the device list and the settings screens against simulated wheels, with
 * binding answered by a created BlackService. Setup turns on Bluetooth LE, pauses frames, and
 * empties the picture folder. After each test the current main screen and then the service are
 * torn down, so every test must have built main through startHost. Each test acts through taps and
 * Host.run clock steps, then checks what reached the wheel. Those checks read the wheel's frames
 * through types and assertColour, the activation rows in the local database, and the remote
 * ActivateDate query.
 */
package com.garrenia.xuanwheel.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.db.MyDBHelper;
import com.garrenia.xuanwheel.db.MyDBManager;
import com.garrenia.xuanwheel.service.BlackService;
import com.garrenia.xuanwheel.ui.MySlidingMenu;
import com.oblebex.xuanwheel.Host;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.wheel.Wheel;
import com.garrenia.xuanwheel.Screens;

import static com.garrenia.xuanwheel.Screens.next;
import static com.garrenia.xuanwheel.Screens.save;
import static com.garrenia.xuanwheel.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older screens with a wheel (the stand-in of stubs/test): connecting it from the side menu,
 * sending pictures, the riding page and the wheel settings, all through the real BlackService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WheelTest {

    /**
     * Prefix of the screenshots this class saves.
     */
    private static final String SCREENS = Screens.DIR + "black-";

    /**
     * The front wheel, switched on in setup and picked by its name "XuanWheel" in connect.
     */
    private Wheel wheel;
    private ServiceController<BlackService> service;
    /**
     * Replaced whenever a test rebuilds the main screen, so closeApp always tears down the latest
     * one.
     */
    private ActivityController<HostActivity> main;
    private HostActivity host;
    /**
     * Modification time in milliseconds for the next stamped picture. It grows by 1000 per file,
     * so the first file gets 1000000001000, the next 1000000002000.
     */
    private long made = 1000000000000L;

    @Before
    public void phoneWithBluetoothAndAWheel() {
        Application app = RuntimeEnvironment.getApplication();
        // With the LE feature on, the main screen binds BlackService; the last test turns it off
        // to see the other path.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // frames come at the clock's pace, so a running animation does not hurry the clock
        ShadowChoreographer.setPaused(true);
        // binding BlackService reaches the real service
        service = Robolectric.buildService(BlackService.class).create();
        // The created service's own binder answers the bind, so the screen talks to this service
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BlackService.class),
                service.get().onBind(null));
        wheel = Wheel.legacy("00:11:22:33:44:55", "XuanWheel");
        wheel.switchOn();
        // listFiles gives null when the folder does not exist yet, which the loop guard allows
        // for; clearing it leaves the library with only this test's pictures.
        File[] files = new File(Constant.IMG_PATH).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    @After
    public void closeApp() {
        // the app's statics outlive a test: its receiver and its connection go with the screen
        main.pause().stop().destroy();
        service.destroy();
    }

    @Test
    public void wheelsFoundInTheListConnectAndAreActivatedOnce() throws IOException {
        // A second wheel, switched on too, so the scan lists two devices and connect must pick by
        // name.
        Wheel rear = Wheel.legacy("00:11:22:33:44:66", "XuanWheel2");
        rear.switchOn();
        startHost();
        connect(R.id.menu_front_wheel, wheel);
        MySlidingMenu menu = HostActivity.myMenu;
        assertTrue(menu.isMenuShowing());
        assertEquals(host.getString(R.string.title_connected_to) + " XuanWheel", menu.deviceButn.getText().toString());
        save(host, SCREENS + "menu-connected.png");
        // bound as the front wheel, turned to 340 degrees, battery and hardware version asked
        assertEquals(wheel.device.getAddress(), host.getSharedPreferences("blackbox", 0).getString("front_bt_address", null));
        // The whole list is compared, so the order of the frames sent after connecting matters as
        // well as their types.
        assertEquals(Arrays.asList(0x60, 0x80, 0x42), types(wheel));
        assertEquals(340, wheel.lastAngle);
        // Four seconds let the activation record be written after the connection.
        Host.run(4000);
        assertEquals(Arrays.asList("<554433fe ff221100>"), activations());

        // a tap on the connected wheel asks, then disconnects; the list tells the front wheel
        disconnect();
        // The list is returned so its row text can be read after the pick.
        DeviceListActivity list = connect(R.id.menu_back_wheel, rear);
        assertEquals(host.getString(R.string.front_conn_last), text(list, R.id.device_info, 0));
        // the front wheel's client went when the rear one connected
        assertTrue(shadowOf(shadowOf(wheel.device).getBluetoothGatts().get(0)).isClosed());
        assertEquals(40, rear.lastAngle);
        Host.run(4000);
        // A second row is added for the rear wheel; the first row stays.
        assertEquals(Arrays.asList("<554433fe ff221100>", "<664433fe ff221100>"), activations());

        // with binding on, the bound wheel connects at once, and is not activated again
        disconnect();
        // Turning on binding in settings, then finishing settings, returns to the host screen with
        // the setting stored.
        tap(host, R.id.menu_set);
        SettingsActivity settings = next(host, SettingsActivity.class);
        tap(settings, R.id.switch_bind_enable);
        settings.finish();
        tap(host, R.id.menu_front_wheel);
        Host.run(4000);
        // No device list is opened: the bound wheel is connected directly.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(BlackService.STATE_CONNECTED, BlackService.getConnectionState());
        assertEquals(2, activations().size());
        assertEquals(2, remoteActivations());
        // The first BLE record counts two connections.
        assertEquals(2, new MyDBManager(host).queryBLERecord().get(0).connTimes);
    }

    @Test
    public void aStillAGifAndALoopReachTheWheelWhole() throws IOException {
        // Made in this order, so their stamps make the GIF newest and red oldest.
        picture(Color.RED, "red.b");
        picture(Color.BLUE, "blue.b");
        gif("green-red.gif", Color.GREEN, Color.RED);
        // the loop interval, at its least
        startHost();
        tap(host, R.id.menu_set);
        SettingsActivity settings = next(host, SettingsActivity.class);
        tap(settings, R.id.settings_interval);
        SettingsIntervalActivity interval = next(settings, SettingsIntervalActivity.class);
        // Progress 1 is the slider's least step, shown as 5''.
        drag((SeekBar) interval.findViewById(R.id.set_interval_seekbar), 1);
        assertEquals("5''", ((TextView) interval.findViewById(R.id.text_current_interval)).getText().toString());
        tap(interval, R.id.set_interval_butn);
        settings.finish();
        connect(R.id.menu_front_wheel, wheel);
        // Frames from connecting are cleared, so only what the send produces is counted.
        wheel.frames.clear();

        // the library is newest first: the GIF, blue, red
        GridView grid = host.findViewById(R.id.home_grid);
        // Position 2 is the oldest picture, red; a still goes as a single 0x30 frame.
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        tap(host, R.id.home_send);
        Host.run(500);
        assertEquals(Arrays.asList(0x30), types(wheel));
        assertColour(Color.RED, wheel.frames.get(0).data);

        wheel.frames.clear();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        tap(host, R.id.home_send);
        // frame by frame, the bar half full between the two
        Host.run(250);
        assertEquals(50, ((ProgressBar) host.findViewById(R.id.host_send_progress)).getProgress());
        Host.run(1000);
        assertEquals(Arrays.asList(0x90, 0x31, 0x32, 0x32), types(wheel));
        assertEquals(2, wheel.frames.get(1).data[1]);
        assertEquals(1, wheel.frames.get(3).data[0]);
        // GIF frame data carries one leading byte, so bytes 1 to 3240 hold the 3240 picture bytes
        // that assertColour expects.
        assertColour(Color.GREEN, Arrays.copyOfRange(wheel.frames.get(2).data, 1, 3241));
        assertColour(Color.RED, Arrays.copyOfRange(wheel.frames.get(3).data, 1, 3241));

        // blue then red, every 5 s until stopped
        wheel.frames.clear();
        // Selecting positions 1 and 2 picks blue and red together, which makes the send a loop.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        long start = SystemClock.uptimeMillis();
        tap(host, R.id.home_send);
        // The toast is filled with the picture count, 2, and the interval, 5.
        assertEquals(host.getString(R.string.apply_mutli_toast, 2, 5), ShadowToast.getTextOfLatestToast());
        // Polls in 50 ms steps, at most 300 of them (15 s), until both pictures have arrived.
        for (int i = 0; i < 300 && wheel.frames.size() < 2; i++) {
            Host.run(50);
        }
        // The second picture comes one 5 s interval after the tap, within 50 ms.
        assertEquals(5000, SystemClock.uptimeMillis() - start, 50);
        tap(host, R.id.home_send);
        // After the second tap stops the loop, ten more seconds bring no further frames.
        Host.run(10000);
        assertEquals(2, wheel.frames.size());
        assertColour(Color.BLUE, wheel.frames.get(0).data);
        assertColour(Color.RED, wheel.frames.get(1).data);
    }

    @Test
    public void theRidingPageShowsSpeedAndBatteryFromTheWheel() throws IOException {
        startHost();
        connect(R.id.menu_front_wheel, wheel);
        tap(host, R.id.menu_data);
        // Three revolutions of 500 ms each are reported, with 100 ms between them.
        for (int i = 0; i < 3; i++) {
            wheel.revolution(500);
            Host.run(100);
        }
        Host.run(1000);
        save(host, SCREENS + "riding.png");
        // 26 in wheel: 0.3302 m * 2 pi per 0.5 s; battery 80 % is 408 (0.01 V) on a 380..410 scale
        assertEquals("14.9", text(R.id.data_speed));
        assertEquals(host.getString(R.string.data_energy) + ": 93%", text(R.id.data_energy));

        // riding mode on is the wheel's low-energy mode
        tap(host, R.id.data_riding_mode_btn);
        Host.run(1000);
        // The mode change is the last frame sent.
        Wheel.Frame mode = wheel.frames.get(wheel.frames.size() - 1);
        assertEquals(0x70, mode.type);
        assertEquals(1, mode.data[1]);
        // a tap on the wheel pauses the clock
        tap(host, R.id.data_img);
        // The shown time must not move over two seconds while paused.
        String time = text(R.id.data_time);
        Host.run(2000);
        assertEquals(time, text(R.id.data_time));
    }

    @Test
    public void renameRotationAndRadius() throws IOException {
        startHost();
        connect(R.id.menu_front_wheel, wheel);
        tap(host, R.id.menu_set);
        SettingsActivity settings = next(host, SettingsActivity.class);

        tap(settings, R.id.settings_rotate);
        SettingActivity rotate = next(settings, SettingActivity.class);
        // the bar goes in steps of 5 degrees
        drag((SeekBar) rotate.findViewById(R.id.seekbar_set_radius), 36);
        assertEquals("180", ((TextView) rotate.findViewById(R.id.text_set_radius)).getText().toString());
        save(rotate, SCREENS + "rotate.png");
        tap(rotate, R.id.set_rotate_butn);
        // The rotate screen's result is handed to settings by hand, since the activity shadows do
        // not deliver results on their own.
        shadowOf(settings).receiveResult(rotate.getIntent(), Activity.RESULT_OK, shadowOf(rotate).getResultIntent());
        Host.run(100);
        assertEquals(180, wheel.lastAngle);

        tap(settings, R.id.settings_radius);
        SettingActivity radius = next(settings, SettingActivity.class);
        tap(radius, R.id.radio_btn3);
        // The third radio choice shows 29.0.
        assertEquals("29.0", ((TextView) radius.findViewById(R.id.text_current_radius)).getText().toString());

        // at most 15 bytes
        tap(settings, R.id.settings_bt_pwd);
        SettingActivity name = next(settings, SettingActivity.class);
        ((TextView) name.findViewById(R.id.set_text_name)).setText("Road Runner Wheel");
        tap(name, R.id.set_name_butn);
        shadowOf(settings).receiveResult(name.getIntent(), Activity.RESULT_OK, shadowOf(name).getResultIntent());
        // The rename asks for confirmation first; OK sends the name.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 3.5 s covers the name write and the wheel dropping its link.
        Host.run(3500);
        // "Road Runner Wheel" is 17 characters and is cut to its first 15.
        assertEquals("Road Runner Whe", wheel.lastName);
        assertEquals("reconnect to device :", ShadowToast.getTextOfLatestToast());
        AlertDialog reconnect = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.getString(R.string.set_name_ok_title), shadowOf(reconnect).getTitle().toString());
        // the wheel dropped the link to take its new name
        assertEquals(BlackService.STATE_DISCONNECTED, BlackService.getConnectionState());
        save(host, SCREENS + "renamed.png");
    }

    @Test
    public void withNoWheelOrNoBluetoothTheUserIsTold() throws IOException {
        picture(Color.RED, "red.b");
        startHost();
        GridView grid = host.findViewById(R.id.home_grid);
        // Position 0 is the only picture, red; sending with no wheel connected must toast and show
        // the select-wheel guide.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        tap(host, R.id.home_send);
        assertEquals(host.getString(R.string.bt_not_connected), ShadowToast.getTextOfLatestToast());
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(host.getWindowManager())).getViews();
        // The guide is the last view added to the window manager.
        assertEquals(R.layout.guide_select_wheel, windows.get(windows.size() - 1).getSourceLayoutResId());

        // a wheel tap with Bluetooth off asks to turn it on, and tells the answer
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        tap(host, R.id.menu_front_wheel);
        Intent ask = Host.nextActivity(host);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        // Cancelling the enable request must give a toast and send nothing to the wheel.
        shadowOf(host).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals(host.getString(R.string.bt_not_enabled), ShadowToast.getTextOfLatestToast());
        assertTrue(wheel.frames.isEmpty());

        // a phone with no Bluetooth at all is told so when the main screen opens, and again at a
        // tap on send or on a wheel; with no BLE the screen bound no service, so it unbinds none,
        // as unbinding what was never bound throws
        main.pause().stop().destroy();
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        main = Robolectric.buildActivity(HostActivity.class).setup();
        // The toast is checked before host is reassigned, as it comes from the new screen's start.
        assertTrue(ShadowToast.showedToast(host.getString(R.string.bt_no_service)));
        // Later taps and closeApp use the new screen.
        host = main.get();
        Host.run(1500);
        grid = host.findViewById(R.id.home_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowToast.reset();
        tap(host, R.id.home_send);
        assertEquals(host.getString(R.string.bt_no_service), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Unbinding throws only while a wheel is tapped, then is set back so closeApp can run.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        tap(host, R.id.menu_front_wheel);
        Host.run(1000);
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(false);
        assertEquals(host.getString(R.string.bt_no_service), ShadowToast.getTextOfLatestToast());
    }

    /** The main screen, its menu open as on a first start. */
    private void startHost() {
        main = Robolectric.buildActivity(HostActivity.class).setup();
        host = main.get();
        // 1.5 s lets the menu open as it does on a first start.
        Host.run(1500);
    }

    /** Taps a wheel of the bicycle in the menu and picks the wheel in the device list. */
    private DeviceListActivity connect(int menuWheel, Wheel picked) throws IOException {
        tap(host, menuWheel);
        DeviceListActivity list = next(host, DeviceListActivity.class);
        tap(list, R.id.button_scan);
        // Half a second lets the scan list the switched-on wheels.
        Host.run(500);
        save(list, SCREENS + "devices-" + picked.device.getName() + ".png");
        ListView devices = list.findViewById(R.id.new_devices);
        // Every row whose name matches is clicked. If none matches, nothing is picked and the
        // state check below fails.
        for (int i = 0; i < devices.getChildCount(); i++) {
            if (text(list, R.id.device_name, i).equals(picked.device.getName())) {
                devices.performItemClick(devices.getChildAt(i), i, 0);
            }
        }
        // The device list's result is handed to the host by hand, as in the settings screens.
        shadowOf(host).receiveResult(list.getIntent(), Activity.RESULT_OK, shadowOf(list).getResultIntent());
        Host.run(1000);
        assertEquals(BlackService.STATE_CONNECTED, BlackService.getConnectionState());
        return list;
    }

    /** A tap on the connected wheel asks, and OK disconnects it. */
    private void disconnect() {
        tap(host, R.id.menu_front_wheel);
        // OK in the confirm dialog disconnects; 300 ms lets the state change.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(300);
        assertEquals(BlackService.STATE_DISCONNECTED, BlackService.getConnectionState());
    }

    /** The text of the view in the row of the device list. */
    private static String text(DeviceListActivity list, int id, int row) {
        ListView devices = list.findViewById(R.id.new_devices);
        // getChildAt counts visible rows, which here are all rows.
        return ((TextView) devices.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Drags the seek bar's thumb to the progress, once the screen is laid out. */
    private static void drag(SeekBar bar, int progress) {
        // The run lets the bar be laid out, so its width and padding are known.
        Host.run(100);
        // The thumb's x is the padding plus the track width times progress / max. For instance,
        // padding 16 on each side, width 332 and max 36 put progress 1 at 16 + 300/36 ≈ 24.3.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                * progress / (float) bar.getMax();
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time set the progress without a move.
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /**
     * Frame types in the order the wheel received them.
     */
    private static List<Integer> types(Wheel wheel) {
        List<Integer> types = new ArrayList<>();
        for (Wheel.Frame frame : wheel.frames) {
            types.add(frame.type);
        }
        return types;
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** The activate_date_record rows. */
    private List<String> activations() {
        List<String> ids = new ArrayList<>();
        // One deviceID per row of the local activation table; the cursor is closed before
        // returning.
        Cursor cursor = new MyDBHelper(host).getReadableDatabase().rawQuery("SELECT deviceID FROM activate_date_record", null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }

    /** The ActivateDate objects saved on LeanCloud. */
    private static int remoteActivations() {
        // -1 marks that no answer has come yet.
        final int[] found = {-1};
        new AVQuery<AVObject>("ActivateDate").findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> results, AVException e) {
                found[0] = results.size();
            }
        });
        // Waits up to 100 steps of 50 ms (5 s); -1 is returned if the callback never ran.
        for (int i = 0; i < 100 && found[0] < 0; i++) {
            Host.run(50);
        }
        return found[0];
    }

    /**
     * A wheel picture of one colour: a channel that is on sends 0 bits, one that is off 1 bits, in
     * red, green and blue blocks of 1080 bytes.
     */
    private static void assertColour(int colour, byte[] data) {
        // 3240 bytes are three blocks of 1080, one block per channel.
        assertEquals(3240, data.length);
        int[] channels = {Color.red(colour), Color.green(colour), Color.blue(colour)};
        for (int i = 0; i < data.length; i++) {
            // i / 1080 picks the channel: bytes 0 to 1079 are red, 1080 to 2159 green, 2160 to
            // 3239 blue. A channel above 0x7f expects 0, any other −1, the signed value of 0xff.
            // Blue thus gives −1 in the first two blocks and 0 in the last.
            assertEquals(channels[i / 1080] > 0x7f ? 0 : -1, data[i]);
        }
    }

    private void picture(int colour, String name) throws IOException {
        // A 200 by 200 PNG filled with one colour; mkdirs covers a folder cleared or not yet made.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        new File(Constant.IMG_PATH).mkdirs();
        try (OutputStream out = new FileOutputStream(Constant.IMG_PATH + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        stamp(name);
    }

    private void gif(String name, int... colours) throws IOException {
        new File(Constant.IMG_PATH).mkdirs();
        try (OutputStream out = new FileOutputStream(Constant.IMG_PATH + name)) {
            // A 100 by 100 GIF with one frame per colour, each shown 500 ms.
            GifEncoder encoder = new GifEncoder(out, 100, 100, 0);
            for (int colour : colours) {
                int[] rgb = new int[100 * 100];
                // The mask drops the alpha byte, leaving the 24-bit colour per pixel.
                Arrays.fill(rgb, colour & 0xffffff);
                encoder.addImage(rgb, 100, new ImageOptions().setDelay(500, TimeUnit.MILLISECONDS));
            }
            encoder.finishEncoding();
        }
        stamp(name);
    }

    /** The library lists newest first: each picture made is newer. */
    private void stamp(String name) {
        // made is raised before use, so each call stamps a time 1 s after the previous one.
        new File(Constant.IMG_PATH + name).setLastModified(made += 1000);
    }
}
