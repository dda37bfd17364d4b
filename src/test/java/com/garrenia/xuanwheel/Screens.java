/*
 * Helpers that let screen tests act as a user would under Robolectric. next checks that a screen
 * started an activity of the expected class, then builds that activity from the same intent. type
 * and tap act on views found by id. toast polls until the latest toast has the text, then clears
 * the toast record. save draws the activity's window, plus any dialog or popup that is showing,
 * into a PNG. The helpers share only Robolectric's global records of the latest toast, dialog and
 * popup, so calls must come in the order a user would make them.
 */
package com.garrenia.xuanwheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblebex.xuanwheel.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the older screens' tests do as a user: follow a screen into the next one it starts, type,
 * tap, wait for a message and save a picture of the screen.
 */
public final class Screens {

    /**
     * Private, so the class only holds static helpers.
     */
    private Screens() {
    }

    /** The activity the screen starts next (waiting up to 10 s), created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Host.nextActivity(from);
        // A null intent fails here with the source screen in the message, before getComponent
        // would throw a NullPointerException.
        assertNotNull("no activity started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The same intent is passed on, so the new activity sees the extras the previous screen
        // set; setup() takes it through to resumed and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The id must name a TextView or a subclass such as EditText; any other view throws
     * ClassCastException, and an unknown id throws NullPointerException.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits up to 10 s for a toast with the text; the next wait needs a new toast. */
    public static void toast(String text) {
        // At most 100 polls, and a toast already shown before the call counts at once.
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Host.run(100);
        }
        // Checked again after the loop, so a timeout fails with both the expected text and the
        // last text seen.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // Clearing the record is what makes two waits for the same text need two toasts.
        ShadowToast.reset();
    }

    /** Where the tests' screen PNGs go. */
    public static final String DIR = System.getProperty("screens.dir", "target/screens") + "/";

    /**
     * Saves the screen as a PNG at the path, with the dialog showing last, if any, in the middle,
     * and the popup window showing last, if any, over the whole screen.
     */
    public static void save(Activity activity, String path) throws IOException {
        Host.run(500);
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size; a window with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // a frame's time, as the window would set it, so view animations draw where they are now
        ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime",
                SystemClock.uptimeMillis());
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Centres the dialog: on a 720 px wide screen (360dp at xhdpi) a 600 px wide dialog
            // shifts 60 px right.
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            // Resets the translation from the dialog step, so the popup's root view draws from the
            // top-left corner.
            canvas.setMatrix(null);
            popup.getContentView().getRootView().draw(canvas);
        }
        File file = new File(path);
        // The path must name a folder, since getParentFile is null for a bare file name.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
