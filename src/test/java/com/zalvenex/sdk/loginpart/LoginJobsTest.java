/*
 * Drives the login screens (fast registration, saved-account auto login, SMS code and
 * username/password) under Robolectric. startLogin starts the game once per test, registers a
 * callback that appends to codes and results in step, and builds the screen the SDK started.
 * loggedIn waits for and removes the oldest pair, so each login is read exactly once. Field errors
 * are checked by the stroke colour of the field's GradientDrawable background.
 */
package com.zalvenex.sdk.loginpart;

import static com.rentadex.TPSIN.Jobs.text;
import static com.rentadex.TPSIN.Jobs.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentadex.TPSIN.Jobs;
import com.rentadex.TPSIN.ShadowGallery;
import com.zalvenex.sdk.api.RobustApi;
import com.zalvenex.sdk.db.DBDataManager;
import com.zalvenex.sdk.loginpart.ui.activity.MainLoginActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserAuthActivity;
import com.zalvenex.sdk.tools.utils.AccountCaptureTools;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 5: the login screens, driven as a person would, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Opaque red stroke that marks a field in error.
     */
    static final int RED = 0xFFD32F2F;
    /**
     * codes and results are filled together, so entry i of each belongs to the same callback.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<JSONObject> results = new ArrayList<>();
    /**
     * Set on the first startLogin and reused after that, so one test never starts the game twice.
     */
    private Activity game;

    /** Job 3: the fast tab registers a guest account, shows it, saves the screenshot; "enter game" logs in. */
    @Test
    public void fastRegistrationShowsAccountAndEntersGame() {
        MainLoginActivity main = startLogin(MainLoginActivity.class);
        String[] account = fastRegister(main);
        // Every name in the screenshot folder is checked, not just this account's, so that no file
        // anywhere contains the password.
        for (String name : new File(AccountCaptureTools.SCREENSHOT_SAVE_PATH).list()) {
            assertFalse("no password in a file name or gallery title", name.contains(account[1]));
        }
        // The screenshot file is named after the account, for example a name u1 gives u1.png, and
        // its path must be registered with the gallery.
        File shot = new File(AccountCaptureTools.SCREENSHOT_SAVE_PATH, account[0] + ".png");
        assertTrue(shot.isFile());
        assertTrue(ShadowGallery.inserted.contains(shot.getPath()));
        assertEquals("已为您保存截图至相册", ShadowToast.getTextOfLatestToast());

        view(main, "robust_loading_game_text").performClick();
        JSONObject data = loggedIn();
        assertEquals(account[0], data.optString("username"));
        assertFalse(data.has("password"));
        assertTrue(main.isFinishing());
    }

    /** Job 2: a stored account opens UserAuthActivity, which counts down and logs in by token; "switch account" clears. */
    @Test
    public void savedAccountLogsInAutomaticallyAndSwitchAccountClearsIt() throws Exception {
        MainLoginActivity main = startLogin(MainLoginActivity.class);
        String user = fastRegister(main)[0];
        view(main, "robust_loading_game_text").performClick();
        // Remembered so the automatic login can be shown to reuse the same token.
        String firstToken = loggedIn().getString("auth_token");

        // With an account now stored, startLogin opens UserAuthActivity instead of
        // MainLoginActivity.
        UserAuthActivity auth = startLogin(UserAuthActivity.class);
        assertEquals(user, text(auth, "robust_account_text"));
        assertTrue(text(auth, "robust_last_login_time").startsWith("上次登录："));
        // After 2 s the cue must read exactly this text. Another 5 s (7 s in total) lets the
        // countdown finish and the token login run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("3秒后自动登录", text(auth, "robust_page_cue"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        JSONObject data = loggedIn();
        assertEquals(user, data.getString("username"));
        assertEquals(firstToken, data.getString("auth_token"));
        // Each of these keys must be present and non-empty in the callback data.
        for (String key : new String[]{"uid", "login_time", "access_token"}) {
            assertNotEquals(key, "", data.optString(key));
        }
        assertFalse(data.has("password"));
        assertTrue(auth.isFinishing());

        UserAuthActivity again = startLogin(UserAuthActivity.class);
        view(again, "robust_button_replacement_account").performClick();
        // "Switch account" must clear every stored login, not just this one, and then open
        // MainLoginActivity.
        assertTrue(DBDataManager.getInstance().readAllLoginedInfo().isEmpty());
        assertEquals(MainLoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /** Job 4: the SMS tab (the default) gets a code and logs in; a wrong code marks the code field. */
    @Test
    public void smsCodeLogin() {
        MainLoginActivity main = startLogin(MainLoginActivity.class);
        TextView phone = (TextView) view(main, "robust_edittext_phone_number");
        // The SMS tab is the default, so its phone field is shown without tapping a tab.
        assertTrue(phone.isShown());
        String mobile = Jobs.newPhone();
        phone.setText(mobile);
        view(main, "robust_button_obtain_identifying_code").performClick();
        Jobs.waitUntil("sms code", () -> Jobs.server().lastSmsCode(mobile) != null);
        String code = Jobs.server().lastSmsCode(mobile);
        // The button changes to a countdown ending in " s" once the code has been sent.
        Jobs.waitUntil("countdown", () -> text(main, "robust_button_obtain_identifying_code").endsWith(" s"));

        TextView codeField = (TextView) view(main, "robust_edittext_identifying_code");
        // Always picks a code that differs from the real one: 222222 if the real code is 111111,
        // otherwise 111111.
        codeField.setText(code.equals("111111") ? "222222" : "111111");
        view(main, "robust_button_login").performClick();
        TextView error = (TextView) view(main, "robust_identifying_code_error_cue_text");
        Jobs.waitUntil("code error", () -> error.isShown());
        assertEquals("30001:验证码错误", error.getText().toString());
        // Only the code field is marked red; the phone field keeps its normal stroke.
        assertEquals(RED, stroke(codeField));
        assertNotEquals(RED, stroke(phone));

        codeField.setText(code);
        view(main, "robust_button_login").performClick();
        // SMS login names the account "m" followed by the number, for example m13812345678.
        assertEquals("m" + mobile, loggedIn().optString("username"));
        assertTrue(main.isFinishing());
    }

    /** Job 5: the user tab holds the last account; a wrong password marks the password field, the right one logs in. */
    @Test
    public void usernamePasswordLogin() {
        MainLoginActivity first = startLogin(MainLoginActivity.class);
        String[] account = fastRegister(first);
        view(first, "robust_loading_game_text").performClick();
        loggedIn();

        // Built directly rather than through startLogin, after a login has stored the account the
        // user tab should show.
        MainLoginActivity main = Robolectric.buildActivity(MainLoginActivity.class,
                new Intent(game, MainLoginActivity.class)).setup().get();
        ViewGroup tabs = (ViewGroup) view(main, "robust_pager_indictor");
        tabs.getChildAt(2).performClick();
        TextView name = (TextView) view(main, "robust_username_edittext_account");
        TextView password = (TextView) view(main, "robust_edittext_password");
        assertEquals(account[0], name.getText().toString());
        // With the name pre-filled, focus goes straight to the password field.
        assertTrue(password.isFocused());

        password.setText(account[1] + "x");
        view(main, "robust_entry_button").performClick();
        TextView error = (TextView) view(main, "robust_passowrd_error_cue_text");
        Jobs.waitUntil("password error", () -> error.isShown());
        assertEquals("20001:密码错误", error.getText().toString());
        assertEquals(RED, stroke(password));
        assertNotEquals(RED, stroke(name));

        password.setText(account[1]);
        view(main, "robust_entry_button").performClick();
        assertEquals(account[0], loggedIn().optString("username"));
        assertTrue(main.isFinishing());
    }

    /** Starts the game and the SDK's login (once), and builds the screen the SDK started. */
    private <T extends Activity> T startLogin(Class<T> screen) {
        // Lazily starts the game, so tests that call startLogin more than once share one game
        // activity.
        if (game == null) {
            game = Jobs.startGame();
        }
        RobustApi.getInstance().startLogin((code, data) -> {
            codes.add(code);
            results.add(data);
        });
        // Returns the screen the SDK just started from the game, built as the given class.
        return Jobs.next(game, screen);
    }

    /** Opens the fast tab and waits for the new account; returns its name and password as shown. */
    static String[] fastRegister(Activity main) {
        ((ViewGroup) view(main, "robust_pager_indictor")).getChildAt(0).performClick();
        // Waits until the generated password is displayed. substring(3) then drops the
        // three-character label in front of each value, so a password text made of the label
        // followed by abc123 yields abc123.
        Jobs.waitUntil("fast account", () -> text(main, "robust_fast_password_text").startsWith("密码："));
        return new String[]{text(main, "robust_fast_account_text").substring(3),
                text(main, "robust_fast_password_text").substring(3)};
    }

    private JSONObject loggedIn() {
        // Removes the pair from the front and checks its code is 20000, so consecutive calls read
        // logins in the order they happened.
        Jobs.waitUntil("login callback", () -> !codes.isEmpty());
        assertEquals(Integer.valueOf(20000), codes.remove(0));
        return results.remove(0);
    }

    static int stroke(View field) {
        // The field's background must be a GradientDrawable, or the cast fails.
        return shadowOf((GradientDrawable) field.getBackground()).getStrokeColor();
    }
}
