/*
 * Drives the GIF builder screen from the main screen's arc menu under Robolectric. gif() encodes a
 * small three-frame GIF into the cache, and pick() feeds it back as the result of the builder's
 * picker request. The first test recolours the frames through the colour dialog and saves them. It
 * parses the saved file to check frame count, delay and pixel colours, then checks that one picked
 * frame saves as a DIY picture. The second test covers saving with no frames and picking a file
 * that is no GIF. open, tap, slide, saved and message come from GifActivityTest, while Host runs
 * the clock, takes screenshots and reads the main screen's libraries.
 */
package com.oblebex.xuanwheel.feature.gifBuilder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.garrenia.xuanwheel.R;
import com.oblebex.xuanwheel.Host;
import com.oblebex.xuanwheel.feature.main.MainActivity;
import com.oblebex.xuanwheel.feature.main.diy.DiyFragment;
import com.oblebex.xuanwheel.feature.main.gif.GifFragment;
import com.oblebex.xuanwheel.utils.FileUtil;
import com.oblebex.xuanwheel.utils.GifParser;
import com.oblebex.xuanwheel.utils.imgs_to_gif.AnimatedGifEncoder1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import static com.oblebex.xuanwheel.feature.gif.GifActivityTest.message;
import static com.oblebex.xuanwheel.feature.gif.GifActivityTest.open;
import static com.oblebex.xuanwheel.feature.gif.GifActivityTest.saved;
import static com.oblebex.xuanwheel.feature.gif.GifActivityTest.slide;
import static com.oblebex.xuanwheel.feature.gif.GifActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives real bitmap drawing and decoding, which the pixel checks on the saved
 * GIF's frames need, as do the screenshots taken through Host.save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifBuilderActivityTest {

    /** Frames of the picked GIF: each channel sits either side of the threshold 127. */
    private static final int[] FRAMES = {Color.rgb(200, 60, 60), Color.rgb(60, 200, 60), Color.rgb(60, 60, 200)};

    @Test
    public void framesOfAPickedGifRecolouredMakeAGifAndOneFrameADiyPicture() throws IOException {
        File picked = gif();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.run(500);

        GifBuilderActivity builder = open(main, R.id.main_menu_new_gif, GifBuilderActivity.class);
        assertEquals(builder.getString(R.string.tips_for_creating_gif), message());
        // The tip dialog is dismissed before picking so it does not sit over the builder while its
        // tiles are tapped.
        ShadowDialog.getLatestDialog().dismiss();
        pick(builder, picked);
        // the "+" tile and a tile for each frame
        assertEquals(4, ((RecyclerView) builder.findViewById(R.id.rv_image)).getAdapter().getItemCount());
        // Positions 1 to 3 are the frame tiles, one per colour in FRAMES, since position 0 is the
        // "+" tile that pick taps.
        tap(builder, R.id.rv_image, 1, 2, 3);
        Host.run(500);
        Host.save(builder.getWindow().getDecorView(), "builder-1-frames");

        // the red threshold down to a tenth (about 26): red 60 now gives 255 as well
        builder.findViewById(R.id.adjust_color_button).performClick();
        // The colour dialog is taken as the newest dialog right after the click, and the short run
        // lets it finish showing before its slider is moved.
        Dialog colours = ShadowDialog.getLatestDialog();
        Host.run(300);
        slide(colours.findViewById(R.id.color_adjust_red), 0.1f);
        Host.run(500);
        Host.save(colours.getWindow().getDecorView(), "builder-2-colour-dialog");
        colours.findViewById(R.id.color_adjust_confirm).performClick();
        Host.run(1500);
        Host.save(builder.getWindow().getDecorView(), "builder-3-recoloured");
        builder.findViewById(R.id.tv_save).performClick();
        // saved returns the file just written under the GIF folder, which is read back with
        // GifParser to check what was actually encoded.
        File gif = saved(main, builder, FileUtil.PATH_GIF);
        GifParser parser = new GifParser();
        parser.read(new FileInputStream(gif));
        List<Bitmap> frames = parser.getBitmapList();
        assertEquals(3, frames.size());
        // The first frame's delay is 600 while the picked file was encoded with 200 per frame, so
        // the saved delay comes from the builder, not from the source GIF.
        assertEquals(600, parser.getDelay(0));
        // Worked example with red lowered to about 26 and green and blue at 127: frame (200, 60,
        // 60) gives red 255, green 0, blue 0, so RED; (60, 200, 60) gives 255, 255, 0, so YELLOW;
        // (60, 60, 200) gives 255, 0, 255, so MAGENTA.
        assertEquals(Color.RED, frames.get(0).getPixel(5, 5));
        assertEquals(Color.YELLOW, frames.get(1).getPixel(5, 5));
        assertEquals(Color.MAGENTA, frames.get(2).getPixel(5, 5));
        // The main screen's GIF page lists the new file by its path, so the save also reached the
        // library that page reads.
        assertTrue(Host.paths(Host.pictures(main.get(), GifFragment.class)).contains(gif.getPath()));
        ((TabLayout) main.get().findViewById(R.id.main_view_tab_layout)).getTabAt(2).select();
        Host.run(500);
        Host.save(main.get().getWindow().getDecorView(), "builder-5-main-gif-tab");

        // the tip only comes the first time
        builder = open(main, R.id.main_menu_new_gif, GifBuilderActivity.class);
        // No new tip appears, so the latest dialog is an earlier one that was already closed and
        // isShowing is false.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        pick(builder, picked);
        // Only one frame is selected, so saving asks whether to save a single picture, and the
        // positive answer stores it under the DIY folder instead of making a GIF.
        tap(builder, R.id.rv_image, 2);
        builder.findViewById(R.id.tv_save).performClick();
        Host.run(300);
        assertEquals(builder.getString(R.string.ask_save_single), message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File diy = saved(main, builder, FileUtil.PATH_DIY);
        assertTrue(Host.paths(Host.pictures(main.get(), DiyFragment.class)).contains(diy.getPath()));
        ((TabLayout) main.get().findViewById(R.id.main_view_tab_layout)).getTabAt(3).select();
        Host.run(500);
        Host.save(main.get().getWindow().getDecorView(), "builder-6-main-diy-tab");
    }

    @Test
    public void noFramesAndAFileThatIsNoGifGiveTheirMessages() throws IOException {
        // A one-colour PNG in the cache serves as a picked file that is not a GIF.
        Host.png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "still.png"), Color.RED);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.run(500);
        GifBuilderActivity builder = open(main, R.id.main_menu_new_gif, GifBuilderActivity.class);
        ShadowDialog.getLatestDialog().dismiss();

        // Saving with no frames picked only shows a toast.
        Host.click(builder.findViewById(R.id.tv_save));
        assertEquals(builder.getString(R.string.no_selected_images), ShadowToast.getTextOfLatestToast());

        pick(builder, new File(RuntimeEnvironment.getApplication().getCacheDir(), "still.png"));
        assertEquals(builder.getString(R.string.cannot_load_gif_file), ShadowToast.getTextOfLatestToast());
        // The count stays at 1, the "+" tile alone, so a failed load adds no tiles.
        assertEquals(1, ((RecyclerView) builder.findViewById(R.id.rv_image)).getAdapter().getItemCount());
        // the wait dialog is gone
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Host.run(500);
        Host.save(builder.getWindow().getDecorView(), "builder-4-no-gif");
    }

    /** A GIF of the three frames, 0.2 s each, such as a user could pick. */
    private static File gif() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.gif");
        AnimatedGifEncoder1 encoder = new AnimatedGifEncoder1();
        encoder.start(file.getPath());
        for (int color : FRAMES) {
            // Each frame is a 32 by 32 single-colour bitmap, so pixel (5, 5) read back later lies
            // well inside it.
            Bitmap frame = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            frame.eraseColor(color);
            encoder.setDelay(200);
            encoder.addFrame(frame);
        }
        // finish ends the encoding so the file is complete before the builder or any test reads
        // it.
        encoder.finish();
        return file;
    }

    /** Taps the "+" tile and hands the file back as the picker's result. */
    private static void pick(GifBuilderActivity builder, File file) {
        tap(builder, R.id.rv_image, 0);
        // The request the builder started is checked for its action, type and request code, and
        // receiveResult then hands the file URI back for that same request.
        ShadowActivity.IntentForResult request = shadowOf(builder).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/gif", request.intent.getType());
        assertEquals(233, request.requestCode);
        shadowOf(builder).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The one-second run lets the builder load the picked file and add its tiles before the
        // caller checks them.
        Host.run(1000);
    }
}
