/*
 * Checks what the app's first start does with pictures. The bundled ones are copied into
 * FileUtil's image and GIF folders, each with a Realm row, and are listed in the DIY and GIF tabs.
 * An older BuzzBeyonds folder on external storage has its pictures moved in. Every test starts
 * through Host.startApp, and closeApp removes that folder afterwards so no test sees another's
 * leftovers.
 */
package com.oblebex.xuanwheel.feature;

import android.graphics.Color;
import android.os.Environment;

import com.oblebex.xuanwheel.Host;
import com.oblebex.xuanwheel.feature.main.MainActivity;
import com.oblebex.xuanwheel.feature.main.diy.DiyFragment;
import com.oblebex.xuanwheel.feature.main.gif.GifFragment;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.utils.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void closeApp() {
        Host.closeAll();
        // the older app's folder, if a test made one, is not the next test's
        FileUtil.deleteAllFilesOfDir(new File(Environment.getExternalStorageDirectory(), "BuzzBeyonds"));
    }

    @Test
    public void startCopiesTheBundledPicturesAndListsThemInTheirTabs() throws Exception {
        MainActivity main = Host.startApp();

        // the bundled stills land in image/ and the GIF in gif/, each with its Realm row
        assertTrue(new File(FileUtil.PATH_IMAGE, "xw_red_circle.png").isFile());
        assertTrue(new File(FileUtil.PATH_GIF, "xw_blink.gif").isFile());
        // Four rows in all: three stills for the DIY tab and one GIF, matching the tab counts
        // checked below.
        assertEquals(4, Realm.getDefaultInstance().where(LocalPicture.class).findAll().size());

        Host.run(500);
        List<String> diy = Host.names(Host.pictures(main, DiyFragment.class));
        List<String> gif = Host.names(Host.pictures(main, GifFragment.class));
        assertEquals(3, diy.size());
        assertTrue(diy.contains("xw_blue_square.png"));
        assertEquals(1, gif.size());
        assertEquals("xw_blink.gif", gif.get(0));
    }

    @Test
    public void startMovesTheOlderAppsPicturesAndKeepsItsFolderWhenOneCannotBeCopied() throws Exception {
        // the older app's folder: a drawing, and a folder where a picture would be, which no copy reads
        File old = new File(Environment.getExternalStorageDirectory(), "BuzzBeyonds");
        Host.png(new File(old, "draw/drawing.png"), Color.RED);
        // An empty directory where a picture could be: the move must skip it, and because not
        // everything left, the BuzzBeyonds folder must still exist at the end.
        new File(old, "draw/thumbs").mkdirs();
        Host.startApp();

        File drawing = new File(FileUtil.PATH_IMAGE, "drawing.png");
        assertTrue(drawing.isFile());
        List<LocalPicture> rows = Realm.getDefaultInstance().where(LocalPicture.class).findAll();
        // Only the drawing gets a row; the thumbs directory adds none.
        assertEquals(1, rows.size());
        // The row records the picture's new place under PATH_IMAGE, not its path in the old
        // folder.
        assertEquals(drawing.getPath(), rows.get(0).getPath());
        assertTrue(new File(old, "draw/thumbs").isDirectory());
    }
}
