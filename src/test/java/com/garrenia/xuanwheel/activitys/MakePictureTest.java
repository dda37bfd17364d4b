/*
 * Tests the two picture-making screens. add opens AutoTextActivity or DiyDrawActivity from
 * HostActivity's add dialog and keeps the host's controller in host. The test then acts on the
 * screen with taps, popup choices, touch strokes and picked files. backInTheLibrary hands the
 * result back to the stopped host, restarts it and checks the one new file in Constant.IMG_PATH.
 * That folder outlives a single test, so emptyLibrary clears it before each one. Colours are
 * judged with count's tolerance rather than exact values wherever text or strokes are antialiased,
 * and picture writes the input images.
 */
package com.garrenia.xuanwheel.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.common.Constant;
import com.garrenia.xuanwheel.widget.DiyDrawView;
import com.oblebex.xuanwheel.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import com.garrenia.xuanwheel.Screens;

import static com.garrenia.xuanwheel.Screens.save;
import static com.garrenia.xuanwheel.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A picture made from text (AutoTextActivity) or drawn (DiyDrawActivity), opened from the main
 * screen's add dialog as a user does, and saved into the library. Robolectric's package manager has
 * no BLE, so HostActivity starts without binding BlackService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakePictureTest {

    /**
     * Prefix for this class's PNGs.
     */
    private static final String SCREENS = Screens.DIR + "olderdraw-";

    /**
     * Set by add and by the edit test; backInTheLibrary needs the host that add created.
     */
    private ActivityController<HostActivity> host;

    @Before
    public void emptyLibrary() {
        // listFiles returns null while the folder does not exist, which the loop's null check
        // covers.
        File[] files = new File(Constant.IMG_PATH).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Only files directly in the folder are deleted, and the results are ignored.
            files[i].delete();
        }
    }

    @Test
    public void redHiOnTopTurningRightIsSavedAsAFlipPicture() throws IOException {
        AutoTextActivity text = add(R.id.from_text, AutoTextActivity.class);
        ((EditText) text.findViewById(R.id.auto_text_view_common)).setText("HI");
        tap(text, R.id.text_color);
        // The checks below expect colour 3 to paint the text red.
        tapInPopup(R.id.color3);
        tap(text, R.id.text_rank);
        // Top rank is checked as over 500 near-red pixels in rows 0 to 127 and none in rows 128 to
        // 255, so the picture must have at least 256 rows.
        tapInPopup(R.id.text_rank_top);
        save(text, SCREENS + "text.png");
        tap(text, R.id.butn_ok);

        // The text screen's picture is saved with the .flip suffix.
        Bitmap picture = backInTheLibrary(text, ".flip");
        assertTrue(count(picture, Color.RED, 0, 128) > 500);
        assertEquals(0, count(picture, Color.RED, 128, 256));
    }

    @Test
    public void anEmptyTextShowsItsTipAndSavesNothing() {
        AutoTextActivity text = Robolectric.buildActivity(AutoTextActivity.class).setup().get();
        View view = text.findViewById(R.id.auto_text_view_common);
        // Drawn at the view's own laid-out size.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // The empty field still draws its tip; more than 100 near-white pixels show that it is
        // there.
        assertTrue(count(shown, Color.WHITE, 0, shown.getHeight()) > 100);

        tap(text, R.id.butn_ok);
        // OK on empty text cancels, and the library stays empty.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());
        assertTrue(text.isFinishing());
        String[] library = new File(Constant.IMG_PATH).list();
        // list() is null when the folder was never made, which also counts as nothing saved.
        assertTrue(library == null || library.length == 0);
    }

    @Test
    public void theKeyboardShowsTheSmallCopyAndItsTextComesBackAndIsDrawnAgainWhenThePhoneTurns() {
        ActivityController<AutoTextActivity> screen = Robolectric.buildActivity(AutoTextActivity.class).setup();
        AutoTextActivity text = screen.get();
        View layout = text.findViewById(R.id.auto_text_layout);
        int height = layout.getHeight();
        // Halving the layout's height acts as a keyboard taking the lower half; the screen hides
        // the common layout, and the text goes into the zoom copy.
        resize(layout, height / 2);
        assertEquals(View.GONE, text.findViewById(R.id.auto_text_layout_common).getVisibility());
        ((EditText) text.findViewById(R.id.auto_text_view_zoom)).setText("ABC");
        // Back to full height: the common layout returns and carries the text typed into the zoom
        // copy.
        resize(layout, height);
        assertEquals(View.VISIBLE, text.findViewById(R.id.auto_text_layout_common).getVisibility());
        assertEquals("ABC", ((TextView) text.findViewById(R.id.auto_text_view_common)).getText().toString());

        // the turned screen gets its text back before it is measured, and draws it
        View view = screen.recreate().get().findViewById(R.id.auto_text_view_common);
        // Gives the recreated screen time to measure and lay out before its view is drawn.
        Host.run(200);
        assertEquals("ABC", ((TextView) view).getText().toString());
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        assertTrue(count(shown, Color.WHITE, 0, shown.getWidth() * 5 / 12) > 1000);
    }

    @Test
    public void aDrawingWithAllToolsTurningLeftIsSavedAsAPngBPicture() throws IOException {
        // Green with a white cross, later answered to the sticker picker.
        File gallery = picture(Color.GREEN, new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png"));
        DiyDrawActivity diy = add(R.id.from_diy, DiyDrawActivity.class);
        View canvas = diy.findViewById(R.id.drawview);
        tool(diy, R.id.drawbackgroundbtn);
        tap(diy, R.id.bg_color6);
        tool(diy, R.id.drawcasualmarkerbtn);
        tap(diy, R.id.paint_color1);
        // A marker stroke in colour 1, in the drawing view's pixels.
        stroke(canvas, 60, 60, 600, 400);
        tool(diy, R.id.stickerbtn);
        ((ViewGroup) diy.findViewById(R.id.stickerlist)).getChildAt(1).performClick();
        pick(diy, gallery);
        tool(diy, R.id.draweraserbtn);
        // The eraser runs down column 300 through the marker, and the checks along x 300 expect
        // the blue background there.
        stroke(canvas, 300, 100, 300, 600);
        tool(diy, R.id.drawwordsbtn);
        ((EditText) diy.findViewById(R.id.text_input)).setText("GO");
        tap(diy, R.id.word_color3);
        tap(diy, R.id.text_draw_btn);
        tap(diy, R.id.set_butn_direction);
        save(diy, SCREENS + "diy.png");
        tap(diy, R.id.butn_ok);

        // Reads the one file in the library; bytes 1 to 3 of the PNG signature spell PNG.
        byte[] file = Files.readAllBytes(new File(Constant.IMG_PATH, new File(Constant.IMG_PATH).list()[0]).toPath());
        assertEquals("PNG", new String(file, 1, 3, "US-ASCII"));
        // The drawing screen's picture is saved with the .b suffix.
        Bitmap drawing = backInTheLibrary(diy, ".b");
        // Picture coordinates: background in the corner, yellow marker, green sticker, blue where
        // erased, and the red word in rows 318 to 439.
        assertEquals(Color.BLUE, drawing.getPixel(680, 680));
        assertEquals(Color.YELLOW, drawing.getPixel(100, 85));
        assertEquals(Color.GREEN, drawing.getPixel(480, 300));
        assertEquals(Color.BLUE, drawing.getPixel(300, 211));
        assertEquals(Color.BLUE, drawing.getPixel(300, 260));
        assertTrue(count(drawing, Color.RED, 318, 440) > 500);
    }

    @Test
    public void editingAPictureOfTheLibraryOpensItAsTheBackground() throws IOException {
        // Twelve digits and .b, the name pattern backInTheLibrary expects for a drawing.
        picture(Color.MAGENTA, new File(Constant.IMG_PATH, "160101120000.b"));
        host = Robolectric.buildActivity(HostActivity.class).setup();
        // Lets the host fill its grid before its first child is read.
        Host.run(200);
        GridView grid = host.get().findViewById(R.id.home_grid);
        // Selecting the first grid item makes the edit button act on that picture.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        tap(host.get(), R.id.home_edit);
        IntentForResult edit = shadowOf(host.get()).getNextStartedActivityForResult();
        // The edit intent names the picture by file name.
        assertEquals("160101120000.b", edit.intent.getStringExtra("imgName"));
        DiyDrawActivity diy = Robolectric.buildActivity(DiyDrawActivity.class, edit.intent).setup().get();
        save(diy, SCREENS + "edit.png");

        assertEquals(diy.getString(R.string.edit_title),
                ((TextView) diy.findViewById(R.id.actionbar_text_title)).getText().toString());
        // The library picture is loaded as the drawing's background.
        assertEquals(Color.MAGENTA, ((DiyDrawView) diy.findViewById(R.id.drawview)).getSaveBitmap().getPixel(344, 100));
        tap(diy, R.id.bg_color6);
        // Read at once with no wait, so the refusal toast must be shown within the click itself.
        assertEquals(diy.getString(R.string.edit_can_not_change_bg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGalleryPhotoFromTheFirstPictureButtonBecomesTheBackground() throws IOException {
        DiyDrawActivity diy = Robolectric.buildActivity(DiyDrawActivity.class).setup().get();
        ((ViewGroup) diy.findViewById(R.id.stickerlist)).getChildAt(0).performClick();
        pick(diy, picture(Color.CYAN, new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png")));
        assertEquals(Color.CYAN, ((DiyDrawView) diy.findViewById(R.id.drawview)).getSaveBitmap().getPixel(344, 100));
    }

    /** Opens the screen from the main screen's add dialog. */
    private <T extends Activity> T add(int source, Class<T> type) {
        // Each call builds a fresh host and keeps its controller for backInTheLibrary.
        host = Robolectric.buildActivity(HostActivity.class).setup();
        tap(host.get(), R.id.host_butn_add);
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        // Pausing and stopping the host matches it going behind the new screen; backInTheLibrary
        // brings it back.
        host.pause().stop();
        // Takes the intent the dialog's button started for a result.
        Intent intent = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen's result goes back to the main screen, whose library lists the one new picture. */
    private Bitmap backInTheLibrary(Activity screen, String suffix) throws IOException {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // receiveResult finds the request by the intent the host started, which is the screen's
        // own intent.
        shadowOf(host.get()).receiveResult(screen.getIntent(), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // The stopped host comes back to the front, where the library is listed again.
        host.restart().start().resume();
        save(host.get(), SCREENS + "library" + suffix + ".png");
        // Exactly one picture, so the file listing below can take index 0.
        assertEquals(1, ((GridView) host.get().findViewById(R.id.home_grid)).getCount());
        String name = new File(Constant.IMG_PATH).list()[0];
        // Twelve digits followed by the suffix with its dot escaped; for .flip the pattern is
        // \d{12}\.flip.
        assertTrue(name, name.matches("\\d{12}\\" + suffix));
        Bitmap picture = BitmapFactory.decodeFile(Constant.IMG_PATH + name);
        // save just above has made the folder this copy of the decoded picture is written into.
        try (OutputStream out = new FileOutputStream(SCREENS + "picture" + suffix + ".png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    private static void tapInPopup(int id) {
        // The latest popup is the one the tap before this call opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        // Choosing an item must close the popup.
        assertFalse(popup.isShowing());
    }

    /** The drawing tools answer a touch, not a click. */
    private static void tool(Activity screen, int id) {
        View button = screen.findViewById(id);
        // Down and up at (5, 5) in the button's own coordinates, 10 ms apart.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten evenly spaced moves; from (60, 60) to (600, 400), move i is at (60 + 54i, 60 + 34i).
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        // The stroke ends exactly on the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 11, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The picker the screen started answers with the gallery picture. */
    private static void pick(DiyDrawActivity diy, File picture) {
        IntentForResult picker = shadowOf(diy).getNextStartedActivityForResult();
        // The picker must ask for any image type.
        assertEquals("image/*", picker.intent.getType());
        // Answers with a file Uri, so the screen reads the picture from disk.
        shadowOf(diy).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** A 200x120 picture of the colour with a white cross. */
    private static File picture(int color, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        white.setStrokeWidth(12);
        // Two 12 px white diagonals corner to corner, so the centre of the image is white.
        canvas.drawLine(0, 0, 200, 120, white);
        canvas.drawLine(200, 0, 0, 120, white);
        // Makes the cache folder on first use.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Pixels close to the colour in the rows from top to bottom. */
    private static int count(Bitmap bitmap, int color, int top, int bottom) {
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                // The sum of the red, green and blue differences must be below 90: (230, 20, 20)
                // is counted as red (25 + 20 + 20 = 65), but (180, 40, 40) is not (75 + 40 + 40 =
                // 155). Alpha is ignored.
                if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) < 90) {
                    n++;
                }
            }
        }
        return n;
    }

    private static void resize(View view, int height) {
        // Only the height changes, and requestLayout with the run after it lets the new size take
        // effect before the caller's checks.
        view.getLayoutParams().height = height;
        view.requestLayout();
        Host.run(200);
    }
}
