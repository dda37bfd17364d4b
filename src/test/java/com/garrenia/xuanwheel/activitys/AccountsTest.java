/*
 * Drives the account screens end to end with the Screens helpers, starting from the welcome
 * screen. Each test first writes the OlderServer rule's accounts file and, where needed, the app's
 * stored account. It then starts the server and walks through sign-up, login, logout, password
 * change, found-back and feedback, checking toasts and saving PNGs. Login state is held in
 * AccountManager and reached through the bound BlackService, so newProcess resets both before
 * every test. Files are always written before server.start, which is called before any screen is
 * built.
 */
package com.garrenia.xuanwheel.activitys;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garrenia.xuanwheel.OlderServer;
import com.garrenia.xuanwheel.R;
import com.garrenia.xuanwheel.account.AccountManager;
import com.garrenia.xuanwheel.service.BlackService;
import com.garrenia.xuanwheel.utils.AccountPreferenceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import com.garrenia.xuanwheel.Screens;

import static com.garrenia.xuanwheel.Screens.next;
import static com.garrenia.xuanwheel.Screens.save;
import static com.garrenia.xuanwheel.Screens.tap;
import static com.garrenia.xuanwheel.Screens.toast;
import static com.garrenia.xuanwheel.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up, login, logout, password change and found-back, and feedback, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountsTest {

    /**
     * Prefix for this class's PNGs; the numbers order the images by the step they show.
     */
    private static final String SCREENS = Screens.DIR + "accounts-";

    @Rule
    public OlderServer server = new OlderServer();

    private final Application app = RuntimeEnvironment.getApplication();

    /** A new process: nobody logged in; SettingsActivity's binding gets the service's binder. */
    @Before
    public void newProcess() {
        // Logs out of the shared AccountManager instance, so a login from an earlier test in the
        // same JVM does not carry over.
        AccountManager.getInstance().logout();
        // The real service is created so that its own binder can be handed out.
        BlackService service = Robolectric.buildService(BlackService.class).create().get();
        // Registers that binder for BlackService's component, so a bindService call from
        // SettingsActivity connects to this service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BlackService.class),
                service.onBind(null));
    }

    @Test
    public void aNewUserRegistersWithThePrintedCodeLogsOutAndLogsInAgain() throws Exception {
        // Nothing is stored in the app, so the welcome screen hands over to LoginActivity.
        server.start(null);
        LoginActivity login = next(welcome(), LoginActivity.class);
        save(login, SCREENS + "1-login.png");
        tap(login, R.id.text_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.edit_account, "13800000001");
        tap(register, R.id.bt_verify);
        // Waits for the sent message before the code is read back from the server.
        toast(app.getString(R.string.verify_sent));
        type(register, R.id.edit_pwd, "secret1");
        type(register, R.id.edit_confirm_pwd, "secret1");
        type(register, R.id.edit_verify, server.smsCode("13800000001"));
        save(register, SCREENS + "2-register.png");
        tap(register, R.id.bt_confirm);
        // Confirming a valid sign-up goes straight to the main screen, without passing back
        // through login.
        HostActivity host = next(register, HostActivity.class);
        save(host, SCREENS + "3-host.png");

        SettingsActivity settings = settings(host);
        // The exit entry shows only while someone is logged in; tapping it logs out and opens
        // login.
        assertEquals(app.getString(R.string.exist), text(settings, R.id.settings_exist));
        save(settings, SCREENS + "4-settings.png");
        tap(settings, R.id.settings_exist);
        login = next(settings, LoginActivity.class);
        type(login, R.id.user_account, "13800000001");
        // A wrong password first, to see the rejection, then the right one.
        type(login, R.id.user_password, "secret2");
        tap(login, R.id.login_btn);
        toast("Wrong account or password");
        type(login, R.id.user_password, "secret1");
        tap(login, R.id.login_btn);
        next(login, HostActivity.class);
    }

    @Test
    public void aLoggedInUserChangesThePasswordAndLogsInWithTheNewOne() throws Exception {
        // A stored account makes the welcome screen log in by itself, which is why it goes to
        // HostActivity here.
        account("13800000002", "first");
        server.start(null);
        // the start logs in again with the stored account, so settings offers to log out
        SettingsActivity settings = settings(next(welcome(), HostActivity.class));
        assertEquals(app.getString(R.string.exist), text(settings, R.id.settings_exist));
        tap(settings, R.id.settings_account);
        ResetPwdActivity reset = next(settings, ResetPwdActivity.class);
        type(reset, R.id.edit_old_pwd, "first");
        type(reset, R.id.edit_new_pwd, "second");
        // A mismatched confirmation must be rejected with pwd_not_same before the old password is
        // judged.
        type(reset, R.id.edit_confirm_pwd, "secnod");
        tap(reset, R.id.bt_confirm);
        toast(app.getString(R.string.pwd_not_same));
        // The confirmation now matches but the old password is misspelt, so this rejection comes
        // from the old-password check.
        type(reset, R.id.edit_old_pwd, "frist");
        type(reset, R.id.edit_confirm_pwd, "second");
        tap(reset, R.id.bt_confirm);
        toast("Wrong old password");
        type(reset, R.id.edit_old_pwd, "first");
        save(reset, SCREENS + "5-change-password.png");
        tap(reset, R.id.bt_confirm);
        toast(app.getString(R.string.reset_pwd_succeed));
        // Success finishes the reset screen and leaves settings underneath, where the logout
        // follows.
        assertTrue(reset.isFinishing());

        tap(settings, R.id.settings_exist);
        // Logging in with the new password shows that the change reached the server.
        logIn(next(settings, LoginActivity.class), "13800000002", "second");
    }

    @Test
    public void aForgottenPasswordIsSetAgainWithTheCode() throws Exception {
        // The account exists only on the server, so the welcome screen leads to login.
        Files.write(new File(server.folder(), "accounts.properties").toPath(), "13800000003=lost\n".getBytes());
        server.start(null);
        LoginActivity login = next(welcome(), LoginActivity.class);
        tap(login, R.id.text_find_pwd);
        RegisterActivity found = next(login, RegisterActivity.class);
        type(found, R.id.edit_account, "13800000003");
        tap(found, R.id.bt_verify);
        String code = server.smsCode("13800000003");
        type(found, R.id.edit_pwd, "found");
        type(found, R.id.edit_confirm_pwd, "found");
        // Appending a digit keeps the code non-empty but wrong.
        type(found, R.id.edit_verify, code + "0");
        tap(found, R.id.bt_confirm);
        toast("Wrong verification code");
        type(found, R.id.edit_verify, code);
        save(found, SCREENS + "6-forgot-password.png");
        tap(found, R.id.bt_confirm);
        toast(app.getString(R.string.reset_pwd_succeed));
        assertTrue(found.isFinishing());
        // The login screen built earlier is still usable after the found-back screen finishes.
        logIn(login, "13800000003", "found");
    }

    @Test
    public void feedbackFromTheMenuReachesTheServer() throws Exception {
        account("13800000004", "pw");
        server.start(null);
        HostActivity host = next(welcome(), HostActivity.class);
        tap(host, R.id.menu_feedback);
        FeedBackActivity feedback = next(host, FeedBackActivity.class);
        // With a logged-in user the contact field is hidden, and the server later prints the
        // account as the phone.
        assertEquals(View.GONE, feedback.findViewById(R.id.feedback_account_layout).getVisibility());
        type(feedback, R.id.feedback_edit, "The rear wheel blinks too fast");
        save(feedback, SCREENS + "7-feedback.png");
        tap(feedback, R.id.feedback_submit);
        toast(app.getString(R.string.feedback_succeed));
        assertTrue(feedback.isFinishing());
        // printed returns what the server logged for the feedback text, including the phone field.
        assertTrue(server.printed("The rear wheel blinks too fast").contains("phone 13800000004"));
    }

    @Test
    public void emptyFieldsAreAskedForAndFeedbackWithoutAnAccountNeedsAContact() throws Exception {
        server.start(null);
        // Built directly instead of through welcome, so the empty-field checks run without any
        // login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Account is checked before password: an empty account gives account_not_null, and only
        // then does an empty password give pwd_not_null.
        tap(login, R.id.login_btn);
        toast(app.getString(R.string.account_not_null));
        type(login, R.id.user_account, "13800000005");
        tap(login, R.id.login_btn);
        toast(app.getString(R.string.pwd_not_null));

        // No one is logged in, so the feedback screen shows its contact field.
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        tap(feedback, R.id.feedback_submit);
        toast(app.getString(R.string.feedback_notnull));
        type(feedback, R.id.feedback_edit, "Nice lights");
        tap(feedback, R.id.feedback_submit);
        // Without an account a contact is required, and that contact is what the server prints as
        // the phone.
        toast(app.getString(R.string.feedback_account_notnull));
        type(feedback, R.id.feedback_account, "rider@example.org");
        save(feedback, SCREENS + "8-feedback-contact.png");
        tap(feedback, R.id.feedback_submit);
        toast(app.getString(R.string.feedback_succeed));
        assertTrue(server.printed("Nice lights").contains("phone rider@example.org"));
    }

    private static WelcomeActivity welcome() {
        // ACTION_MAIN with CATEGORY_LAUNCHER gives the screen the intent a launcher would send.
        return Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** The account on the server and stored in the app, as after an earlier login. */
    private void account(String name, String password) throws IOException {
        // Replaces accounts.properties with one name=password line, so no other account exists.
        Files.write(new File(server.folder(), "accounts.properties").toPath(), (name + "=" + password + "\n").getBytes());
        // Stores the same pair in the app's account preferences, so the next welcome screen finds
        // the account.
        AccountPreferenceUtils.setAccountParam(app.getSharedPreferences(AccountPreferenceUtils.FILE_NAME,
                Context.MODE_PRIVATE).edit(), name, password, null);
    }

    private static SettingsActivity settings(HostActivity host) {
        // Opening settings goes through the main screen's menu entry.
        tap(host, R.id.menu_set);
        return next(host, SettingsActivity.class);
    }

    private static void logIn(LoginActivity login, String name, String password) {
        type(login, R.id.user_account, name);
        type(login, R.id.user_password, password);
        tap(login, R.id.login_btn);
        next(login, HostActivity.class);
    }

    private static String text(Activity activity, int id) {
        // Same cast rule as Screens.type: the id must name a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
