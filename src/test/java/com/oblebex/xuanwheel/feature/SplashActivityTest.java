package com.oblebex.xuanwheel.feature;

import android.content.Intent;

import com.oblebex.xuanwheel.Host;
import com.oblebex.xuanwheel.feature.main.MainActivity;
import com.oblebex.xuanwheel.feature.main.diy.DiyFragment;
import com.oblebex.xuanwheel.feature.main.gif.GifFragment;
import com.oblebex.xuanwheel.model.bean.LocalPicture;
import com.oblebex.xuanwheel.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startCopiesTheBundledPicturesAndListsThemInTheirTabs() {
        Host.grantStorage();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

        Intent next = Host.nextActivity(splash);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // the bundled stills land in image/ and the GIF in gif/, each with its Realm row
        assertTrue(new File(FileUtil.PATH_IMAGE, "xw_red_circle.png").isFile());
        assertTrue(new File(FileUtil.PATH_GIF, "xw_blink.gif").isFile());
        assertEquals(4, Realm.getDefaultInstance().where(LocalPicture.class).findAll().size());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.run(500);
        List<String> diy = Host.names(Host.pictures(main, DiyFragment.class));
        List<String> gif = Host.names(Host.pictures(main, GifFragment.class));
        assertEquals(3, diy.size());
        assertTrue(diy.contains("xw_blue_square.png"));
        assertEquals(1, gif.size());
        assertEquals("xw_blink.gif", gif.get(0));
    }
}
