package com.zalvenex.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentadex.TPSIN.Jobs;
import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.api.RobustApi;
import com.zalvenex.sdk.common.ui.ageverify.AgeVerifyActivity;
import com.zalvenex.sdk.common.ui.realname.RealNameActivity;
import com.zalvenex.sdk.common.ui.realname.RealNameRemindActivity;
import com.zalvenex.sdk.common.ui.recharge.SelectSumActivity;
import com.zalvenex.sdk.common.view.TabIndictor;
import com.zalvenex.sdk.loginpart.data.UserInfo;
import com.zalvenex.sdk.loginpart.ui.activity.MainLoginActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserCenterHomeActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserCenterInfoPerfectActivity;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17 and 18: real-name authentication from the user center, and the age check at login. */
@RunWith(RobolectricTestRunner.class)
public class RealNameJobsTest {
    /** An adult's ID number with a valid check character, and a card number that passes Luhn. */
    private static final String ADULT_ID = "11010519491231002X";
    private static final String CARD = "4111111111111111";

    private ActivityController<Activity> gameController;
    private Activity game;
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
        enterGame(login);
        Jobs.server().setRealSwitch(true);
        ActivityController<UserCenterHomeActivity> home = openUserCenter();
        assertFalse(currentUser().isUser_real());
        view(home.get(), "robust_button_recharge").performClick();
        Jobs.waitUntil("switch state", () -> shadowOf(home.get()).peekNextStartedActivity() != null);
        RealNameRemindActivity remind = start(home.get(), RealNameRemindActivity.class).get();
        view(remind, "robust_v_realname_remind_confirm").performClick();
        RealNameActivity form = start(remind, RealNameActivity.class).get();
        fill(form, "robust_realname_name", "张三");
        fill(form, "robust_realname_certno", ADULT_ID);
        fill(form, "robust_realname_pan", CARD);
        view(form, "robust_realname_submit").performClick();
        Jobs.waitUntil("polled result", form::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(currentUser().isUser_real());
        home.pause().resume();
        Intent next = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        assertEquals(SelectSumActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The switch is on and the user is not real-named: the login waits for the age check. */
    @Test
    public void ageCheckAtLoginComesBeforeTheCallback() {
        Jobs.server().setRealSwitch(true);
        MainLoginActivity login = openFastTab();
        AgeVerifyActivity age = enterGameToAgeCheck(login);
        fill(age, "robust_age_verify_edit_name", "李四");
        fill(age, "robust_age_verify_edit_certno", ADULT_ID);
        view(age, "robust_age_verify_do").performClick();
        Jobs.waitUntil("login callback", () -> loginData != null);
        assertEquals(20000, loginCode);
        assertEquals(currentUser().getUid(), loginData.optString("uid"));
        assertEquals(currentUser().getUsername(), loginData.optString("username"));
        assertFalse(loginData.has("password"));
        assertTrue(age.isFinishing());
    }

    /**
     * The age form checks name and ID length itself; an ID the server rejects closes the form with
     * the server's message and no login callback.
     */
    @Test
    public void ageFormRejectsMissingNameShortIdAndInvalidId() {
        Jobs.server().setRealSwitch(true);
        AgeVerifyActivity age = enterGameToAgeCheck(openFastTab());
        fill(age, "robust_age_verify_edit_certno", ADULT_ID);
        view(age, "robust_age_verify_do").performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        fill(age, "robust_age_verify_edit_name", "李四");
        fill(age, "robust_age_verify_edit_certno", "1101051949123100");
        view(age, "robust_age_verify_do").performClick();
        assertEquals("请输入15位或18位身份证号码", ShadowToast.getTextOfLatestToast());
        assertFalse(age.isFinishing());
        fill(age, "robust_age_verify_edit_certno", "110105194912310021");
        view(age, "robust_age_verify_do").performClick();
        Jobs.waitUntil("server check", age::isFinishing);
        assertEquals("40005:身份证号码不正确", ShadowToast.getTextOfLatestToast());
        Jobs.idle();
        assertNull(loginData);
    }

    /** A card that does not match the person: the poll says so and the user stays unverified. */
    @Test
    public void realNameMismatchFromInfoPerfectIsShownAndNotMarked() {
        enterGame(openFastTab());
        UserCenterHomeActivity home = openUserCenter().get();
        view(home, "robust_button_info_perfect").performClick();
        UserCenterInfoPerfectActivity perfect = start(home, UserCenterInfoPerfectActivity.class).get();
        view(perfect, "robust_authentication_layout").performClick();
        RealNameActivity form = start(perfect, RealNameActivity.class).get();
        fill(form, "robust_realname_name", "张三");
        fill(form, "robust_realname_certno", ADULT_ID);
        fill(form, "robust_realname_pan", "4111111111111112");
        view(form, "robust_realname_submit").performClick();
        Jobs.waitUntil("polled result", form::isFinishing);
        assertEquals("认证失败-姓名、身份证号与银行卡信息不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(currentUser().isUser_real());
    }

    /** Init on the game, startLogin, and the fast tab with its new account shown. */
    private MainLoginActivity openFastTab() {
        Jobs.server();
        Jobs.freshProcess();
        gameController = Robolectric.buildActivity(Activity.class).setup();
        game = gameController.get();
        Bundle params = new Bundle();
        params.putString(RobustApi.InitParamsKey.CKEY, Jobs.CKEY);
        RobustApi.init(game, params);
        Jobs.idle();
        RobustApi.getInstance().startLogin((code, data) -> {
            loginCode = code;
            loginData = data;
        });
        MainLoginActivity login = start(game, MainLoginActivity.class).get();
        this.<TabIndictor>view(login, "robust_pager_indictor").setTabSelected(0);
        TextView account = view(login, "robust_fast_account_text");
        Jobs.waitUntil("fast account", () -> account.getText().length() > 0);
        return login;
    }

    private void enterGame(MainLoginActivity login) {
        view(login, "robust_loading_game_text").performClick();
        Jobs.waitUntil("login callback", () -> loginData != null);
    }

    private AgeVerifyActivity enterGameToAgeCheck(MainLoginActivity login) {
        view(login, "robust_loading_game_text").performClick();
        Application app = RuntimeEnvironment.getApplication();
        AgeVerifyActivity age = start(app, AgeVerifyActivity.class).get();
        assertNull("no callback before the check", loginData);
        return age;
    }

    /** The game resumes after the login; the tip over it opens the user center. */
    private ActivityController<UserCenterHomeActivity> openUserCenter() {
        gameController.pause().resume();
        game.findViewById(IdentifierUtil.getId("robust_v_user_center_tip")).performClick();
        ActivityController<UserCenterHomeActivity> home = start(game, UserCenterHomeActivity.class);
        TextView balance = view(home.get(), "robust_user_center_home_balance_info");
        Jobs.waitUntil("profile", () -> balance.getText().length() > 0);
        return home;
    }

    private static UserInfo currentUser() {
        return RobustAppState.getInstance().getRoubstModel().getLoginModel().getCurrentUser();
    }

    private static <T extends Activity> ActivityController<T> start(Context from, Class<T> type) {
        Intent intent = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf((Application) from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private void fill(Activity activity, String id, String text) {
        this.<TextView>view(activity, id).setText(text);
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V view(Activity activity, String id) {
        return (V) activity.findViewById(IdentifierUtil.getId(id));
    }
}
