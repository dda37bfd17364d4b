/*
 * Shared helpers for the Robolectric tests of the app under com.oblebex. run() advances the paused
 * main looper in 50 ms steps and sleeps between them, so worker threads get real time; waitFor()
 * and nextActivity() are built on it. startApp() points FileUtil at this test's files, grants
 * storage, opens the splash through open() and follows it to MainActivity. open() records every
 * controller so that closeAll() can destroy them after a test. forgetWheels() clears the Bluetooth
 * manager that lives across tests. The touch, draw and save helpers feed events and drawing
 * passes, and the picture helpers read the pages of the main screen.
 */
package com.oblebex.xuanwheel;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oblebex.xuanwheel.feature.SplashActivity;
import com.oblebex.xuanwheel.feature.main.MainActivity;
import com.oblebex.xuanwheel.framework.BaseAdapter;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.utils.Constants;
import com.oblebex.xuanwheel.utils.FileUtil;
import com.oblebex.xuanwheel.utils.bluetooth.VKBluetoothManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.wheel.Wheel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests need of the host: running the main looper while the app's own threads work,
 * starting the app and following a screen to the next one it starts, the wheels, touches, and
 * PNGs of the screens.
 */
public final class Host {

    /** The screens open() opened, for closeAll(). */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    /**
     * No instances: every helper is static.
     */
    private Host() {
    }

    /** Runs the main looper for a while, giving the app's timers and worker threads real time too. */
    public static void run(int millis) {
        // The step count is millis / 50, rounded down: run(100) makes two steps, run(30) none.
        // Each step idles 50 ms of looper time but sleeps only 25 ms of wall time.
        for (int i = 0; i < millis / 50; i++) {
            // Advances the looper clock by 50 ms and runs every task that falls due in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the app until the condition holds, failing after the given time. */
    public static void waitFor(BooleanSupplier condition, int millis) {
        // The condition is checked before each run(100), so one already true costs nothing. The
        // count is in looper time: with 1000, a condition still false fails on the eleventh check,
        // at 1000.
        for (int waited = 0; !condition.getAsBoolean(); waited += 100) {
            assertTrue("waited " + millis + " ms", waited < millis);
            run(100);
        }
    }

    /** The next activity the screen starts, waiting up to 10 s for it; null if none. */
    public static Intent nextActivity(Activity activity) {
        // 100 tries of run(100): 10 s of looper time, about 5 s of wall time, since each run(100)
        // sleeps twice for 25 ms.
        for (int i = 0; i < 100; i++) {
            // getNextStartedActivity takes the intent off Robolectric's queue, so a later call
            // does not see it again.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            run(100);
        }
        return null;
    }

    /** The first view of the given type below the view, depth first. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The view itself counts, so asking for a type the view already has returns that view.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            // Children are searched in index order, each one's whole subtree before the next
            // sibling.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Grants the storage permissions the splash screen asks for. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Switches Bluetooth on and grants the location permission that a scan needs. */
    public static void bluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Switches the wheel on and saves it as the one to reconnect in the slot (Constants.FRONT_AUTO, REAR_AUTO). */
    public static void saveWheel(String slot, Wheel wheel) {
        // The address goes under the slot key in the app's preferences. apply() writes to disk
        // later, but the in-memory preferences already hold it when the app reads them.
        wheel.switchOn();
        App.getPreference().edit().putString(slot, wheel.device.getAddress()).apply();
    }

    /** Leaves no scan running and no wheel in a slot: the manager outlives a test. */
    public static void forgetWheels() {
        // The manager is a singleton, so without this a scan or a peripheral from one test would
        // still be there in the next.
        VKBluetoothManager.getInstance().stopScan();
        VKBluetoothManager.getInstance().firstPeripheral = null;
        VKBluetoothManager.getInstance().secondPeripheral = null;
    }

    /** Starts the app from the launcher with storage granted; returns the main screen the splash opens. */
    public static MainActivity startApp() throws Exception {
        // Robolectric keeps the app's classes from one test to the next, so FileUtil's folders, fixed
        // when the class loads, are pointed at this test's files as a new process would find them.
        FileUtil.PATH = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath();
        FileUtil.PATH_IMAGE = FileUtil.PATH + "/image";
        FileUtil.PATH_GIF = FileUtil.PATH + "/gif";
        FileUtil.PATH_DIY = FileUtil.PATH + "/diy";
        // Granted before the splash opens, since it asks for these permissions as it starts.
        grantStorage();
        // setClass names SplashActivity in the component, which open() loads by class name.
        Activity splash = open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // nextActivity waits for the splash to start the main screen; if it never does, the null
        // intent makes open() throw.
        return (MainActivity) open(nextActivity(splash));
    }

    /** startApp() with Bluetooth on and both wheels on and saved, as if connected before. */
    public static MainActivity startAppWithWheels(Wheel front, Wheel rear) throws Exception {
        // Bluetooth and both saved wheels are in place before startApp(), since the main screen
        // reconnects saved wheels as it opens.
        bluetoothOn();
        saveWheel(Constants.FRONT_AUTO, front);
        saveWheel(Constants.REAR_AUTO, rear);
        return startApp();
    }

    /** Opens the screen the intent names, as the system would; closeAll() destroys it. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        // The intent must name a component, since its class is loaded by name. setup() takes the
        // activity through create, start, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Destroys the screens open() opened, taking their views off the window and so off the EventBus. */
    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : OPENED) {
            // Paused, stopped, then destroyed, in the order the screens were opened.
            controller.pause().stop().destroy();
        }
        // Emptied so the next test starts with no screens recorded.
        OPENED.clear();
    }

    /** Stops the screen and hides its window, as a phone does while another screen is on top. */
    public static void stop(ActivityController<? extends Activity> screen) {
        // Pause comes before stop, the lifecycle order; the decor view is hidden once the screen
        // is stopped.
        screen.pause().stop().get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
    }

    /** Brings a stopped screen back to the top, its window shown again. */
    public static void restart(ActivityController<? extends Activity> screen) {
        // visible() after resume shows the window again, the reverse of stop().
        screen.restart().resume().visible();
    }

    /** Taps the view and runs a frame: ButterKnife drops a second click within one frame. */
    public static void click(View view) {
        view.performClick();
        // 100 ms of looper time is two run() steps.
        run(100);
    }

    /** Sends the view one event of the touch that went down at the given time. */
    public static void touch(View view, int action, float x, float y, long down) {
        // The event carries the touch's down time and the current uptime as its event time, with
        // no meta state. It is recycled after dispatch because obtain() takes it from a pool.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Long-presses (x, y) of the view and moves the finger by (dx, dy); returns the down time for lift(). */
    public static long longPressAndMove(View view, float x, float y, float dx, float dy) {
        // This down time is reused by every event of the gesture and returned for lift().
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, down);
        // held long enough to pick up what is there, then ten steps, the window drawn after each
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        for (int i = 1; i <= 10; i++) {
            // Step i puts the finger i tenths of the way: with dx 100 the moves reach x + 10, x +
            // 20 and so on up to x + 100.
            touch(view, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, down);
            // 20 ms per step, so the move lasts 200 ms of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            draw(view.getRootView());
        }
        return down;
    }

    /** Lifts the finger at (x, y) of the view and draws the window. */
    public static void lift(View view, float x, float y, long down) {
        // The same down time as the press, so the view sees the end of that gesture.
        touch(view, MotionEvent.ACTION_UP, x, y, down);
        draw(view.getRootView());
    }

    /** A drawing pass of the view into a bitmap; drag helpers and sliding pages move in it. */
    public static Bitmap draw(View view) {
        // The bitmap takes the view's laid-out size, so a view not yet laid out, with width or
        // height zero, makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves a PNG of the view (for a screen, its decor view) as NAME.png in screens.dir, target/screens by default. */
    public static void save(View view, String name) throws IOException {
        // The screens.dir system property overrides the folder. mkdirs() makes it on first use,
        // and a shot of the same name is overwritten.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            draw(view).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Writes a 48 px PNG of one colour, as a picture a user could have. */
    public static void png(File file, int color) throws IOException {
        // 48 by 48, filled with the one colour. Parent folders are made first, so a path inside a
        // new folder works.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Picks the main screen's tab and lets its page load. */
    public static void selectTab(MainActivity main, int position) {
        // Uses the first TabLayout in the window; the position is the tab's index.
        find(main.getWindow().getDecorView(), TabLayout.class).getTabAt(position).select();
        run(500);
    }

    /** The list of the main screen's page. */
    public static RecyclerView list(MainActivity main, Class<? extends Fragment> page) {
        // The first fragment of the page's class gives its first RecyclerView; a page that was
        // never added fails with the class in the message.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return find(fragment.getView(), RecyclerView.class);
            }
        }
        throw new AssertionError(page + " not shown");
    }

    /** The pictures the list of the main screen's page holds, empty padding cells included. */
    @SuppressWarnings("unchecked")
    public static List<LocalPicture> pictures(MainActivity main, Class<? extends Fragment> page) {
        // Read from the adapter's values, not from the rows on screen.
        return ((BaseAdapter<LocalPicture>) list(main, page).getAdapter()).getValueList();
    }

    /** The paths of the pictures. */
    public static List<String> paths(List<LocalPicture> pictures) {
        List<String> paths = new ArrayList<>();
        for (LocalPicture picture : pictures) {
            // Padding cells keep their place in the list, as null paths.
            paths.add(picture.getPath());
        }
        return paths;
    }

    /** The file names of the pictures, empty padding cells left out. */
    public static List<String> names(List<LocalPicture> pictures) {
        List<String> names = new ArrayList<>();
        for (LocalPicture picture : pictures) {
            if (picture.getPath() != null) {
                // Only the file name is kept, so a path such as dir/image/a.png gives a.png.
                names.add(new File(picture.getPath()).getName());
            }
        }
        return names;
    }
}
