/*
 * Tests the GIF maker reached from the main screen's arc menu. Pictures placed in FileUtil's
 * folders appear in its list, taps pick frames, and a seek bar sets the frame time. Saving writes
 * a GIF that GifParser reads back for frame count and delay. The helpers open, tap, slide, saved
 * and message are public static so other tests can use them. saved dismisses the success dialog,
 * restarts the main screen and returns the newest file in a folder.
 */
package com.oblebex.xuanwheel.feature.gif;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garrenia.xuanwheel.R;
import com.oblebex.xuanwheel.Host;
import com.oblebex.xuanwheel.feature.main.MainActivity;
import com.oblebex.xuanwheel.feature.main.gif.GifFragment;
import com.oblebex.xuanwheel.utils.FileUtil;
import com.oblebex.xuanwheel.utils.GifParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifActivityTest {

    /** FileUtil's folders stay those of the first test the host runs: each test starts them empty. */
    @Before
    public void emptyFolders() {
        // Each folder is created if missing and then emptied, so listFiles does not return null
        // here.
        for (String dir : new String[]{FileUtil.PATH_IMAGE, FileUtil.PATH_DIY, FileUtil.PATH_GIF}) {
            new File(dir).mkdirs();
            for (File file : new File(dir).listFiles()) {
                file.delete();
            }
        }
    }

    @Test
    public void threePicturesInGifModeAndTwoInPptModeBecomeTwoGifsInTheGifTab() throws IOException {
        // One picture in the DIY folder and two in the image folder give the list three entries
        // for the taps at 0 to 2.
        Host.png(new File(FileUtil.PATH_DIY, "red.png"), Color.RED);
        Host.png(new File(FileUtil.PATH_IMAGE, "green.png"), Color.GREEN);
        Host.png(new File(FileUtil.PATH_IMAGE, "blue.png"), Color.BLUE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.run(500);

        // GIF mode, the bar in the middle: (0.9 / 10 * 5 + 0.1) s, cut to one decimal
        GifActivity gif = open(main, R.id.main_menu_gif, GifActivity.class);
        tap(gif, R.id.rv_image, 0, 1, 2);
        slide(gif.findViewById(R.id.sb_duration), 0.5f);
        // 0.9 / 10 * 5 + 0.1 = 0.55, cut to one decimal: 0.5s, saved as a 500 ms delay on every
        // frame.
        assertEquals("0.5s", ((TextView) gif.findViewById(R.id.tv_current_duration)).getText().toString());
        Host.run(500);
        Host.save(gif.getWindow().getDecorView(), "1-gif-mode-three");
        gif.findViewById(R.id.tv_save).performClick();
        File first = saved(main, gif, FileUtil.PATH_GIF);

        // slideshow mode, the bar at a fifth: (29 / 10 * 2 + 1) s, cut to whole seconds
        gif = open(main, R.id.main_menu_gif, GifActivity.class);
        // Picks positions 2 then 0, two frames for the slideshow.
        tap(gif, R.id.rv_image, 2, 0);
        gif.findViewById(R.id.cb_ppt).performClick();
        slide(gif.findViewById(R.id.sb_duration), 0.2f);
        // 29 / 10 * 2 + 1 = 6.8, cut to whole seconds: 6s, so each frame waits 6000 ms.
        assertEquals("6s", ((TextView) gif.findViewById(R.id.tv_current_duration)).getText().toString());
        Host.run(500);
        Host.save(gif.getWindow().getDecorView(), "2-ppt-mode-two");
        gif.findViewById(R.id.tv_save).performClick();
        File second = saved(main, gif, FileUtil.PATH_GIF);

        assertFrames(first, 3, 500);
        assertFrames(second, 2, 6000);
        // Both saved files must appear in the GIF tab once the main screen is back.
        List<String> tab = Host.paths(Host.pictures(main.get(), GifFragment.class));
        assertTrue(tab.contains(first.getPath()));
        assertTrue(tab.contains(second.getPath()));
        ((TabLayout) main.get().findViewById(R.id.main_view_tab_layout)).getTabAt(2).select();
        Host.run(500);
        Host.save(main.get().getWindow().getDecorView(), "3-main-gif-tab");
    }

    @Test
    public void onePictureIsNotSavedAndANinthPickIsRefused() throws IOException {
        Host.png(new File(FileUtil.PATH_IMAGE, "green.png"), Color.GREEN);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.run(500);
        GifActivity gif = open(main, R.id.main_menu_gif, GifActivity.class);

        tap(gif, R.id.rv_image, 0);
        gif.findViewById(R.id.tv_save).performClick();
        Host.run(500);
        assertEquals(gif.getString(R.string.please_select_atleast_2_images), message());
        // No GIF was written with a single frame, so the folder emptied before the test stays
        // empty.
        assertEquals(0, new File(FileUtil.PATH_GIF).list().length);

        // Seven more picks of the same picture make eight with the first; repeats are allowed, and
        // no toast appears yet.
        tap(gif, R.id.rv_image, 0, 0, 0, 0, 0, 0, 0);
        assertEquals(0, ShadowToast.shownToastCount());
        tap(gif, R.id.rv_image, 0);
        // The ninth pick is refused with the eight-frame message, and the preview keeps eight.
        assertEquals(gif.getString(R.string.gif_max_8_frame), ShadowToast.getTextOfLatestToast());
        assertEquals(8, ((RecyclerView) gif.findViewById(R.id.preview_library)).getAdapter().getItemCount());
        Host.run(500);
        Host.save(gif.getWindow().getDecorView(), "4-ninth-refused");
    }

    /** Opens the arc menu on the recent page and taps a button of it; the main screen stops. */
    public static <T extends Activity> T open(ActivityController<MainActivity> main, int button, Class<T> screen) {
        ((RecyclerView) main.get().findViewById(R.id.recent_view_rv)).getChildAt(0).performClick();
        main.get().findViewById(button).performClick();
        T activity = Robolectric.buildActivity(screen, Host.nextActivity(main.get())).setup().get();
        // the host keeps that start in its list of starts for a result too
        shadowOf(main.get()).getNextStartedActivityForResult();
        Host.stop(main);
        Host.run(1000);
        return activity;
    }

    /** Confirms the success message and comes back to the main screen; the newest file in dir. */
    public static File saved(ActivityController<MainActivity> main, Activity screen, String dir) {
        // Gives the save 2 s to finish before the dialog is read.
        Host.run(2000);
        assertEquals(screen.getString(R.string.gif_message_save_success), message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(200);
        assertTrue(screen.isFinishing());
        Host.restart(main);
        Host.run(1000);
        // Newest by lastModified; on a tie the file listed first wins, and an empty folder gives
        // null.
        File newest = null;
        for (File file : new File(dir).listFiles()) {
            if (newest == null || file.lastModified() > newest.lastModified()) {
                newest = file;
            }
        }
        return newest;
    }

    /**
     * Each frame's delay is compared in milliseconds, as given by GifParser.getDelay.
     */
    private static void assertFrames(File file, int frames, int delay) throws IOException {
        GifParser parser = new GifParser();
        assertEquals(GifParser.STATUS_OK, parser.read(new FileInputStream(file)));
        assertEquals(frames, parser.getBitmapList().size());
        for (int i = 0; i < frames; i++) {
            assertEquals(delay, parser.getDelay(i));
        }
    }

    public static void tap(Activity activity, int list, int... positions) {
        RecyclerView view = activity.findViewById(list);
        for (int position : positions) {
            // Scrolling first lays out the cell, since only laid-out cells have a view holder to
            // click.
            view.scrollToPosition(position);
            Host.run(100);
            Host.click(view.findViewHolderForAdapterPosition(position).itemView);
        }
    }

    /** Presses a seek bar at a fraction of its track and lets go. */
    public static void slide(View bar, float fraction) {
        // 9 dp is taken as the room the thumb needs at each end of the track. With a 300 px bar,
        // no padding and density 2, that is 18 px, so 0.5 lands at 18 + 0.5 * 264 = 150.
        float thumb = 9 * bar.getResources().getDisplayMetrics().density;
        float x = bar.getPaddingLeft() + thumb
                + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight() - 2 * thumb);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time: a tap that puts the thumb there without
        // dragging.
        Host.touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, now);
        Host.touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, now);
        Host.run(200);
    }

    public static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if no dialog is showing, rather than reading text from a closed one.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
