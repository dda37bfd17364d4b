/*
 * Runs the whole app with two saved wheels, one of each kind, and checks what each Wheel object
 * records as received. Each test starts from the main activity with both wheels connected and acts
 * through the UI: it drags or taps picture cells, answers dialogs and clicks the wheel slots. It
 * then waits for the banner or dialog the app shows. Finally it filters the wheel's recorded
 * frames by type and compares their payloads with what ImageProcessor makes from the same file.
 * Timeouts, refusals, a deleted file and a disconnection come from setting the wheel's flags,
 * removing the file or clicking a slot before or during a send. The helpers share mMain, and
 * dragAndWait and shown pass the screen to Host.save under names built from their screen argument.
 */
package com.oblebex.xuanwheel.feature.main.send;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrenia.xuanwheel.R;
import com.oblebex.xuanwheel.Host;
import com.oblebex.xuanwheel.feature.Setting.SettingActivity;
import com.oblebex.xuanwheel.feature.main.MainActivity;
import com.oblebex.xuanwheel.feature.main.diy.DiyFragment;
import com.oblebex.xuanwheel.feature.main.gif.GifFragment;
import com.oblebex.xuanwheel.feature.main.recent.RecentFragment;
import com.oblebex.xuanwheel.feature.main.scan.ScanActivity;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.utils.GifParser;
import com.oblebex.xuanwheel.utils.ImageProcessor;
import com.oblebex.xuanwheel.utils.FileUtil;
import com.oblebex.xuanwheel.utils.bluetooth.VKBluetoothManager;
import com.oblebex.xuanwheel.utils.bluetooth.VKPeripheral;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.wheel.Wheel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Sending pictures from the main screen to a legacy front wheel and a fast rear wheel, the
 * stand-ins of stubs/test, both saved so that the app connects them when it starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendPictureTest {

    /**
     * The colour order expected in the rear wheel's bytes; every fast-wheel comparison below
     * builds its expected data with it.
     */
    private static final int[] RGB = {0, 1, 2};

    private final Wheel mFront = Wheel.legacy("00:11:22:33:44:55", "XuanWheel");
    private final Wheel mRear = Wheel.fast("00:11:22:33:44:66", "FastWheel");
    private MainActivity mMain;

    @Before
    public void startWithBothWheels() throws Exception {
        // The wheels are saved before the app starts so it connects them itself, and every test
        // assumes both are connected once this method returns.
        mMain = Host.startAppWithWheels(mFront, mRear);
        Host.run(600);
    }

    @After
    public void closeAndForgetTheWheels() {
        // Forgetting the saved wheels keeps the next test from starting with wheels left over from
        // this one.
        Host.closeAll();
        Host.forgetWheels();
    }

    @Test
    public void stillDraggedOntoTheLegacyFrontWheelArrivesWhole() throws Exception {
        LocalPicture picture = dragAndWait(DiyFragment.class, "xw_red_circle.png", R.id.bicycle_left_wheel_view,
                "still-front");
        // A frame's data is the payload only, so it compares directly with the 3240 bytes of
        // parseBitmap.
        List<Wheel.Frame> frames = frames(mFront, 0x30);
        assertEquals(1, frames.size());
        assertArrayEquals(ImageProcessor.parseBitmap(bitmap(picture), false), frames.get(0).data);
        shown(picture, R.id.bicycle_left_wheel_tv, VKBluetoothManager.getInstance().firstPeripheral, "still-front");
    }

    @Test
    public void stillDraggedOntoTheFastRearWheelArrivesWhole() throws Exception {
        LocalPicture picture = dragAndWait(DiyFragment.class, "xw_blue_square.png", R.id.bicycle_right_wheel_view,
                "still-rear");
        List<Wheel.Frame> frames = frames(mRear, 0x30);
        assertEquals(1, frames.size());
        // one picture: 00 01 00, then the picture
        byte[] data = frames.get(0).data;
        // The same index 0, total 1 and delay 0 that lead a fast static frame.
        assertArrayEquals(new byte[]{0, 1, 0}, Arrays.copyOf(data, 3));
        assertArrayEquals(ImageProcessor.parseBitmap_fastwheel(bitmap(picture), RGB, false),
                Arrays.copyOfRange(data, 3, data.length));
        shown(picture, R.id.bicycle_right_wheel_tv, VKBluetoothManager.getInstance().secondPeripheral, "still-rear");
    }

    @Test
    public void gifDraggedOntoEachWheelArrivesFrameByFrame() throws Exception {
        // The front wheel goes first; the rear drag later waits for this banner to go before
        // looking for its own.
        LocalPicture gif = dragAndWait(GifFragment.class, "xw_blink.gif", R.id.bicycle_left_wheel_view, "gif-front");
        GifParser parser = new GifParser();
        parser.init();
        parser.read(new FileInputStream(gif.getPath()));
        parser.decodeImageData();
        List<Bitmap> pictures = parser.getBitmapList();
        // The second frame's delay, divided by 100 into the tenths the command builder sends.
        int delay = parser.getDelay(1) / 100;
        assertEquals(3, pictures.size());
        // legacy: the delay, the frame count, then each frame with its index
        assertArrayEquals(new byte[]{0, (byte) delay}, frames(mFront, 0x90).get(0).data);
        assertArrayEquals(new byte[]{0, 3}, frames(mFront, 0x31).get(0).data);
        List<Wheel.Frame> legacy = frames(mFront, 0x32);
        assertEquals(3, legacy.size());
        for (int i = 0; i < 3; i++) {
            // The first payload byte is the frame index, and the 3240 picture bytes follow it.
            assertEquals(i, legacy.get(i).data[0]);
            assertArrayEquals(ImageProcessor.parseBitmap(copy(pictures.get(i)), false),
                    Arrays.copyOfRange(legacy.get(i).data, 1, 3241));
        }
        shown(gif, R.id.bicycle_left_wheel_tv, VKBluetoothManager.getInstance().firstPeripheral, "gif-front");

        dragAndWait(GifFragment.class, "xw_blink.gif", R.id.bicycle_right_wheel_view, "gif-rear");
        // fast: each frame carries its index, the frame total and the delay
        List<Wheel.Frame> fast = frames(mRear, 0x31);
        assertEquals(3, fast.size());
        for (int i = 0; i < 3; i++) {
            // Fast GIF frames carry the index, the total 3 and the delay in their first three
            // bytes, then the 3240 picture bytes.
            assertArrayEquals(new byte[]{(byte) i, 3, (byte) delay}, Arrays.copyOf(fast.get(i).data, 3));
            assertArrayEquals(ImageProcessor.parseBitmap_fastwheel(copy(pictures.get(i)), RGB, false),
                    Arrays.copyOfRange(fast.get(i).data, 3, 3243));
        }
        shown(gif, R.id.bicycle_right_wheel_tv, VKBluetoothManager.getInstance().secondPeripheral, "gif-rear");
    }

    @Test
    public void silentWheelsTimeOutAndAFreeSlotOpensTheScan() throws Exception {
        mFront.silent = true;
        mRear.silent = true;
        // click mode: a tap on a picture asks for the wheel
        slideToTab(3);
        // The negative button picks the front wheel: the deleted-file test checks mFront after
        // pressing it.
        tapAndPick(cell(DiyFragment.class, "xw_red_circle.png"), DialogInterface.BUTTON_NEGATIVE);
        Dialog asked = ShadowDialog.getLatestDialog();
        // Waits for a dialog other than the wheel picker, which is the timeout error.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != asked, 10000);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mMain.getResources().getStringArray(R.array.Legacy_wheel_time_out)[0],
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        Host.save(error.getWindow().getDecorView(), "timeout-front");
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // a fast wheel that keeps silent is offered a slower speed from the third time on
        slideToTab(2);
        // The first two silent sends show the plain timeout, and the third shows the offer of a
        // slower sending speed instead.
        String[] texts = {mMain.getResources().getStringArray(R.array.Fast_wheel_time_out)[1],
                mMain.getResources().getStringArray(R.array.Fast_wheel_time_out)[1],
                mMain.getResources().getStringArray(R.array.Fast_wheel_change_sending_speed)[1]};
        for (String text : texts) {
            tapAndPick(cell(GifFragment.class, "xw_blink.gif"), DialogInterface.BUTTON_POSITIVE);
            Host.waitFor(() -> find(mMain.getWindow().getDecorView(), text) != null, 5000);
            // After every send but the last, waits for the bar to go so the next wait cannot match
            // the old one; the last bar must stay so its action can be clicked. Comparing
            // references works because texts[2] holds different text from the other two.
            if (text != texts[2]) {
                Host.waitFor(() -> find(mMain.getWindow().getDecorView(), text) == null, 5000);
            }
        }
        Host.run(200);
        Host.save(mMain.getWindow().getDecorView(), "timeout-rear");
        // The message and the action button are children of the same bar view, so the message's
        // parent holds the action.
        View bar = (View) find(mMain.getWindow().getDecorView(), texts[2]).getParent();
        bar.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent speed = Host.nextActivity(mMain);
        assertEquals(5, speed.getIntExtra("task", 0));
        Activity setting = Host.open(speed);
        assertEquals(SettingActivity.class, setting.getClass());
        Host.run(600);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.fast_wheel_setting_seekbar).isShown());

        // the rear wheel disconnected, a picture sent to it opens the scan
        mMain.findViewById(R.id.bicycle_right_wheel_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clicking the rear slot and confirming disconnects the rear wheel; with its slot free, a
        // send to it opens the scan screen instead.
        Host.run(300);
        tapAndPick(cell(GifFragment.class, "xw_blink.gif"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(ScanActivity.class.getName(), Host.nextActivity(mMain).getComponent().getClassName());
    }

    @Test
    public void aPictureWhoseFileIsGoneIsNotSent() {
        slideToTab(3);
        // The cell is found before the file is deleted, so the tap sends a listed picture whose
        // file is gone.
        View cell = cell(DiyFragment.class, "xw_red_circle.png");
        new File(FileUtil.PATH_IMAGE, "xw_red_circle.png").delete();
        tapAndPick(cell, DialogInterface.BUTTON_NEGATIVE);
        Host.run(500);
        // No still command (type 0x30) reached the front wheel.
        assertTrue(frames(mFront, 0x30).isEmpty());
    }

    @Test
    public void aGifTheFastWheelRefusesOrThatADisconnectionCutsTimesOutNoMore() {
        String timeout = mMain.getResources().getStringArray(R.array.Fast_wheel_time_out)[1];
        View screen = mMain.getWindow().getDecorView();
        slideToTab(2);
        // the wheel does not take the first frame: the user is told once
        mRear.refuses = true;
        tapAndPick(cell(GifFragment.class, "xw_blink.gif"), DialogInterface.BUTTON_POSITIVE);
        Host.waitFor(() -> find(screen, mMain.getString(R.string.receive_failed)) != null, 5000);
        // The wait makes sure that a refused frame is not followed later by a timeout message as
        // well.
        Host.run(2500);
        assertNull(find(screen, timeout));

        // a silent wheel disconnected while its first frame waits for the answer
        mRear.refuses = false;
        mRear.silent = true;
        tapAndPick(cell(GifFragment.class, "xw_blink.gif"), DialogInterface.BUTTON_POSITIVE);
        // After 1000, the first frame is still waiting for an answer when the rear wheel is
        // disconnected.
        Host.run(1000);
        mMain.findViewById(R.id.bicycle_right_wheel_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(2500);
        assertNull(find(screen, timeout));
    }

    @Test
    public void fastWheelTakesACommandOnce() {
        // One angle change must give exactly one 0x32 command on the rear wheel, with no repeats.
        VKBluetoothManager.getInstance().secondPeripheral.changeAngle(90);
        Host.run(200);
        assertEquals(1, frames(mRear, 0x32).size());
    }

    /**
     * Drags the picture from its tab onto the wheel slot and waits for the wheel's "received"
     * banner, saving the screen while it is sent.
     */
    private LocalPicture dragAndWait(Class<? extends Fragment> page, String name, int slot, String screen)
            throws Exception {
        String received = mMain.getString(R.string.receive_succeed);
        // Any banner left from an earlier send is waited out first, so the final wait sees this
        // send's banner.
        Host.waitFor(() -> find(mMain.getWindow().getDecorView(), received) == null, 5000);
        slideToTab(page == DiyFragment.class ? 3 : 2);
        View cell = cell(page, name);
        RecyclerView list = Host.list(mMain, page);
        LocalPicture picture = Host.pictures(mMain, page).get(list.getChildAdapterPosition(cell));
        int[] from = new int[2];
        int[] to = new int[2];
        cell.getLocationOnScreen(from);
        mMain.findViewById(slot).getLocationOnScreen(to);
        // The cell's centre, in the coordinates of the list the gesture is given to.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        // the long press picks the picture up, then it follows the finger over the wheel
        long down = Host.longPressAndMove(list, x, y, to[0] - from[0], to[1] - from[1]);
        // The down time from the press is passed on so the lift ends the same gesture.
        Host.lift(list, x + to[0] - from[0], y + to[1] - from[1], down);
        Host.run(500);
        Host.save(mMain.getWindow().getDecorView(), screen + "-sending");
        Host.waitFor(() -> find(mMain.getWindow().getDecorView(), received) != null, 15000);
        return picture;
    }

    /** The picture is on the slot, the ring went full and the Recent tab lists it first. */
    private void shown(LocalPicture picture, int label, VKPeripheral wheel, String screen) throws Exception {
        // Progress must reach 100, and the slot's label is hidden once a picture is on it.
        assertEquals(100, wheel.getLoadProgress());
        assertEquals(View.GONE, mMain.findViewById(label).getVisibility());
        Host.save(mMain.getWindow().getDecorView(), screen + "-sent");
        slideToTab(0);
        // the first value is the cell below the "+" cell; the newest comes next, right of "+"
        assertEquals(picture.getPath(), Host.pictures(mMain, RecentFragment.class).get(1).getPath());
        Host.save(mMain.getWindow().getDecorView(), screen + "-recent");
    }

    private static void tapAndPick(View cell, int wheelButton) {
        cell.performClick();
        Host.run(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(wheelButton).performClick();
        Host.run(200);
    }

    /**
     * Keeps the wheel's frames of one type in the order they arrived.
     */
    private static List<Wheel.Frame> frames(Wheel wheel, int type) {
        List<Wheel.Frame> frames = new ArrayList<>();
        for (Wheel.Frame frame : wheel.frames) {
            if (frame.type == type) {
                frames.add(frame);
            }
        }
        return frames;
    }

    private static Bitmap bitmap(LocalPicture picture) {
        return copy(BitmapFactory.decodeFile(picture.getPath()));
    }

    /**
     * A mutable ARGB_8888 copy, the config in which both test classes build their expected
     * layouts.
     */
    private static Bitmap copy(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Picks the tab and lets the pages slide, which they do as the screen is drawn. */
    private void slideToTab(int position) {
        Host.find(mMain.getWindow().getDecorView(), TabLayout.class).getTabAt(position).select();
        for (int i = 0; i < 10; i++) {
            Host.run(50);
            Host.draw(mMain.getWindow().getDecorView());
        }
    }

    /** The cell of the page that shows the named picture. */
    private View cell(Class<? extends Fragment> page, String name) {
        RecyclerView list = Host.list(mMain, page);
        // Only attached children are searched, so the named picture must be on screen; a child
        // with a null path is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            String path = Host.pictures(mMain, page).get(list.getChildAdapterPosition(list.getChildAt(i))).getPath();
            if (path != null && new File(path).getName().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    /** The text view below the view that shows the text, or null. */
    private static TextView find(View view, String text) {
        // Depth first: the first match in child order is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
