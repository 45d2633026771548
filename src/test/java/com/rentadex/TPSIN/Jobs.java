package com.rentadex.TPSIN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.sdkvendor.standin.StandInServer;
import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.api.LoginCallback;
import com.zalvenex.sdk.api.RobustApi;
import com.zalvenex.sdk.common.view.TabIndictor;
import com.zalvenex.sdk.loginpart.data.UserInfo;
import com.zalvenex.sdk.loginpart.ui.activity.MainLoginActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserCenterHomeActivity;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support: one server stand-in per test JVM, reached through the proxy setting, a fresh SDK
 * for each test (the SDK keeps its state in singletons) and a wait that runs the main looper.
 */
public final class Jobs {
    public static final String CKEY = "1121_101121";
    private static StandInServer server;

    private Jobs() {
    }

    public static StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        server.useAsProxy();
        return server;
    }

    /**
     * Points the HTTPS proxy, which the login and pay calls go through, at a port nothing listens
     * on, so they fail as with no network; server() points it back.
     */
    public static void serverUnreachable() {
        System.setProperty("https.proxyPort", "1");
    }

    /**
     * Forgets every singleton of the SDK and the U8 side, as a new process would. Replies still on
     * their way to an earlier test's screens land first, while that test's state is still there.
     */
    public static void freshProcess() {
        long settled = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < settled) {
            idle();
            SystemClock.sleep(10);
        }
        for (String name : new String[]{"com.zalvenex.sdk.api.RobustApi", "com.zalvenex.sdk.RobustAppState",
                "com.zalvenex.sdk.common.analytics.AnalyticsHelper", "com.zalvenex.sdk.db.DBDataManager",
                "com.zalvenex.sdk.tools.kiss.KissTools", "com.u8.sdk.U8SDK", "com.u8.sdk.plugin.U8User",
                "com.u8.sdk.PluginFactory", "com.u8.sdk.YinRenSDK"}) {
            try {
                for (Field f : Class.forName(name).getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()
                            && !f.getType().isArray() && f.getType() != String.class) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A game activity in front, with the SDK initialised on it the way the game does; its controller. */
    public static ActivityController<Activity> startGameController() {
        server();
        freshProcess();
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        Bundle params = new Bundle();
        params.putString(RobustApi.InitParamsKey.CKEY, CKEY);
        RobustApi.init(game.get(), params);
        idle();
        return game;
    }

    /** A game activity in front, with the SDK initialised on it the way the game does. */
    public static Activity startGame() {
        return startGameController().get();
    }

    /** The SDK's login asked for on the game: the login screen it starts, on its SMS tab. */
    public static MainLoginActivity startLogin(Activity game, LoginCallback callback) {
        RobustApi.getInstance().startLogin(callback);
        return next(game, MainLoginActivity.class);
    }

    /** The login asked for on the game, on its fast tab, which shows the guest account it registered. */
    public static MainLoginActivity fastTab(Activity game, LoginCallback callback) {
        MainLoginActivity login = startLogin(game, callback);
        Jobs.<TabIndictor>view(login, "robust_pager_indictor").setTabSelected(0);
        TextView account = view(login, "robust_fast_account_text");
        waitUntil("fast account", () -> account.getText().length() > 0);
        return login;
    }

    /** "Enter game" on the fast tab, and the wait for the login callback. */
    public static void enterGame(MainLoginActivity login, BooleanSupplier loggedIn) {
        view(login, "robust_loading_game_text").performClick();
        waitUntil("login callback", loggedIn);
    }

    /** The person's part on the SMS tab: the phone, the code the server sent to it, login. */
    public static void smsLogin(MainLoginActivity login, String phone) {
        type(login, "robust_edittext_phone_number", phone);
        view(login, "robust_button_obtain_identifying_code").performClick();
        waitUntil("sms code", () -> server().lastSmsCode(phone) != null);
        type(login, "robust_edittext_identifying_code", server().lastSmsCode(phone));
        view(login, "robust_button_login").performClick();
    }

    /** A phone number no account has yet. */
    public static String newPhone() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** The user the SDK has logged in, or null. */
    public static UserInfo currentUser() {
        return RobustAppState.getInstance().getRoubstModel().getLoginModel().getCurrentUser();
    }

    /** The game resumes after the login; the tip over it opens the user center, with its profile. */
    public static ActivityController<UserCenterHomeActivity> openUserCenter(ActivityController<Activity> game) {
        game.pause().resume();
        View tip = game.get().findViewById(IdentifierUtil.getId("robust_v_user_center_tip"));
        assertNotNull("tip over the game", tip);
        assertTrue(tip.performClick());
        ActivityController<UserCenterHomeActivity> home = build(UserCenterHomeActivity.class,
                shadowOf(game.get()).getNextStartedActivity());
        TextView balance = view(home.get(), "robust_user_center_home_balance_info");
        waitUntil("profile", () -> balance.getText().length() > 0);
        return home;
    }

    /** Creates, starts and resumes the screen the intent starts, which has to be of the type given. */
    public static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        assertNotNull("no screen started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The screen the intent starts, open; it has to be of the type given. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return build(type, intent).get();
    }

    /** The screen the activity (or the application) started last, open; it has to be of the type given. */
    public static <T extends Activity> T next(Context from, Class<T> type) {
        return open(type, from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf((Application) from).getNextStartedActivity());
    }

    /** The screen the application started last, open, for what is started from no activity. */
    public static <T extends Activity> T next(Class<T> type) {
        return next(RuntimeEnvironment.getApplication(), type);
    }

    /** The view with the SDK's id name in the activity or the view; it has to be there. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Object where, String id) {
        int res = IdentifierUtil.getId(id);
        View v = where instanceof Activity ? ((Activity) where).findViewById(res) : ((View) where).findViewById(res);
        assertNotNull(id, v);
        return (V) v;
    }

    /** Types the text into the text field with the SDK's id name. */
    public static void type(Object where, String id, String text) {
        Jobs.<TextView>view(where, id).setText(text);
    }

    /** The text the text view with the SDK's id name shows. */
    public static String text(Object where, String id) {
        return Jobs.<TextView>view(where, id).getText().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the progress dialog that the request just started shows to close. The main looper
     * runs first, as the request shows its dialog on the main thread once subscribed.
     */
    public static void waitForProgressDialog(String what) {
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(what, () -> !progress.isShowing());
    }

    /** Runs the main looper until the condition holds; background requests post their results there. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
