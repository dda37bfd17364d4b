/*
 * Tests the online picture gallery screen. open writes twelve pictures and a web.properties
 * listing into the OlderServer rule's folder, starts the server and opens WebImgActivity from
 * HostActivity's add dialog. It keeps the host controller for the return to the library. The tests
 * then page the grid by dragging, switch the sort order, download pictures into Constant.IMG_PATH,
 * and stop the server to check the failure path. All waiting is done by polling Host.run against
 * the grid's item count, toasts or the cells' download marks, followed by a fixed run for
 * thumbnails.
 */
package com.garrenia.xuanwheel.activitys;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrenia.xuanwheel.OlderServer;
import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.common.entities.BitmapSampleEntity;
import com.oblebex.xuanwheel.Host;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.garrenia.xuanwheel.Screens;

import static com.garrenia.xuanwheel.Screens.save;
import static com.garrenia.xuanwheel.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online gallery (WebImgActivity), opened from the main screen's add dialog, against the
 * servers' stand-in serving a dozen pictures: picture i has id i+1, is i days newer than picture 0
 * and has been downloaded (5 * i) % 12 times; pictures 2 and 10 are GIFs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebImgActivityTest {

    /**
     * Prefix for this class's PNGs.
     */
    private static final String SCREENS = Screens.DIR + "webimg-";

    @Rule
    public OlderServer server = new OlderServer();

    /**
     * Set by open, and used to return to the library.
     */
    private ActivityController<HostActivity> host;

    @Test
    public void theGalleryPagesOnPullUpAndSortsByHot() throws IOException {
        // the user has removed the library folder: the gallery opens all the same
        clearLibrary().delete();
        WebImgActivity web = open();
        GridView grid = web.findViewById(android.R.id.list);
        save(web, SCREENS + "1-time.png");
        // Newest first in pages of eight: picture 11 (id 12) down to picture 4 (id 5).
        assertEquals(Arrays.asList(12, 11, 10, 9, 8, 7, 6, 5), ids(grid));
        View first = grid.getChildAt(0);
        // The first cell is picture 11, so its thumbnail at (60, 60), inside the white frame, has
        // color(11).
        assertEquals(color(11), ((BitmapDrawable) ((ImageView) first.findViewById(R.id.item_img)).getDrawable())
                .getBitmap().getPixel(60, 60));
        // Picture 11 has been downloaded 5 * 11 % 12 = 55 % 12 = 7 times.
        assertEquals("7", text(first, R.id.item_downlad_times));
        // The second cell is picture 10, one of the two GIFs, and its tag is shown.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.item_tag).getVisibility());

        pullUp(web);
        // The second page adds the last four, ids 4 to 1.
        assertEquals(Arrays.asList(12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1), ids(grid));
        save(web, SCREENS + "2-next-page.png");

        tap(web, R.id.web_switch);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.switch_hot).performClick();
        waitFor(grid, 8);
        save(web, SCREENS + "3-hot.png");
        // Hot order by download count, highest first: counts 11, 10, 9, 8, 7, 6, 5, 4 belong to
        // pictures 7, 2, 9, 4, 11, 6, 1, 8, which are ids 8, 3, 10, 5, 12, 7, 2, 9.
        assertEquals(Arrays.asList(8, 3, 10, 5, 12, 7, 2, 9), ids(grid));
        // The switch's label now names the hot order.
        assertEquals(web.getString(R.string.web_img_hot), text(web.getWindow().getDecorView(), R.id.web_switch));
    }

    @Test
    public void aStillAndAGifAreDownloadedIntoTheLibrary() throws IOException {
        clearLibrary().mkdirs();
        // A library file named after id 10 marks that picture as already downloaded, so the third
        // cell (id 10) opens in the downloaded state.
        picture(color(9), new File(Constant.IMG_PATH, "10"));
        WebImgActivity web = open();
        GridView grid = web.findViewById(android.R.id.list);
        assertTrue(downloaded(grid.getChildAt(2)));

        // The first two cells are id 12, a still image, and id 11, a GIF.
        grid.getChildAt(0).findViewById(R.id.item_butn).performClick();
        grid.getChildAt(1).findViewById(R.id.item_butn).performClick();
        // Up to 100 runs, stopping as soon as both cells show as downloaded.
        for (int i = 0; i < 100 && !(downloaded(grid.getChildAt(0)) && downloaded(grid.getChildAt(1))); i++) {
            Host.run(100);
        }
        save(web, SCREENS + "4-downloaded.png");
        assertTrue(downloaded(grid.getChildAt(0)) && downloaded(grid.getChildAt(1)));
        // The still image is saved under its bare id.
        int still = BitmapFactory.decodeFile(Constant.IMG_PATH + "12").getPixel(60, 60);
        // color(11) is hue 330, that is red 255, green 0 and blue near 127; the summed difference
        // must stay under 24 after saving and decoding.
        assertTrue(Math.abs(Color.red(still) - 255) + Color.green(still) + Math.abs(Color.blue(still) - 127) < 24);
        // The GIF (picture 10, id 11) is kept byte for byte as served, and saved as the id plus
        // .gif.
        assertArrayEquals(Files.readAllBytes(new File(server.folder(), "web/a10.gif").toPath()),
                Files.readAllBytes(new File(Constant.IMG_PATH, "11.gif").toPath()));

        tap(web, R.id.actionbar_butn_back);
        assertTrue(web.isFinishing());
        // The result code is whatever the screen set on back, and it is passed with no data.
        shadowOf(host.get()).receiveResult(web.getIntent(), shadowOf(web).getResultCode(), null);
        host.restart().start().resume();
        // the menu the first start opened is closed to look at the library
        tap(host.get(), R.id.home_butn_menu);
        save(host.get(), SCREENS + "5-library.png");
        // Three files: the prepared 10, plus 12 and 11.gif.
        assertEquals(3, ((GridView) host.get().findViewById(R.id.home_grid)).getCount());
    }

    @Test
    public void aFailedDownloadSaysSoAndSavesNothing() throws IOException {
        clearLibrary().mkdirs();
        WebImgActivity web = open();
        GridView grid = web.findViewById(android.R.id.list);
        // The first page is already loaded, so only the downloads meet the stopped server.
        server.stop();
        // a still (12) and a GIF (11), each through its own download task
        for (int cell = 0; cell < 2; cell++) {
            // Resetting lets shownToastCount see only this download's toast.
            ShadowToast.reset();
            grid.getChildAt(cell).findViewById(R.id.item_butn).performClick();
            for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
                Host.run(100);
            }
            assertEquals(web.getString(R.string.download_fialed), ShadowToast.getTextOfLatestToast());
            assertFalse(downloaded(grid.getChildAt(cell)));
        }
        // The folder exists from mkdirs and must still be empty, with no partial file left.
        assertEquals(0, new File(Constant.IMG_PATH).list().length);
    }

    private static File clearLibrary() {
        File[] files = new File(Constant.IMG_PATH).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        return new File(Constant.IMG_PATH);
    }

    /** Starts the server with the dozen pictures and opens the gallery from the main screen. */
    private WebImgActivity open() throws IOException {
        File folder = new File(server.folder(), "web");
        folder.mkdirs();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            // Names run from a00 to a11; i % 8 == 2 holds only for 2 and 10, the GIFs.
            File file = new File(folder, String.format("a%02d.%s", i, i % 8 == 2 ? "gif" : "png"));
            picture(color(i), file);
            // A base time plus i days in milliseconds, so picture i is i days newer than picture
            // 0.
            file.setLastModified(1500000000000L + i * 86400000L);
            // Each line reads name=id,downloads; for example, i = 3 gives a03.png=4,3.
            ids.append(file.getName()).append('=').append(i + 1).append(',').append(5 * i % 12).append('\n');
        }
        // The listing must exist before the server starts.
        Files.write(new File(server.folder(), "web.properties").toPath(), ids.toString().getBytes("UTF-8"));
        server.start(null);

        host = Robolectric.buildActivity(HostActivity.class).setup();
        tap(host.get(), R.id.host_butn_add);
        ShadowDialog.getLatestDialog().findViewById(R.id.from_web).performClick();
        // The host goes behind the gallery, as it would on a phone.
        host.pause().stop();
        WebImgActivity web = Robolectric.buildActivity(WebImgActivity.class,
                shadowOf(host.get()).getNextStartedActivityForResult().intent).setup().get();
        // Waits for the first page of eight.
        waitFor(web.findViewById(android.R.id.list), 8);
        return web;
    }

    /** Drags the grid up past its end, then waits for the next page. */
    private static void pullUp(WebImgActivity web) {
        View frame = web.findViewById(R.id.web_img_gridview);
        GridView grid = web.findViewById(android.R.id.list);
        int count = grid.getCount();
        // Up to five drags, stopping once the count grows.
        for (int drag = 0; drag < 5 && grid.getCount() == count; drag++) {
            long t = SystemClock.uptimeMillis();
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 900, 0));
            for (int i = 1; i <= 20; i++) {
                // Twenty moves of 40 px, 10 ms apart, from y 900 up to y 100.
                frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300, 900 - i * 40, 0));
            }
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 300, 100, 0));
            Host.run(1000);
        }
        // The next page must add at least four items.
        waitFor(grid, count + 4);
    }

    /** Waits for the grid to hold at least count items, then for their thumbnails. */
    private static void waitFor(GridView grid, int count) {
        // Up to 100 runs, stopping once the count is reached.
        for (int i = 0; i < 100 && grid.getCount() < count; i++) {
            Host.run(100);
        }
        // Runs a further fixed time for the thumbnails, even when the count was already reached.
        Host.run(1000);
    }

    private static List<Integer> ids(GridView grid) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Items are cast to BitmapSampleEntity to read their ids.
            ids.add(((BitmapSampleEntity) grid.getItemAtPosition(i)).getId());
        }
        return ids;
    }

    private static boolean downloaded(View cell) {
        // Downloaded means the finish mark shows and the download button is gone.
        return cell.findViewById(R.id.item_download_finish).getVisibility() == View.VISIBLE
                && cell.findViewById(R.id.item_butn).getVisibility() == View.GONE;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int color(int i) {
        // Hue in steps of 30 degrees at full saturation and value: 0 is red, 4 is green at 120 and
        // 8 is blue at 240.
        return Color.HSVToColor(new float[]{i * 30, 1, 1});
    }

    /** A 120x120 picture of the colour with a white frame, as PNG or a two-frame GIF. */
    private static void picture(int color, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The clip leaves a 10 px white frame around a 100 px square of colour.
        canvas.clipRect(10, 10, 110, 110);
        canvas.drawColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            // Any name not ending in .png is written as a GIF, including the library file 10 with
            // no extension.
            if (file.getName().endsWith(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                return;
            }
            // The GIF encoder takes rows of pixels, so each row is copied out separately.
            int[][] rgb = new int[120][120];
            for (int y = 0; y < 120; y++) {
                bitmap.getPixels(rgb[y], 0, 120, 0, y, 120, 1);
            }
            GifEncoder gif = new GifEncoder(out, 120, 120, 0);
            gif.addImage(rgb, new ImageOptions());
            // The second frame differs by one black pixel at the centre, giving two different
            // frames.
            rgb[60][60] = Color.BLACK;
            gif.addImage(rgb, new ImageOptions());
            gif.finishEncoding();
        }
    }
}
