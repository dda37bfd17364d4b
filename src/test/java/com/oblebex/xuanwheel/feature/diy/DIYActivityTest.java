/*
 * Drives the drawing board under Robolectric with native graphics, so drawn and saved bitmaps hold
 * real pixels the tests can read back. DIYActivity is reached either through the main screen's arc
 * menu or built directly. Touches go in through swipe, which sends them to the root view so the
 * window routes them by position as a phone would. Results are checked by decoding the saved PNG
 * or by drawing the sticker view with Host.draw. The tests cover saving after an undo, bringing a
 * thresholded gallery picture through DIYHandlePicActivity, undo and redo across text and lines,
 * and saving an untouched board.
 */
package com.oblebex.xuanwheel.feature.diy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garrenia.xuanwheel.R;
import com.oblebex.xuanwheel.Host;
import com.oblebex.xuanwheel.feature.main.MainActivity;
import com.oblebex.xuanwheel.feature.main.diy.DiyFragment;
import com.oblebex.xuanwheel.utils.FileUtil;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DIYActivityTest {

    @Test
    public void twoLinesOneUndoneSaveARoundPictureListedInTheDiyTab() {
        Host.grantStorage();
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        Host.run(500);
        // the header cell opens the ArcMenu, and its DIY button the board
        Host.click(((RecyclerView) main.findViewById(R.id.recent_view_rv)).getChildAt(0));
        Host.click(main.findViewById(R.id.main_menu_diy));
        // The intent the DIY button started is handed to the new DIYActivity, so the board opens
        // as it would from the menu.
        Intent next = Host.nextActivity(main);
        // as on a phone, the main window hides while the board is on top
        Host.stop(mainCtl);
        // setup takes the activity through create, start and resume and makes it visible, so the
        // board has a size by the time it is read below.
        ActivityController<DIYActivity> diyCtl = Robolectric.buildActivity(DIYActivity.class, next).setup();
        DIYActivity diy = diyCtl.get();

        // red, and a stroke wider than the 10 px at start
        Host.click(diy.findViewById(R.id.iv_paint));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Child 1 of the colour list is the red the saved-pixel check expects.
        Host.click(((RecyclerView) popup.findViewById(R.id.rv_paint_color)).getChildAt(1)
                .findViewById(R.id.iv_color));
        View bar = popup.findViewById(R.id.sb_paint_stroke_width);
        // A press and release at 60% of the bar with no travel, so the thumb jumps to that point.
        // The wider stroke is what keeps a pixel 12 px below the line's centre red.
        swipe(bar, bar.getWidth() * 0.6f, bar.getHeight() / 2f, bar.getWidth() * 0.6f, bar.getHeight() / 2f);
        Host.click(popup.findViewById(R.id.tv_close));
        View board = diy.findViewById(R.id.drawingBoardView);
        // The board's width is the unit for both strokes and the expected width of the saved PNG.
        int w = board.getWidth();
        // Two horizontal lines at 30% and 70% of the width. With w = 400 they run from (80, 120)
        // to (320, 120) and from (80, 280) to (320, 280).
        swipe(board, w * 0.2f, w * 0.3f, w * 0.8f, w * 0.3f);
        swipe(board, w * 0.2f, w * 0.7f, w * 0.8f, w * 0.7f);
        // Undo takes the later line, so only the one at 0.3 w is saved.
        Host.click(diy.findViewById(R.id.iv_undo));
        Host.click(diy.findViewById(R.id.tv_save));
        // The activity finishes once saving is done. This waits at most 50 steps of 100 ms, and
        // the assertions below show whether it got there.
        for (int i = 0; i < 50 && !diy.isFinishing(); i++) {
            Host.run(100);
        }

        assertEquals(diy.getString(R.string.diy_hint_save_file_success), ShadowToast.getTextOfLatestToast());
        File[] saved = new File(FileUtil.PATH_DIY).listFiles();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(w, png.getWidth());
        // (2, 2) lies in a corner outside the round picture, so it must stay transparent rather
        // than take the board's white.
        assertEquals(Color.TRANSPARENT, png.getPixel(2, 2));
        // 12 px below the line's centre is still inside the widened stroke; at the starting 10 px
        // it would fall outside.
        assertEquals(Color.RED, png.getPixel(w / 2, (int) (w * 0.3f) + 12));
        // Where the undone line was, the picture is plain white, with no red left behind.
        assertEquals(Color.WHITE, png.getPixel(w / 2, (int) (w * 0.7f)));

        // The main screen comes back before the board is torn down, as on a phone. The DIY tab
        // then lists the new file first.
        Host.restart(mainCtl);
        diyCtl.pause().stop().destroy();
        Host.run(500);
        assertEquals(saved[0].getPath(), Host.pictures(main, DiyFragment.class).get(0).getPath());
    }

    @Test
    public void galleryPictureThresholdedInHandlePicComesOntoTheBoard() throws IOException {
        // Built with no intent: the board opens on its own, not through the menu.
        DIYActivity diy = Robolectric.buildActivity(DIYActivity.class).setup().get();
        // a gallery picture: red (200, 60, 60) above, blue (60, 60, 200) below
        File picture = new File(diy.getCacheDir(), "gallery.png");
        // A 200 x 200 picture split at y = 100; the clip limits drawColor to the lower half.
        Bitmap source = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(200, 60, 60));
        Canvas canvas = new Canvas(source);
        canvas.clipRect(0, 100, 200, 200);
        canvas.drawColor(Color.rgb(60, 60, 200));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG keeps the colours exact, so the thresholds see 200 and 60 as written.
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Host.click(diy.findViewById(R.id.iv_add_picture));
        // The add-picture button starts a pick for a result. The test answers it by hand with the
        // file's Uri.
        ShadowActivity.IntentForResult pick = shadowOf(diy).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(diy).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The pick's result makes the board start DIYHandlePicActivity with the same Uri. That
        // screen is then built from this intent.
        ShadowActivity.IntentForResult handle = shadowOf(diy).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picture), handle.intent.getData());
        DIYHandlePicActivity handlePic = Robolectric.buildActivity(DIYHandlePicActivity.class, handle.intent).setup().get();
        ImageView pic = handlePic.findViewById(R.id.iv_pic);
        // a slider let go before the picture is there changes nothing
        View red = handlePic.findViewById(R.id.sb_red);
        swipe(red, red.getWidth() * 0.9f, red.getHeight() / 2f, red.getWidth() * 0.9f, red.getHeight() / 2f);
        // Waits up to 5 s for the picture to show in iv_pic before the slider is moved again.
        for (int i = 0; i < 50 && pic.getDrawable() == null; i++) {
            Host.run(100);
        }
        // a red threshold above 200 takes the red out of the upper half
        swipe(red, red.getWidth() * 0.9f, red.getHeight() / 2f, red.getWidth() * 0.9f, red.getHeight() / 2f);
        Host.click(handlePic.findViewById(R.id.iv_done));
        for (int i = 0; i < 50 && !handlePic.isFinishing(); i++) {
            Host.run(100);
        }
        // The handle screen's result code and intent are passed back through receiveResult, since
        // each activity here is built separately.
        shadowOf(diy).receiveResult(handle.intent, shadowOf(handlePic).getResultCode(),
                shadowOf(handlePic).getResultIntent());
        Host.run(500);

        Bitmap shown = Host.draw(diy.findViewById(R.id.sticker_view));
        // Each channel ends at 0 or full against its threshold. The upper half's red of 200 does
        // not pass a red threshold above 200, so (200, 60, 60) turns black. (60, 60, 200) keeps
        // only its blue, at full strength.
        assertEquals(Color.BLACK, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 4));
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() * 3 / 4));
    }

    @Test
    public void undoAfterTextTakesTheTextAndAfterALineTakesTheLineAndRedoBringsEachBack() {
        DIYActivity diy = Robolectric.buildActivity(DIYActivity.class).setup().get();
        Host.click(diy.findViewById(R.id.iv_add_text));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_text)).setText("Hi");
        // Confirming puts the "Hi" text on the sticker view as a sticker.
        Host.click(popup.findViewById(R.id.tv_confirm));
        Host.click(diy.findViewById(R.id.iv_paint));
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Host.click(popup.findViewById(R.id.tv_close));
        View stickers = diy.findViewById(R.id.sticker_view);
        int w = stickers.getWidth();
        // the paint tools, opened for the first time, fixed the text onto the board: undo takes
        // it, and redo brings it back fixed
        Host.click(diy.findViewById(R.id.iv_undo));
        // The text is found by looking for exact Color.BLUE anywhere in the drawn sticker view, so
        // it has to be drawn in that colour.
        assertFalse(hasColor(Host.draw(stickers), Color.BLUE));
        Host.click(diy.findViewById(R.id.iv_redo));
        assertTrue(hasColor(Host.draw(stickers), Color.BLUE));
        // After redo no sticker is left: the text came back as part of the board, not as a movable
        // sticker.
        assertEquals(0, ((StickerView) stickers).getStickerCount());
        // a line drawn beside the text sticker flattens the sticker onto the board
        swipe(diy.findViewById(R.id.drawingBoardView), w * 0.1f, w * 0.1f, w * 0.1f, w * 0.9f);

        Host.click(diy.findViewById(R.id.iv_undo));
        Bitmap undone = Host.draw(stickers);
        // (0.1 w, w / 4) lies on the vertical line; with w = 400 that is (40, 100). After undo it
        // is white again, while the text's blue stays.
        assertEquals(Color.WHITE, undone.getPixel((int) (w * 0.1f), w / 4));
        assertTrue(hasColor(undone, Color.BLUE));
        Host.click(diy.findViewById(R.id.iv_redo));
        // Redo brings the line back at the same point, in blue.
        assertEquals(Color.BLUE, Host.draw(stickers).getPixel((int) (w * 0.1f), w / 4));
    }

    @Test
    public void savingAnUntouchedBoardSaysItIsNotModified() {
        DIYActivity diy = Robolectric.buildActivity(DIYActivity.class).setup().get();
        Host.click(diy.findViewById(R.id.tv_save));
        Host.run(500);
        assertEquals(diy.getString(R.string.diy_hint_not_modified), ShadowToast.getTextOfLatestToast());
        // The board stays open when there is nothing to save.
        assertFalse(diy.isFinishing());
        // File.list gives null when the directory doesn't exist, so this shows the save never even
        // created the DIY folder.
        assertNull(new File(FileUtil.PATH_DIY).list());
    }

    /** A finger from (x1, y1) to (x2, y2) in the view, sent through its window. */
    private static void swipe(View view, float x1, float y1, float x2, float y2) {
        // The event goes to the root view and is routed by hit testing, so view coordinates are
        // shifted by the view's place in the window.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        // All events of one gesture share this down time, with later events 10 ms apart.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x1, at[1] + y1, 0));
        // Five moves split the path evenly. With x1 = 80 and x2 = 320 the moves reach 128, 176,
        // 224, 272 and 320.
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    at[0] + x1 + (x2 - x1) * i / 5, at[1] + y1 + (y2 - y1) * i / 5, 0));
        }
        // The up comes at t + 60, after the last move at t + 50, and at the end point.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, at[0] + x2, at[1] + y2, 0));
        Host.run(100);
    }

    /**
     * Matches the full ARGB value exactly, so a blended edge pixel does not count.
     */
    private static boolean hasColor(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) {
            if (pixel == color) {
                return true;
            }
        }
        return false;
    }
}
