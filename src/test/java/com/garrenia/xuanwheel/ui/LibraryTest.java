/*
 * Drives the picture library of the main screen through Robolectric. Each test empties both
 * picture folders and stores an account. open() then walks from the launcher screen into
 * HostActivity and keeps its grid, which choose() and cell() act on by adapter position. The tests
 * cover four flows: adding a gallery photo through the media picker and PictureProcessActivity,
 * merging chosen pictures into a GIF, uploading one to the local OlderServer, and using the side
 * menu's buy list and data screen. save() writes a PNG at each step under names that begin with
 * SCREENS.
 */
package com.garrenia.xuanwheel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrenia.xuanwheel.OlderServer;
import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.activitys.HostActivity;
import com.garrenia.xuanwheel.activitys.PictureProcessActivity;
import com.garrenia.xuanwheel.activitys.WelcomeActivity;
import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.utils.AccountPreferenceUtils;
import com.garrenia.xuanwheel.utils.GifParseHelper;
import com.oblebex.xuanwheel.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import com.garrenia.xuanwheel.Screens;

import static com.garrenia.xuanwheel.Screens.next;
import static com.garrenia.xuanwheel.Screens.save;
import static com.garrenia.xuanwheel.Screens.tap;
import static com.garrenia.xuanwheel.Screens.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picture library on the main screen, reached from the launcher as a signed-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {

    /**
     * Prefix of every screenshot this class writes; the digit after it, 1 to 9, orders the shots
     * across all four tests.
     */
    private static final String SCREENS = Screens.DIR + "library-";

    /**
     * Started only by the upload and menu tests. The menu test first writes buy.properties into
     * the server's folder, so the list it checks has known items.
     */
    @Rule
    public OlderServer server = new OlderServer();

    /**
     * Both fields are set by open(), so every test calls open() before touching host or grid.
     */
    private HostActivity host;
    private GridView grid;

    /**
     * Runs before each test: with external storage mounted, the folders are removed so no picture
     * from an earlier test shows, and an account is stored so the launcher leads into
     * HostActivity.
     */
    @Before
    public void signedInWithoutLibrary() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Files go before their folder, since File.delete() removes a directory only when it is
        // empty.
        for (String dir : new String[] {Constant.IMG_PATH, Constant.IMG_PRO_PATH}) {
            File[] files = new File(dir).listFiles();
            // listFiles() returns null when the folder does not exist, as on a first run, so the
            // null check skips the loop instead of failing.
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
            new File(dir).delete();
        }
        AccountPreferenceUtils.setAccountParam(RuntimeEnvironment.getApplication()
                .getSharedPreferences(AccountPreferenceUtils.FILE_NAME, Context.MODE_PRIVATE).edit(),
                "13800000000", "secret", null);
    }

    @Test
    public void aGalleryPictureJoinsTheBundledOnesFirstAndGoesWithItsProcessedCopy() throws IOException {
        open();
        save(host, SCREENS + "1-library.png");
        // With both folders emptied, the grid still holds three pictures before anything is added.
        assertEquals(3, grid.getCount());
        // a picture chosen before another joins stays the chosen one
        choose(1);
        // The chosen file's name is kept so its deletion can be checked after the new picture has
        // pushed it from position 1 to position 2.
        String chosen = (String) grid.getItemAtPosition(1);

        tap(host, R.id.host_butn_add);
        save(host, SCREENS + "2-add.png");
        // The add dialog's media entry starts a picker for a result; the test answers it with the
        // generated photo's file URI, as a gallery app would.
        ShadowDialog.getLatestDialog().findViewById(R.id.from_media).performClick();
        IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(host).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        // Accepting the picked photo makes the host start PictureProcessActivity for a result. The
        // test builds that activity from the same intent, confirms it, and hands its result code
        // back to the host.
        IntentForResult process = shadowOf(host).getNextStartedActivityForResult();
        PictureProcessActivity processing = Robolectric.buildActivity(PictureProcessActivity.class, process.intent)
                .setup().get();
        save(processing, SCREENS + "3-process.png");
        tap(processing, R.id.process_ok);
        shadowOf(host).receiveResult(process.intent, shadowOf(processing).getResultCode(), null);
        // The new picture goes to the front of the grid, named with twelve digits and the .bb
        // extension.
        String name = (String) grid.getItemAtPosition(0);
        assertEquals(4, grid.getCount());
        assertTrue(name, name.matches("\\d{12}\\.bb"));
        // Delete acts on the picture chosen before the add, not on the new one, which stays at the
        // front.
        tap(host, R.id.home_del);
        toast(host.getString(R.string.delete_succeed));
        assertFalse(new File(Constant.IMG_PATH + chosen).exists());
        assertEquals(name, grid.getItemAtPosition(0));

        // For the new picture the cell's image tag is its processed copy under IMG_PRO_PATH, not
        // the file under IMG_PATH.
        choose(0);
        assertEquals(Constant.IMG_PRO_PATH + name, cell(0).findViewById(R.id.griditem_img).getTag());
        save(host, SCREENS + "4-joined.png");
        // Deleting the new picture takes both its files. The count goes 3, then 4 after the add, 3
        // after the first delete, and 2 now.
        tap(host, R.id.home_del);
        toast(host.getString(R.string.delete_succeed));
        assertEquals(2, grid.getCount());
        assertFalse(new File(Constant.IMG_PATH + name).exists());
        assertFalse(new File(Constant.IMG_PRO_PATH + name).exists());
    }

    @Test
    public void threeChosenPicturesMergeIntoAMarkedGifAtTheTop() throws IOException {
        open();
        // Pictures are chosen in the order 2, 0, 1, and each cell's index label shows its place in
        // that order, so the cell at 0, chosen second, reads 2.
        choose(2);
        choose(0);
        choose(1);
        assertEquals("2", ((TextView) cell(0).findViewById(R.id.griditem_index)).getText().toString());
        tap(host, R.id.home_edit);
        PopupWindow merge = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((SeekBar) merge.getContentView().findViewById(R.id.delay_seekbar)).setProgress(5);
        save(host, SCREENS + "5-merge.png");
        merge.getContentView().findViewById(R.id.imgs_to_gif_ok).performClick();
        save(host, SCREENS + "6-merged.png");

        // The merge adds the GIF at the top and keeps its three sources: three pictures plus one.
        assertEquals(4, grid.getCount());
        String name = (String) grid.getItemAtPosition(0);
        assertTrue(name, name.endsWith(".gif"));
        assertEquals(View.VISIBLE, cell(0).findViewById(R.id.griditem_gif).getVisibility());
        // After the merge the send button's label reads as the apply string.
        assertEquals(host.getString(R.string.apply),
                ((TextView) host.findViewById(R.id.home_send_text)).getText().toString());
        // The written file is parsed back to check it holds one frame per chosen picture.
        GifParseHelper gif = new GifParseHelper();
        try (InputStream in = new FileInputStream(Constant.IMG_PATH + name)) {
            gif.read(in);
        }
        assertEquals(3, gif.getSize());
        assertEquals(500, gif.getDelay(2));
    }

    @Test
    public void aPictureUploadsWithItsTitleAndNotWithoutOne() throws IOException {
        // The server starts before open(), so the app's upload reaches it.
        server.start(null);
        open();
        choose(1);
        String name = (String) grid.getItemAtPosition(1);
        tap(host, R.id.share_btn);
        View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The first confirm has no title and only brings the no-title toast; the same popup view
        // is then filled in and confirmed again.
        share.findViewById(R.id.share_ok).performClick();
        toast(host.getString(R.string.share_no_title_toast));

        ((TextView) share.findViewById(R.id.share_pic_title)).setText("Round sun");
        save(host, SCREENS + "7-share.png");
        share.findViewById(R.id.share_ok).performClick();
        toast(host.getString(R.string.share_success));
        // The server logs the upload's title and stores the bytes as uploads/<title>.png. They
        // must equal the picture's file byte for byte, so the app sends the file unchanged.
        assertTrue(server.printed("upload: title").contains("Round sun"));
        assertArrayEquals(Files.readAllBytes(new File(Constant.IMG_PATH + name).toPath()),
                Files.readAllBytes(new File(server.folder(), "uploads/Round sun.png").toPath()));
    }

    @Test
    public void theMenuOpensFromItsButtonAndListsTheBuyServersItems() throws IOException {
        // Two items are written in this order; the list is expected to show them reversed, and the
        // X1 item with the app's name before it.
        Files.write(new File(server.folder(), "buy.properties").toPath(),
                "X1=http://shop.example/x1\nLamp=http://shop.example/lamp\n".getBytes("UTF-8"));
        server.start(null);
        open();
        tap(host, R.id.home_butn_menu);
        // Opening the menu slides the host layout right; 500 ms of looper time lets the slide
        // finish.
        Host.run(500);
        assertTrue(host.findViewById(R.id.host_layout).getTranslationX() > 0);
        tap(host, R.id.menu_buy);
        View buy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = buy.findViewById(R.id.buy_list);
        // The items arrive from the server off the main thread, so the looper runs in 100 ms steps
        // until two rows show, for at most 10 s of looper time.
        for (int i = 0; i < 100 && list.getCount() < 2; i++) {
            Host.run(100);
        }
        save(host, SCREENS + "8-buy.png");
        assertEquals("Lamp", ((TextView) list.getChildAt(0).findViewById(R.id.buy_name)).getText().toString());
        assertEquals(host.getString(R.string.app_name) + " X1",
                ((TextView) list.getChildAt(1).findViewById(R.id.buy_name)).getText().toString());
        // Buying from the second row opens its URL through ACTION_VIEW.
        list.getChildAt(1).findViewById(R.id.buy_buy).performClick();
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://shop.example/x1", browser.getDataString());

        buy.performClick();
        tap(host, R.id.menu_data);
        // The data entry slides the layout back to an offset of zero.
        Host.run(500);
        assertEquals(0, host.findViewById(R.id.host_layout).getTranslationX(), 0);
        save(host, SCREENS + "9-riding.png");
        // Sharing the data screen starts a chooser that wraps an image intent. Its stream is a
        // screenshot file exactly as wide as the host layout.
        tap(host, R.id.home_data_share);
        Intent chooser = shadowOf(host).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        Bitmap shot = BitmapFactory.decodeFile(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(host.findViewById(R.id.host_layout).getWidth(), shot.getWidth());
    }

    /** From the launcher with a stored account into the main screen, the first-launch menu shut. */
    private void open() {
        // Building WelcomeActivity from a launcher intent runs its start-up; next() takes the
        // HostActivity it starts.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        host = next(welcome, HostActivity.class);
        // 1500 ms lets the main screen settle; the menu it shows on first launch is then shut by
        // its button, with 500 ms for the slide.
        Host.run(1500);
        tap(host, R.id.home_butn_menu);
        Host.run(500);
        grid = host.findViewById(R.id.home_grid);
    }

    /** Taps the picture at the position in the grid. */
    private void choose(int position) {
        // performItemClick needs the cell's view; the position is passed both as the position and
        // as the id.
        grid.performItemClick(cell(position), position, position);
        // 300 ms lets the click's effects show before the next step reads the grid.
        Host.run(300);
    }

    private View cell(int position) {
        // The grid holds child views only for visible rows, so the first visible position is
        // subtracted from the adapter position. A position off screen gives null from getChildAt.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    /** A photo in the gallery: sky over a green field with a red sun. */
    private static File photo() throws IOException {
        // 640 by 480: blue everywhere, a green band from y 300 to the bottom, and a red circle of
        // radius 80 centred at (320, 200).
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 300, 640, 480, paint);
        paint.setColor(Color.RED);
        canvas.drawCircle(320, 200, 80, paint);
        // Written as a PNG into the app's cache folder; the picker result points at it by file
        // URI.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
