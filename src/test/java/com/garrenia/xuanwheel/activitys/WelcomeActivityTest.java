/*
 * Checks where the launcher start of WelcomeActivity leads. With no account stored it goes to
 * login, and with an account saved in the account preferences it goes to the host screen.
 */
package com.garrenia.xuanwheel.activitys;

import android.content.Context;
import android.content.Intent;

import com.garrenia.xuanwheel.utils.AccountPreferenceUtils;
import com.oblebex.xuanwheel.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void withoutAStoredAccountTheStartGoesToLogin() {
        assertEquals(LoginActivity.class.getName(), nextAfterWelcome());
    }

    @Test
    public void withAStoredAccountTheStartGoesToHost() {
        // The account is written to the same preference file the app reads, and before the screen
        // is built, so the welcome screen finds it during its start.
        AccountPreferenceUtils.setAccountParam(RuntimeEnvironment.getApplication()
                .getSharedPreferences(AccountPreferenceUtils.FILE_NAME, Context.MODE_PRIVATE).edit(),
                "13800000000", "secret", null);
        assertEquals(HostActivity.class.getName(), nextAfterWelcome());
    }

    private static String nextAfterWelcome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Only the next screen's class name is compared, so the test needs no instance of that
        // screen.
        return Host.nextActivity(welcome).getComponent().getClassName();
    }
}
