package com.zalvenex.sdk.common;

import static com.rentadex.TPSIN.Jobs.currentUser;
import static com.rentadex.TPSIN.Jobs.next;
import static com.rentadex.TPSIN.Jobs.type;
import static com.rentadex.TPSIN.Jobs.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.rentadex.TPSIN.Jobs;
import com.zalvenex.sdk.common.ui.ageverify.AgeVerifyActivity;
import com.zalvenex.sdk.common.ui.realname.RealNameActivity;
import com.zalvenex.sdk.common.ui.realname.RealNameRemindActivity;
import com.zalvenex.sdk.common.ui.recharge.SelectSumActivity;
import com.zalvenex.sdk.loginpart.ui.activity.MainLoginActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserCenterHomeActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserCenterInfoPerfectActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17 and 18: real-name authentication from the user center, and the age check at login. */
@RunWith(RobolectricTestRunner.class)
public class RealNameJobsTest {
    /** An adult's ID number with a valid check character, and a card number that passes Luhn. */
    private static final String ADULT_ID = "11010519491231002X";
    private static final String CARD = "4111111111111111";

    private ActivityController<Activity> gameController;
    private int loginCode;
    private JSONObject loginData;

    @After
    public void switchOff() {
        Jobs.server().setRealSwitch(false);
    }

    /** Recharge with the switch on sends an unverified user to the reminder, then to the form. */
    @Test
    public void realNameFromRechargeMarksUserAndGoesOnToRecharge() {
        MainLoginActivity login = openFastTab();
        Jobs.enterGame(login, () -> loginData != null);
        Jobs.server().setRealSwitch(true);
        ActivityController<UserCenterHomeActivity> home = Jobs.openUserCenter(gameController);
        assertFalse(currentUser().isUser_real());
        view(home.get(), "robust_button_recharge").performClick();
        Jobs.waitUntil("switch state", () -> shadowOf(home.get()).peekNextStartedActivity() != null);
        RealNameRemindActivity remind = next(home.get(), RealNameRemindActivity.class);
        view(remind, "robust_v_realname_remind_confirm").performClick();
        RealNameActivity form = next(remind, RealNameActivity.class);
        type(form, "robust_realname_name", "张三");
        type(form, "robust_realname_certno", ADULT_ID);
        type(form, "robust_realname_pan", CARD);
        view(form, "robust_realname_submit").performClick();
        Jobs.waitUntil("polled result", form::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(currentUser().isUser_real());
        home.pause().resume();
        Intent next = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        assertEquals(SelectSumActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The switch query fails (network down): recharge goes to the reminder, not on to the amount. */
    @Test
    public void rechargeWhenTheSwitchQueryFailsOpensTheReminder() {
        Jobs.enterGame(openFastTab(), () -> loginData != null);
        UserCenterHomeActivity home = Jobs.openUserCenter(gameController).get();
        Jobs.serverUnreachable();
        view(home, "robust_button_recharge").performClick();
        Jobs.waitForProgressDialog("switch query");
        next(home, RealNameRemindActivity.class);
    }

    /** The switch is on and the user is not real-named: the login waits for the age check. */
    @Test
    public void ageCheckAtLoginComesBeforeTheCallback() {
        Jobs.server().setRealSwitch(true);
        MainLoginActivity login = openFastTab();
        AgeVerifyActivity age = enterGameToAgeCheck(login);
        type(age, "robust_age_verify_edit_name", "李四");
        type(age, "robust_age_verify_edit_certno", ADULT_ID);
        view(age, "robust_age_verify_do").performClick();
        Jobs.waitUntil("login callback", () -> loginData != null);
        assertEquals(20000, loginCode);
        assertEquals(currentUser().getUid(), loginData.optString("uid"));
        assertEquals(currentUser().getUsername(), loginData.optString("username"));
        assertFalse(loginData.has("password"));
        assertTrue(age.isFinishing());
    }

    /**
     * The age form checks name and ID length itself; an ID the server rejects shows the server's
     * message and keeps the form open with no login callback, and a corrected ID then logs in.
     */
    @Test
    public void ageFormRejectsMissingNameShortIdAndInvalidId() {
        Jobs.server().setRealSwitch(true);
        AgeVerifyActivity age = enterGameToAgeCheck(openFastTab());
        type(age, "robust_age_verify_edit_certno", ADULT_ID);
        view(age, "robust_age_verify_do").performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(age, "robust_age_verify_edit_name", "李四");
        type(age, "robust_age_verify_edit_certno", "1101051949123100");
        view(age, "robust_age_verify_do").performClick();
        assertEquals("请输入15位或18位身份证号码", ShadowToast.getTextOfLatestToast());
        assertFalse(age.isFinishing());
        type(age, "robust_age_verify_edit_certno", "110105194912310021");
        view(age, "robust_age_verify_do").performClick();
        Jobs.waitUntil("server check", () -> "40005:身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        Jobs.idle();
        assertNull(loginData);
        assertFalse("the user can correct the ID", age.isFinishing());
        type(age, "robust_age_verify_edit_certno", ADULT_ID);
        view(age, "robust_age_verify_do").performClick();
        Jobs.waitUntil("login callback", () -> loginData != null);
        assertEquals(20000, loginCode);
        assertTrue(age.isFinishing());
    }

    /** A card that does not match the person: the poll says so and the user stays unverified. */
    @Test
    public void realNameMismatchFromInfoPerfectIsShownAndNotMarked() {
        RealNameActivity form = submitFromInfoPerfect("4111111111111112").get();
        Jobs.waitUntil("polled result", form::isFinishing);
        assertEquals("认证失败-姓名、身份证号与银行卡信息不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(currentUser().isUser_real());
    }

    /** Leaving the form while the check runs ends its polling, with no query left on the closed screen. */
    @Test
    public void leavingTheFormWhileTheCheckRunsEndsThePolling() throws Exception {
        ActivityController<RealNameActivity> form = submitFromInfoPerfect(CARD);
        Thread[] timer = new Thread[1];
        Jobs.waitUntil("polling", () -> (timer[0] = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-")).findFirst().orElse(null)) != null);
        List<Throwable> failures = new ArrayList<>();
        timer[0].setUncaughtExceptionHandler((t, e) -> failures.add(e));
        form.pause().stop().destroy();
        timer[0].join(5000);
        assertFalse(timer[0].isAlive());
        assertEquals(new ArrayList<Throwable>(), failures);
    }

    /** From the user center's info page to the real-name form, filled with the card given and sent. */
    private ActivityController<RealNameActivity> submitFromInfoPerfect(String card) {
        Jobs.enterGame(openFastTab(), () -> loginData != null);
        UserCenterHomeActivity home = Jobs.openUserCenter(gameController).get();
        view(home, "robust_button_info_perfect").performClick();
        UserCenterInfoPerfectActivity perfect = next(home, UserCenterInfoPerfectActivity.class);
        view(perfect, "robust_authentication_layout").performClick();
        ActivityController<RealNameActivity> form = Jobs.build(RealNameActivity.class,
                shadowOf(perfect).getNextStartedActivity());
        type(form.get(), "robust_realname_name", "张三");
        type(form.get(), "robust_realname_certno", ADULT_ID);
        type(form.get(), "robust_realname_pan", card);
        view(form.get(), "robust_realname_submit").performClick();
        return form;
    }

    /** Init on the game, startLogin, and the fast tab with its new account shown. */
    private MainLoginActivity openFastTab() {
        gameController = Jobs.startGameController();
        return Jobs.fastTab(gameController.get(), (code, data) -> {
            loginCode = code;
            loginData = data;
        });
    }

    private AgeVerifyActivity enterGameToAgeCheck(MainLoginActivity login) {
        view(login, "robust_loading_game_text").performClick();
        AgeVerifyActivity age = next(AgeVerifyActivity.class);
        assertNull("no callback before the check", loginData);
        return age;
    }
}
