/*
 * Drives the account screens as a user would under Robolectric. setUp starts the game, and each
 * test reaches its screen through the login UI or a direct Intent, types into views found by
 * resource name, and clicks. It then waits for background work before checking the next started
 * Intent, toasts, the login callback and the server's user-center record. The callback registered
 * in openUserTab appends to logins, and tests read it in arrival order. The static helpers below
 * are also imported by AccountRulesTest, so changing their signatures or their waiting behaviour
 * affects both classes.
 */
package com.zalvenex.sdk.loginpart;

import static com.rentadex.TPSIN.Jobs.newPhone;
import static com.rentadex.TPSIN.Jobs.open;
import static com.rentadex.TPSIN.Jobs.text;
import static com.rentadex.TPSIN.Jobs.type;
import static com.rentadex.TPSIN.Jobs.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentadex.TPSIN.Jobs;
import com.zalvenex.sdk.NetDataManager;
import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.loginpart.ui.activity.BindMobileActivity;
import com.zalvenex.sdk.loginpart.ui.activity.CustomServiceActivity;
import com.zalvenex.sdk.loginpart.ui.activity.ForgetPswActivity1;
import com.zalvenex.sdk.loginpart.ui.activity.ForgetPswActivity2;
import com.zalvenex.sdk.loginpart.ui.activity.MainLoginActivity;
import com.zalvenex.sdk.loginpart.ui.activity.ModifyPswActivity;
import com.zalvenex.sdk.loginpart.ui.activity.ModifyPswSuccessActivity;
import com.zalvenex.sdk.loginpart.ui.activity.SafeQuestionActivity;
import com.zalvenex.sdk.loginpart.ui.activity.SafeQuestionSuccessActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserCenterEditInfoActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserRegActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 to 11: register, forgot password, change password, security question, bind phone, customer service. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Every account made through logIn uses this password, and job 8 types it as the old password.
     * At eight characters it passes the length check that AccountRulesTest shows rejecting five
     * characters.
     */
    static final String PSW = "first123";
    /**
     * JUnit creates a new instance for each test method, so this list starts empty in every test.
     */
    final List<JSONObject> logins = new ArrayList<>();
    /**
     * Parent activity for the Intents that open screens directly and for Jobs.startLogin.
     */
    Activity game;

    @Before
    public void setUp() {
        game = Jobs.startGame();
    }

    @Test
    public void job6RegisterLogsTheNewAccountIn() throws Exception {
        String name = newName();
        UserRegActivity reg = register(game, logins, name, PSW, PSW);
        // Registration with matching passwords should end in a login callback without any further
        // taps.
        Jobs.waitUntil("login callback", () -> !logins.isEmpty());
        assertEquals(name, logins.get(0).getString("username"));
        assertTrue(logins.get(0).has("access_token"));
        // The callback data exposes the token but must never carry the password.
        assertFalse(logins.get(0).has("password"));
        assertTrue(reg.isFinishing());
        // The SDK's own login model must agree with the callback about who is logged in.
        assertEquals(name, loginModel().getCurrentUser().getUsername());
    }

    @Test
    public void job7ForgotPasswordResetsItAndTheNewOneLogsIn() throws Exception {
        String phone = newPhone();
        String account = "m" + phone; // the stand-in's SMS login makes this account, bound to the phone
        // Creates the phone-bound account through synchronous network calls rather than the UI,
        // reading the code the server issued for that phone.
        net().smsVerifySyn("register", phone);
        net().smsLoginSyn(phone, Jobs.server().lastSmsCode(phone));

        // The forget screen shows the customer-service number from config, so the config must be
        // loaded before that screen opens.
        Jobs.waitUntil("customer info kept", () -> !TextUtils.isEmpty(
                RobustAppState.getInstance().getConfig().getCustomInfo().getCustomer_service()));
        ForgetPswActivity1 f1 = openForget(game, logins);
        assertEquals("800012345", text(f1, "robust_qq_custom_service_text"));
        type(f1, "robust_edittext_phone_number", phone);
        click(f1, "robust_button_obtain_identifying_code");
        // The button text only turns into a countdown once the code request has gone out, so "9 s"
        // proves the request succeeded.
        Jobs.waitUntil("code sent", () -> "9 s".equals(text(f1, "robust_button_obtain_identifying_code")));
        type(f1, "robust_edittext_identifying_code", Jobs.server().lastSmsCode(phone));
        click(f1, "robust_button_next_step");

        Intent toStep2 = next(f1);
        assertTrue(toStep2.getStringExtra("ticket").startsWith("tk"));
        // Exactly one account is bound to this phone, so the name list holds that single entry and
        // pick(f2, 0) selects it.
        assertEquals(List.of(account), toStep2.getStringArrayListExtra("names"));
        ForgetPswActivity2 f2 = open(ForgetPswActivity2.class, toStep2);
        pick(f2, 0);
        Jobs.waitUntil("account picked", () -> account.equals(text(f2, "drop_down_display_bits")));
        type(f2, "robust_edittext_new_password", "reset123");
        type(f2, "robust_reset_password_title_edittext", "reset123");
        // With "new", this toggles robust_edittext_new_password through
        // robust_button_eye_new_password.
        assertEyeToggles(f2, "new");
        click(f2, "robust_button_modify");

        Intent back = next(f2);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // The intent tells MainLoginActivity to open on its user tab. Index 2 of the pager is that
        // tab, so it must be visible without a tap.
        assertEquals("userLogin", back.getStringExtra("targetTo"));
        MainLoginActivity main = open(MainLoginActivity.class, back);
        View userTab = page(main, 2);
        assertEquals(View.VISIBLE, userTab.getVisibility());
        type(userTab, "robust_username_edittext_account", account);
        type(userTab, "robust_edittext_password", "reset123");
        click(userTab, "robust_entry_button");
        Jobs.waitUntil("login callback", () -> !logins.isEmpty());
        assertEquals(account, logins.get(0).getString("username"));
    }

    @Test
    public void job8ChangePasswordThenLogInAgainWithIt() throws Exception {
        String name = logIn(game, logins);
        ModifyPswActivity modify = open(ModifyPswActivity.class, new Intent(game, ModifyPswActivity.class));
        type(modify, "robust_edittext_old_password", PSW);
        type(modify, "robust_edittext_new_password", "second123");
        type(modify, "robust_edittext_new_password_agin", "second123");
        // Both the old and new password fields follow the eye-button id pattern. The confirm field
        // ends in "agin" and does not, so it is not toggled.
        assertEyeToggles(modify, "old");
        assertEyeToggles(modify, "new");
        click(modify, "robust_button_modify");

        ModifyPswSuccessActivity success = open(ModifyPswSuccessActivity.class, next(modify));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        click(success, "robust_button_please_login_again");
        // Tapping "please login again" logs the account out before MainLoginActivity opens.
        assertNull(loginModel().getCurrentUser());
        MainLoginActivity main = open(MainLoginActivity.class, next(success));
        View userTab = page(main, 2);
        assertEquals(View.VISIBLE, userTab.getVisibility());
        // The user tab is pre-filled with the account name, so only the new password is typed.
        assertEquals(name, text(userTab, "robust_username_edittext_account"));
        type(userTab, "robust_edittext_password", "second123");
        click(userTab, "robust_entry_button");
        // The first callback came from logIn, so this login is the second entry.
        Jobs.waitUntil("second login", () -> logins.size() == 2);
        assertEquals(name, logins.get(1).getString("username"));
    }

    @Test
    public void job9SecurityQuestionIsSetFromTheServersList() throws Exception {
        logIn(game, logins);
        SafeQuestionActivity sq = open(SafeQuestionActivity.class, new Intent(game, SafeQuestionActivity.class));
        Spinner spinner = (Spinner) view(sq, "robust_text_aselect_problem");
        // The spinner gets its adapter from the server's list. The test waits for all five
        // questions before picking row 2, the third one.
        Jobs.waitUntil("questions", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 5);
        pick(sq, 2);
        Jobs.waitUntil("question shown", () -> "您的出生地是？".equals(text(sq, "drop_down_display_bits")));
        type(sq, "robust_edittext_input_answer", "上海");
        click(sq, "robust_button_complete");

        open(SafeQuestionSuccessActivity.class, next(sq));
        assertEquals("绑定密保成功", ShadowToast.getTextOfLatestToast());
        // The server record, not just the toast, must show the question as set.
        assertTrue(userCenter().getBoolean("safe_question"));
    }

    /** The question list failed to load (network down): complete sends no question and the screen stays. */
    @Test
    public void job9CompleteBeforeAnyQuestionListKeepsTheScreen() throws Exception {
        logIn(game, logins);
        // The server is made unreachable before the screen opens, so the question-list request
        // fails and the spinner never gets an adapter.
        Jobs.serverUnreachable();
        SafeQuestionActivity sq = open(SafeQuestionActivity.class, new Intent(game, SafeQuestionActivity.class));
        // Error toasts read "code:message", here with code -1.
        Jobs.waitUntil("list failed", () -> "-1:与服务器通信失败,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        Jobs.server();
        type(sq, "robust_edittext_input_answer", "上海");
        click(sq, "robust_button_complete");
        Jobs.waitForProgressDialog("reply");
        // With no question chosen, completing must neither finish the screen nor start the success
        // screen, and the server must still report no question.
        assertFalse(sq.isFinishing());
        assertNull(shadowOf(sq).getNextStartedActivity());
        assertFalse(userCenter().getBoolean("safe_question"));
    }

    @Test
    public void job10BindPhoneToTheLoggedInAccount() throws Exception {
        logIn(game, logins);
        String phone = newPhone();
        // Built through a controller rather than open(), so the test can later drive this screen's
        // lifecycle itself.
        ActivityController<BindMobileActivity> screen = Jobs.build(BindMobileActivity.class, new Intent(game, BindMobileActivity.class));
        BindMobileActivity bind = screen.get();
        type(bind, "robust_edittext_phone_number", phone);
        // The code button is enabled once a phone number is typed, and the complete button once a
        // code is typed.
        assertTrue(view(bind, "robust_button_obtain_identifying_code").isEnabled());
        click(bind, "robust_button_obtain_identifying_code");
        Jobs.waitUntil("code sent", () -> "9 s".equals(text(bind, "robust_button_obtain_identifying_code")));
        type(bind, "robust_edittext_identifying_code", Jobs.server().lastSmsCode(phone));
        assertTrue(view(bind, "robust_button_complete").isEnabled());
        click(bind, "robust_button_complete");

        Intent toEdit = next(bind);
        // After binding, the screen goes to UserCenterEditInfoActivity and finishes itself.
        assertEquals(UserCenterEditInfoActivity.class.getName(), toEdit.getComponent().getClassName());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        screen.pause().stop().destroy(); // as Android ends a finished screen, while the code countdown runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the countdown's next tick
        JSONObject center = userCenter();
        assertTrue(center.getBoolean("bound_mobile"));
        // The server masks the bound number as its first three digits, four stars, then everything
        // from index 7. For example, 13812345678 gives 138****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), center.getString("b_mobile"));
    }

    @Test
    public void job11CustomerServiceShowsAndCopiesQqAndEmail() {
        ForgetPswActivity1 f1 = openForget(game, logins);
        // The customer-service link is reached from the first forgot-password screen.
        click(f1, "contact_service");
        CustomServiceActivity cs = open(CustomServiceActivity.class, next(f1));
        // The service number arrives after the screen opens, so the test waits for it before
        // reading the email text.
        Jobs.waitUntil("service info", () -> "800012345".equals(text(cs, "robust_services_QQ_number")));
        assertEquals("service@sdkvendor.example", text(cs, "robust_services_email_number"));
        // Each copy button must replace the clipboard's primary clip: first with the number, then
        // with the email.
        ClipboardManager clip = (ClipboardManager) cs.getSystemService(Context.CLIPBOARD_SERVICE);
        click(cs, "robust_copy_services_qq");
        assertEquals("800012345", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        click(cs, "robust_copy_services_email");
        assertEquals("service@sdkvendor.example", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The person's way in: startLogin (no stored account), then the user tab of MainLoginActivity. */
    static MainLoginActivity openUserTab(Activity game, List<JSONObject> logins) {
        // Every login callback must report code 20000, the only code these tests accept, and its
        // data is appended to logins. Tab index 2 of the pager indicator then selects the user
        // tab, the same page that page(main, 2) returns.
        MainLoginActivity main = Jobs.startLogin(game, (code, data) -> {
            assertEquals(20000, code);
            logins.add(data);
        });
        ((ViewGroup) view(main, "robust_pager_indictor")).getChildAt(2).performClick();
        return main;
    }

    /**
     * Returns the registration screen without waiting, so callers can check local field errors, as
     * AccountRulesTest does with a mismatched second password.
     */
    static UserRegActivity register(Activity game, List<JSONObject> logins, String name, String psw, String again) {
        MainLoginActivity main = openUserTab(game, logins);
        click(page(main, 2), "robust_bottom_new_user_register_button");
        // The register button starts UserRegActivity. next(main) takes that intent, and open
        // builds the screen from it.
        UserRegActivity reg = open(UserRegActivity.class, next(main));
        type(reg, "robust_edittext_account", name);
        type(reg, "robust_edittext_password", psw);
        type(reg, "robust_edittext_again_password", again);
        click(reg, "robust_entry_button");
        return reg;
    }

    /** A new account, registered and logged in; returns its name (password PSW). */
    static String logIn(Activity game, List<JSONObject> logins) {
        // Each call makes a fresh name, so repeated logIn calls within one test never collide on
        // the server.
        String name = newName();
        register(game, logins, name, PSW, PSW);
        Jobs.waitUntil("registered and logged in", () -> !logins.isEmpty());
        return name;
    }

    /**
     * Opens the user tab, taps "forgot password" and builds the first forgot-password screen from
     * the intent it starts.
     */
    static ForgetPswActivity1 openForget(Activity game, List<JSONObject> logins) {
        MainLoginActivity main = openUserTab(game, logins);
        click(page(main, 2), "robust_bottom_forget_password_button");
        return open(ForgetPswActivity1.class, next(main));
    }

    // ---- small helpers ----

    /** The eye button masks the (shown) password, and shows it again. */
    static void assertEyeToggles(Activity screen, String which) {
        // The field id and the button id are both built from which. For example, "old" gives
        // robust_edittext_old_password and robust_button_eye_old_password, so this helper only
        // works on screens whose ids follow that pattern.
        TextView field = (TextView) view(screen, "robust_edittext_" + which + "_password");
        click(screen, "robust_button_eye_" + which + "_password");
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(screen, "robust_button_eye_" + which + "_password");
        assertFalse(field.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /** Taps the spinner's text, then the row of the list that opens (WrapSpinner's popup). */
    static void pick(Activity screen, int row) {
        // Tapping the displayed text opens the popup, and the application shadow returns the most
        // recent ListPopupWindow.
        click(screen, "drop_down_display_bits");
        ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getListView();
        // Clicks a freshly created view for the row, using the row index as both the position and
        // the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lets the spinner lay out its new row
    }

    static String newName() {
        // nanoTime in base 36 keeps names short and different between calls. For example, a
        // nanoTime of 1000 gives "urs".
        return "u" + Long.toString(System.nanoTime(), 36);
    }

    /** The next screen the activity starts, once its background work has reported. */
    static Intent next(Activity from) {
        // peekNextStartedActivity leaves the intent in place, and getNextStartedActivity then
        // removes it. Each started screen is therefore returned once, and two calls return
        // successive intents.
        Jobs.waitUntil("next screen from " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    static View page(MainLoginActivity main, int index) {
        // Children of the pager container are the login pages by index, and index 2 is the user
        // tab.
        return ((ViewGroup) view(main, "robust_pager_container")).getChildAt(index);
    }

    static void click(Object where, String name) {
        // where may be an Activity or a View, since the user-tab page is passed as a View.
        // Jobs.idle runs after every click, before the caller's next step.
        view(where, name).performClick();
        Jobs.idle();
    }

    static LoginModel loginModel() {
        return RobustAppState.getInstance().getRoubstModel().getLoginModel();
    }

    static NetDataManager.LoginPartNet net() {
        return RobustAppState.getInstance().getNetDataManager().getLoginNet();
    }

    static JSONObject userCenter() throws Exception {
        // Requires a logged-in user. After logout getCurrentUser() is null and this call fails, so
        // it is only used while logged in. The reply's "data" object holds flags such as
        // safe_question and bound_mobile.
        String reply = net().userCenterSyn(loginModel().getCurrentUser().getAccess_token());
        return new JSONObject(reply).getJSONObject("data");
    }
}
