/*
 * Tests what WelcomeActivity asks of the OlderServer rule at start: a version check that runs only
 * on Wi-Fi, and a welcome image that is downloaded, kept with its time, and shown from the next
 * start on. Each start builds the screen through setup. dialogOf then waits in a fixed order:
 * first the server's last request, then rounds of main-looper idling so the reply callbacks run,
 * then a jump past the screen's 2 s. Only after that does it read the latest dialog.
 * startAndDialog clears earlier dialogs first, so a null result means this start showed none.
 */
package com.garrenia.xuanwheel.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.garrenia.xuanwheel.OlderServer;
import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.utils.BlackPre;
import com.oblebex.xuanwheel.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import com.garrenia.xuanwheel.Screens;

import static com.garrenia.xuanwheel.Screens.next;
import static com.garrenia.xuanwheel.Screens.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the start asks of the account server: a newer version, a newer welcome image. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeServerTest {

    /**
     * Prefix of the screenshot files this class saves.
     */
    private static final String SCREENS = Screens.DIR + "accounts-";

    @Rule
    public OlderServer server = new OlderServer();

    @Test
    public void theUpdateIsOfferedOnWifiOnlyWhenTheServerHasANewerVersion() throws Exception {
        // the app is 1.0; on a mobile network it does not ask
        server.start("1.1");
        // No network type has been set yet, so the start should stop at the welcome request and
        // show no dialog.
        assertNull(startAndDialog("/app/welcome"));
        // A count of zero proves the version check was skipped, not merely answered with "up to
        // date".
        assertEquals(0, server.count("/app/version"));

        // The Wi-Fi network stays in place for the rest of this test, so the later starts ask for
        // the version too.
        network(ConnectivityManager.TYPE_WIFI);
        WelcomeActivity welcome = welcome();
        // The string is the line the server is expected to print for this request; dialogOf waits
        // for it before reading the dialog.
        AlertDialog offer = dialogOf("version 1.0, latest 1.1: update offered");
        assertTrue(offer.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.new_grade),
                shadowOf(offer).getMessage().toString());
        save(welcome, SCREENS + "9-update-offer.png");
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, so idling runs it before the next screen
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // the link opens in the browser and the app goes on to login
        next(welcome, LoginActivity.class);
        // The browser intent is read only after next has handled the move to login.
        Intent link = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://wheelapp.example/upgrade/XuanWheel-1.1.apk", link.getDataString());

        // Restarting with the app's own version checks the other branch: an equal version offers
        // nothing.
        server.stop();
        server.start("1.0");
        assertNull(startAndDialog("version 1.0, latest 1.0: up to date"));
    }

    @Test
    public void theServersWelcomeImageIsKeptAndShownFromTheNextStart() throws Exception {
        // A solid 90 by 160 blue image is written into the server's folder before start, so the
        // server has it to serve.
        Bitmap blue = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(new File(server.folder(), "welcome.png"))) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.start(null);
        next(welcome(), LoginActivity.class);
        // The first start saves the downloaded image under the app's common path.
        assertTrue(new File(Constant.FILE_COMMON_PATH + Constant.WELCOME_IMG_NAME).isFile());
        // the image's time is kept, so the next start only asks whether there is a newer one
        String time = String.valueOf(new File(server.folder(), "welcome.png").lastModified() / 1000);
        assertEquals(time, BlackPre.getWelcomeTimeout(RuntimeEnvironment.getApplication()
                .getSharedPreferences("blackbox", Context.MODE_PRIVATE)));

        WelcomeActivity again = welcome();
        // The second start shows the kept file: the centre pixel (45, 80) of the 90 by 160 image
        // must still be blue. The margins allow for scaling and PNG rounding.
        Bitmap shown = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.welcome_img)).getDrawable()).getBitmap();
        int pixel = shown.getPixel(45, 80);
        assertTrue(Color.red(pixel) < 16 && Color.green(pixel) < 16 && Color.blue(pixel) > 240);
        save(again, SCREENS + "10-welcome-image.png");
        next(again, LoginActivity.class);
        // One GET over both starts shows the second start used the kept file rather than
        // downloading again.
        assertEquals(1, server.count("GET http://server.example/welcome/welcome.png"));
        // Deleted so the image does not carry into later tests.
        new File(Constant.FILE_COMMON_PATH + Constant.WELCOME_IMG_NAME).delete();
    }

    /**
     * Launcher intent, with create, start and resume run by setup.
     */
    private static WelcomeActivity welcome() {
        return Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** Starts the app and returns the dialog it shows before it moves on to login, if any. */
    private AlertDialog startAndDialog(String lastRequest) throws InterruptedException {
        // Without the reset, getLatestAlertDialog could return a dialog from an earlier start.
        ShadowAlertDialog.reset();
        WelcomeActivity welcome = welcome();
        AlertDialog dialog = dialogOf(lastRequest);
        next(welcome, LoginActivity.class);
        return dialog;
    }

    /** The dialog the screen shows after its 2 s, once the server has had the last request. */
    private AlertDialog dialogOf(String lastRequest) throws InterruptedException {
        // The server is given the last request this start makes before any idling begins.
        server.printed(lastRequest);
        // Twenty rounds of idling plus 25 ms sleeps give the server thread about 500 ms of real
        // time, and let each posted reply run on the main looper.
        for (int i = 0; i < 20; i++) {
            // the reply's callback runs before the screen's clock moves on
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // 2100 ms moves the clock past the screen's 2 s wait, with 100 ms to spare, so the dialog
        // or the move to login has happened.
        Host.run(2100);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is reported connected and available, with only its type varying.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
