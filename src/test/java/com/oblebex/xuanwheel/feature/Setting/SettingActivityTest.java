/*
 * Runs the settings screen against two wheels whose received names, angles and frames the test can
 * read. Before each test the app starts with both wheels saved, so MainActivity reconnects them.
 * After it, the screens are closed and the Bluetooth manager cleared, since the manager outlives
 * the test. openSettings() goes through the main screen's setting button and Host.open(), and
 * close() leaves by the toolbar's back arrow. tapAPicture() taps the first DIY picture and reports
 * which dialog, if any, the tap brought.
 */
package com.oblebex.xuanwheel.feature.Setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.garrenia.xuanwheel.R;
import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.Host;
import com.oblebex.xuanwheel.feature.main.MainActivity;
import com.oblebex.xuanwheel.feature.main.diy.DiyFragment;
import com.oblebex.xuanwheel.utils.Constants;
import com.oblebex.xuanwheel.utils.bluetooth.VKBluetoothManager;
import com.xw.repo.BubbleSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.wheel.Wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen from the main screen's setting button, with a legacy wheel in front and a
 * fast wheel at the rear (the stand-ins of stubs/test): names, angles, the sending speed and the
 * click mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh pair of wheels with
     * distinct addresses.
     */
    private final Wheel mFront = Wheel.legacy("00:11:22:33:44:55", "XuanWheel");
    private final Wheel mRear = Wheel.fast("00:11:22:33:44:66", "FastWheel");
    private MainActivity mMain;

    @Before
    public void startTheAppWithBothWheels() throws Exception {
        // the wheels were connected before, so the main screen connects them again as it opens
        mMain = Host.startAppWithWheels(mFront, mRear);
        // 800 ms lets the reconnection finish before the manager is checked.
        Host.run(800);
        // The same device objects must sit in the first and second peripherals, so each slot went
        // to its saved wheel.
        assertSame(mFront.device, VKBluetoothManager.getInstance().firstPeripheral.btDev);
        assertSame(mRear.device, VKBluetoothManager.getInstance().secondPeripheral.btDev);
    }

    @After
    public void closeTheScreensAndForgetTheWheels() {
        // ButterKnife re-enables clicks in a post
        Host.run(100);
        // Screens close before the wheels are forgotten, so no open screen still uses the
        // peripherals being cleared.
        Host.closeAll();
        Host.forgetWheels();
    }

    @Test
    public void newNamesAndAnglesReachEachWheelAndShowInTheRows() throws Exception {
        SettingActivity setting = openSettings();
        // Each array is indexed alike: 0 for the front wheel, 1 for the rear.
        Wheel[] wheels = {mFront, mRear};
        int[] nameRows = {R.id.front_wheel_name_setting, R.id.rear_wheel_name_setting};
        int[] angleRows = {R.id.front_wheel_setting, R.id.rear_wheel_setting};
        int[] angleLabels = {R.id.Setting_front_angle_detail, R.id.Setting_rear_angle_detail};
        // a legacy wheel takes 8 characters of a name, a fast one 16 bytes
        String[] names = {"NightRid", "NightRiderWheel1"};
        // The angle bars open at 340 for the front and 40 for the rear before any change.
        int[] defaults = {340, 40};
        // The type of the last frame each wheel receives after the angle confirm; the two kinds of
        // wheel differ here.
        int[] angleTypes = {0x42, 0x32};
        for (int i = 0; i < wheels.length; i++) {
            setting.findViewById(nameRows[i]).performClick();
            AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
            Host.find(rename.getWindow().getDecorView(), EditText.class).setText("NightRiderWheel1X");
            Host.run(300);
            Host.save(rename.getWindow().getDecorView(), "rename-" + i);
            rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.run(200);
            assertEquals(names[i], wheels[i].lastName);

            setting.findViewById(angleRows[i]).performClick();
            Dialog angle = ShadowDialog.getLatestDialog();
            SeekBar bar = angle.findViewById(R.id.seekBar_angle);
            assertEquals(defaults[i], bar.getProgress());
            // 90 for the front and 91 for the rear, so a swap between the rows would show.
            bar.setProgress(90 + i);
            Host.run(300);
            Host.save(angle.getWindow().getDecorView(), "angle-" + i);
            angle.findViewById(R.id.angle_confirm).performClick();
            Host.run(200);
            assertEquals(90 + i, wheels[i].lastAngle);
            // Only the latest frame is checked, since the rename earlier sent frames too.
            assertEquals(angleTypes[i], wheels[i].frames.get(wheels[i].frames.size() - 1).type);
            assertEquals(String.valueOf(90 + i), text(setting, angleLabels[i]));
        }

        // opened again, the screen shows the names the wheels now go by, and the kept angles
        close(setting);
        setting = openSettings();
        assertEquals("NightRid", text(setting, R.id.Setting_front_name_detail));
        assertEquals("NightRiderWheel1", text(setting, R.id.Setting_rear_name_detail));
        // The angles come back as set, 90 and 91.
        assertEquals("90", text(setting, R.id.Setting_front_angle_detail));
        assertEquals("91", text(setting, R.id.Setting_rear_angle_detail));
        Host.run(300);
        Host.save(setting.getWindow().getDecorView(), "settings-renamed");
    }

    @Test
    public void chosenSpeedIsKeptAndSizesTheWritesOfTheNextSend() throws Exception {
        SettingActivity setting = openSettings();
        // Before anything is chosen, the speed reads fast.
        assertEquals(setting.getString(R.string.fastwheel_speed_fast), text(setting, R.id.fast_wheel_current_sending_speed));
        setting.findViewById(R.id.fast_wheel_sending_speed_config).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Host.run(200);
        // the thumb is dragged to the left end: slow, and the preview runs at that speed
        BubbleSeekBar bar = dialog.findViewById(R.id.fast_wheel_setting_seekbar);
        long down = SystemClock.uptimeMillis();
        // A down and an up at x 0 and half the bar's height, with no move between them, put the
        // thumb at the left end.
        Host.touch(bar, MotionEvent.ACTION_DOWN, 0, bar.getHeight() / 2f, down);
        Host.touch(bar, MotionEvent.ACTION_UP, 0, bar.getHeight() / 2f, down);
        // A full second of looper time lets the bar settle and the preview label change.
        Host.run(1000);
        assertEquals(setting.getString(R.string.fastwheel_speed_slow), text(dialog, R.id.setting_speed_current_level_label));
        Host.run(300);
        Host.save(dialog.getWindow().getDecorView(), "speed-preview");
        dialog.findViewById(R.id.fast_wheel_speed_confirm).performClick();
        Host.run(200);

        // the screen opened again still says slow
        close(setting);
        setting = openSettings();
        assertEquals(setting.getString(R.string.fastwheel_speed_slow), text(setting, R.id.fast_wheel_current_sending_speed));
        Host.run(300);
        Host.save(setting.getWindow().getDecorView(), "settings-slow");
        close(setting);

        // a picture sent to the fast wheel now goes out 20 bytes a write
        tapAPicture().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(500);
        // Checks the last write on the fast wheel's GATT, which must be 20 bytes.
        assertEquals(20, shadowOf(VKBluetoothManager.getInstance().secondPeripheral.mainGatt)
                .getLatestWrittenBytes().length);
    }

    @Test
    public void clickModeSwitchDecidesWhatATapOnAPictureDoes() throws Exception {
        // By default click mode is on, so a tap shows a dialog.
        assertNotNull(tapAPicture());
        ShadowDialog.getLatestDialog().dismiss();

        SettingActivity setting = openSettings();
        setting.findViewById(R.id.setting_click_mode_block).performClick();
        assertFalse(((Switch) setting.findViewById(R.id.click_mode_switch)).isChecked());
        // Read with a default of true, so false here proves the switch wrote the preference.
        assertFalse(App.getPreference().getBoolean(Constants.CLICK_MODE_PREFERENCE, true));
        close(setting);

        // now a tap only hints at dragging
        Dialog before = ShadowDialog.getLatestDialog();
        // No new dialog: the latest one is still the one seen before the tap.
        tapAPicture();
        assertSame(before, ShadowDialog.getLatestDialog());
        // A snackbar on the main screen shows the drag hint instead.
        assertEquals(mMain.getString(R.string.main_top_snack_bar_message),
                text(mMain, android.support.design.R.id.snackbar_text));
        Host.run(300);
        Host.save(mMain.getWindow().getDecorView(), "main-click-mode-off");
    }

    @Test
    public void withoutWheelsTheRowsSaySoAndTask5OpensTheSpeedDialog() throws Exception {
        VKBluetoothManager.getInstance().firstPeripheral.disconnect();
        VKBluetoothManager.getInstance().secondPeripheral.disconnect();
        Host.run(300);
        // Opened directly with a task extra of 5, not by the button, so the screen opens the speed
        // dialog by itself.
        SettingActivity setting = (SettingActivity) Host.open(new Intent(mMain, SettingActivity.class).putExtra("task", 5));
        String none = setting.getString(R.string.xuanwheel_no_connections);
        assertEquals(none, text(setting, R.id.Setting_front_name_detail));
        assertEquals(none, text(setting, R.id.Setting_rear_name_detail));
        // 600 ms lets the screen open the speed dialog on its own.
        Host.run(600);
        Dialog speed = ShadowDialog.getLatestDialog();
        assertNotNull(speed.findViewById(R.id.fast_wheel_setting_seekbar));
        Host.run(300);
        Host.save(setting.getWindow().getDecorView(), "settings-no-wheels");
        speed.findViewById(R.id.fast_wheel_speed_cancel).performClick();

        setting.findViewById(R.id.rear_wheel_setting).performClick();
        // With no rear wheel, its angle row opens a dialog whose message says there is no
        // connection.
        assertEquals(none, text(ShadowDialog.getLatestDialog(), android.R.id.message));
    }

    private SettingActivity openSettings() throws Exception {
        // The click only starts the screen; Host.open() builds what MainActivity started and
        // records it for closeAll().
        mMain.findViewById(R.id.main_to_setting).performClick();
        SettingActivity setting = (SettingActivity) Host.open(Host.nextActivity(mMain));
        Host.run(200);
        return setting;
    }

    /** Leaves the screen by the toolbar's back arrow. */
    private static void close(Activity screen) {
        // The back arrow is the first ImageButton inside the toolbar.
        Host.find(screen.findViewById(R.id.setting_view_tool_bar), ImageButton.class).performClick();
        Host.run(200);
    }

    /** Taps the first picture of the DIY tab; returns the dialog that shows, if any. */
    private AlertDialog tapAPicture() {
        Host.selectTab(mMain, 3);
        Host.list(mMain, DiyFragment.class).getChildAt(0).performClick();
        Host.run(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is not an AlertDialog or is no longer showing, as when the
        // tap brought no new dialog and the old one was dismissed.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /**
     * Two overloads because Activity and Dialog have no common type that declares findViewById.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
