/*
 * Drives the app from a plain JVM: main puts the launcher choice and an optional proxy into system
 * properties, then has JUnit run Host.start alone under Robolectric, which reads them back inside
 * its sandbox. start builds the first activity and walks screen by screen: it saves a picture,
 * idles the main looper until that activity starts another, then builds the started one from its
 * intent. When nothing follows, it reports the last screen, and the process exits 0 only if that
 * test passed.
 */
package com.oblebex.xuanwheel.example;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.oblebex.xuanwheel.App;
import com.oblebex.xuanwheel.feature.SplashActivity;
import com.oblebex.xuanwheel.framework.BaseAdapter;
import com.oblebex.xuanwheel.model.bean.LocalPicture;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: launches the launcher activity as a phone would,
 * lets its timer and the main looper run, follows each started activity, writes a PNG of every
 * screen it reaches to target/screens/ and prints what the main screen holds.
 * Run it with: mvn -q test-compile exec:exec
 */
public class StartApp {

    /**
     * args[0] names the launcher to start: "splash" (the current app) or "welcome" (the older screens);
     * args[1], if given, is the port of the older screens' server stand-in, reached as their proxy.
     */
    public static void main(String[] args) {
        // The proxy is set only for a non-empty second argument, and before the run, so every
        // HttpURLConnection the app opens in the sandbox already sees it; HttpUtil reads the same
        // properties.
        if (args.length > 1 && !args[1].isEmpty()) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", args[1]);
        }
        // a system property, as the Robolectric sandbox loads its own copy of this class
        System.setProperty("start", args.length > 0 ? args[0] : "splash");
        // Request.method runs just this one test method; failures come back in the Result instead
        // of being thrown.
        Result result = new JUnitCore().run(Request.method(Host.class, "start"));
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The qualifiers give a 360x640 dp screen at xhdpi, two pixels per dp, so 720x1280 pixels;
     * NATIVE graphics makes draw() paint real pixels into the saved bitmaps.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(application = App.class, qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {

        @Test
        public void start() throws Exception {
            // a phone with its storage mounted, whose user allowed the permissions the app asks for
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Granted up front so the app's permission checks pass without a dialog that nothing
            // here could answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION);
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            // Any value but welcome, including the default splash, starts SplashActivity; the
            // welcome class is looked up by name.
            Class<? extends Activity> first = "welcome".equals(System.getProperty("start"))
                    ? activityClass("com.garrenia.xuanwheel.activitys.WelcomeActivity") : SplashActivity.class;
            // setup() takes the activity through create, start and resume and makes it visible, so
            // its views exist before the first picture.
            Activity activity = Robolectric.buildActivity(first, launcher).setup().get();
            for (int screen = 0; activity != null; screen++) {
                saveScreen(activity, screen + "-" + activity.getClass().getSimpleName());
                Intent next = waitForNextActivity(activity);
                // No started activity within the wait marks the screen the app settles on, so it
                // is reported and the walk stops.
                if (next == null) {
                    printScreen(activity, screen);
                    break;
                }
                // Only the class the intent names is built, with that intent as its own, so the
                // intent must carry an explicit component.
                activity = Robolectric.buildActivity(activityClass(next.getComponent().getClassName()), next)
                        .setup().get();
            }
        }

        /**
         * Runs the main looper and gives the app's own timers real time until the screen starts
         * another activity, or 10 s have passed.
         */
        private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
            // Each of the 100 rounds moves the looper clock 100 ms, then sleeps 100 ms of real
            // time for work on other threads. A 2 s delay posted on the main looper therefore
            // fires in round 20, and the whole wait spans 10 s of looper time and at least 10 s of
            // real time.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    return next;
                }
                Thread.sleep(100);
            }
            return null;
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(String name) throws ClassNotFoundException {
            return (Class<? extends Activity>) Class.forName(name);
        }

        /**
         * Five rounds of 200 ms on the looper clock and 100 ms of sleep give animations 1 s of
         * looper time and other threads half a second before the whole decor view is drawn at its
         * laid-out size and written as name.png.
         */
        private static void saveScreen(Activity activity, String name) throws IOException, InterruptedException {
            // lets running animations, such as a page scroll, and picture loads on their own threads
            // finish
            for (int i = 0; i < 5; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(100);
            }
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The screens.dir property, when set, replaces the default folder.
            File dir = new File(System.getProperty("screens.dir", "target/screens"));
            dir.mkdirs();
            File file = new File(dir, name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + file);
        }

        /**
         * Prints each page of the screen with the pictures its grid lists, and saves a PNG of each
         * tab picked in turn.
         */
        private static void printScreen(Activity activity, int screen) throws IOException, InterruptedException {
            System.out.println("main screen: " + activity.getClass().getName());
            // Tabs and fragment lists are looked for only in a FragmentActivity; any other final
            // screen gets just its class name printed.
            if (!(activity instanceof FragmentActivity)) {
                return;
            }
            // The first TabLayout in a depth-first walk of the window; with none, the loop below
            // does nothing.
            TabLayout tabs = findView(activity.getWindow().getDecorView(), TabLayout.class);
            for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
                // Each tab is selected before its capture, giving files such as 2-<class>-tab0,
                // -tab1, in tab order; the last tab stays selected for the listing below.
                tabs.getTabAt(i).select();
                saveScreen(activity, screen + "-" + activity.getClass().getSimpleName() + "-tab" + i);
            }
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (!fragment.getClass().getName().startsWith("com.oblebex")) {
                    continue;
                }
                // A fragment without a view gives null here, since findView matches nothing for
                // null, and its line then ends after the colon.
                RecyclerView list = findView(fragment.getView(), RecyclerView.class);
                StringBuilder line = new StringBuilder("  tab " + fragment.getClass().getSimpleName() + ":");
                // Only a BaseAdapter exposes its values; the line gets the file name of each
                // LocalPicture that has a path, e.g. "  tab <class>: a.png b.png", and other
                // values are skipped.
                if (list != null && list.getAdapter() instanceof BaseAdapter) {
                    for (Object value : ((BaseAdapter<?>) list.getAdapter()).getValueList()) {
                        if (value instanceof LocalPicture && ((LocalPicture) value).getPath() != null) {
                            line.append(' ').append(new File(((LocalPicture) value).getPath()).getName());
                        }
                    }
                }
                System.out.println(line);
            }
        }

        /**
         * Depth-first, parent before children and children in index order. It returns the first
         * view of the type, which may be the start view itself, or null when there is none or the
         * start is null.
         */
        private static <T extends View> T findView(View view, Class<T> type) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    T found = findView(((ViewGroup) view).getChildAt(i), type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
