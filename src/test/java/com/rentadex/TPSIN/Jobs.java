package com.rentadex.TPSIN;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.sdkvendor.standin.StandInServer;
import com.zalvenex.sdk.api.RobustApi;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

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

    /** Forgets every singleton of the SDK and the U8 side, as a new process would. */
    public static void freshProcess() {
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

    /** A game activity in front, with the SDK initialised on it the way the game does. */
    public static Activity startGame() {
        server();
        freshProcess();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString(RobustApi.InitParamsKey.CKEY, CKEY);
        RobustApi.init(game, params);
        idle();
        return game;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
