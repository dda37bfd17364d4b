/*
 * Opens the gift page from the main screen's gift button, checks the URL the WebView is asked to
 * load and the title shown while loading and after the page finishes, and closes it with the
 * toolbar's back arrow.
 */
package com.oblebex.xuanwheel.feature.gift;

import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrenia.xuanwheel.R;
import com.oblebex.xuanwheel.Host;
import com.oblebex.xuanwheel.feature.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gift page from the main screen's gift button; Robolectric's WebView stands in for the
 * renderer, so the test says when the page has finished.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftActivityTest {

    @Test
    public void giftButtonOpensTheGiftPageAndTheBackArrowClosesIt() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.run(600);
        main.get().findViewById(R.id.main_to_gift).performClick();
        // GiftActivity is built from the intent the main screen just started, so it receives
        // whatever the button put into it.
        ActivityController<GiftActivity> gift = Robolectric.buildActivity(GiftActivity.class,
                Host.nextActivity(main.get())).setup();

        WebView page = gift.get().findViewById(R.id.web_view);
        TextView title = gift.get().findViewById(R.id.gift_title);
        // The shadow records the URL the page asked the WebView to load, and nothing is fetched.
        assertEquals("https://www.wheelmaker.example/egg", shadowOf(page).getLastLoadedUrl());
        assertEquals(gift.get().getString(R.string.loading_pages), title.getText().toString());
        Host.run(300);
        Host.save(gift.get().getWindow().getDecorView(), "gift-loading");
        // once the page is there its own title replaces the loading text
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(page.getTitle(), title.getText().toString());

        // The back arrow is found as the toolbar's ImageButton, and its click must finish the
        // activity.
        Host.find(gift.get().findViewById(R.id.gift_view_tool_bar), ImageButton.class).performClick();
        assertTrue(gift.get().isFinishing());
        // Both controllers are driven to destroy so no activity outlives the test.
        gift.pause().stop().destroy();
        main.pause().stop().destroy();
    }
}
