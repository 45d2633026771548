package com.rentadex.TPSIN.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calveno.plug.SoulLocalNotify;
import com.rentadex.TPSIN.Jobs;
import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.U8SDK;
import com.u8.sdk.U8UnityContext;
import com.u8.sdk.YiJieSplashActivity;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.verify.UToken;
import com.zalvenex.sdk.loginpart.ui.activity.MainLoginActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part (the engine and its scripts) and no more: Android launches the app, the scripts
 * set U8SDK's listener, ask for a login and schedule a notification. The person's taps on the
 * SDK's screens are theirs, so the example stops at the screen that asks for them.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void hostStartsGameAsksForLoginAndSchedulesNotification() {
        Jobs.server();          // the server stand-in, in-process, reached through the proxy setting
        Jobs.freshProcess();    // a new process, as at every app start
        Application app = RuntimeEnvironment.getApplication();

        // Android: the launcher starts the manifest's MAIN/LAUNCHER activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(YiJieSplashActivity.class, launch).setup().get();
        System.out.println("[host] opened " + splash.getClass().getName() + " (splash)");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity game = Jobs.next(app, U8UnityContext.class);
        System.out.println("[host] opened " + game.getClass().getName() + " (the game; U8SDK and U8User are set up)");

        // The engine's scripts.
        final List<String> received = new ArrayList<>();
        U8SDK.getInstance().setSDKListener(new IU8SDKListener() {
            @Override
            public void onResult(int code, String msg) {
                received.add("onResult(" + code + ", \"" + msg + "\")");
            }

            @Override
            public void onLoginResult(UToken token) {
                received.add("onLoginResult(suc=" + token.isSuc() + ", user=" + token.getSdkUsername() + ")");
            }

            @Override
            public void onPayResult(String orderId) {
                received.add("onPayResult(" + orderId + ")");
            }
        });
        U8User.getInstance().login();
        SoulLocalNotify.sendNotificationAfterSecond("Stamina", "Your stamina is full", "Soul", "3600", "0");
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        System.out.println("[host] notification alarms scheduled: " + shadowOf(alarms).getScheduledAlarms().size()
                + " (fires in 3600 s)");
        Jobs.idle();

        Activity login = Jobs.next(app, MainLoginActivity.class);
        System.out.println("[host] opened " + login.getClass().getName()
                + " (the SDK's login screen, SMS tab: it waits for the person's phone number and code)");
        System.out.println("[host] listener received: "
                + (received.isEmpty() ? "nothing yet (the login needs the person's taps)" : received));
    }
}
