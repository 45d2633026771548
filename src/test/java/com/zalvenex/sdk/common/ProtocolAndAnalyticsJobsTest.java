/*
 * Opens the SDK's login screen on a started game with a login callback that does nothing, then
 * taps its views. The protocol test takes the intent the tap started and builds the protocol page
 * from it by hand. The analytics test counts the server's stored events before a close tap, then
 * polls for the new event and checks its scene, extra, package and channel fields.
 */
package com.zalvenex.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.rentadex.TPSIN.Jobs;
import com.zalvenex.sdk.loginpart.ui.activity.MainLoginActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserProtocolActivity;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 23 and 24: the user protocol page and the analytics of screen clicks. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolAndAnalyticsJobsTest {

    /** Job 23: the protocol link of the SMS login tab opens the protocol page on its url extra. */
    @Test
    public void protocolLinkShowsTheProtocolPage() {
        // The callback does nothing because only the screens are under test here.
        MainLoginActivity login = Jobs.startLogin(Jobs.startGame(), (code, data) -> { });
        login.findViewById(IdentifierUtil.getId("robust_mainlogin_tips")).performClick();
        // getNextStartedActivity hands back the intent without launching anything, so the page is
        // built from that intent below.
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(UserProtocolActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("url");
        assertTrue(url, url.endsWith("/realprotocol"));
        UserProtocolActivity page = Robolectric.buildActivity(UserProtocolActivity.class, started).setup().get();
        WebView web = page.findViewById(IdentifierUtil.getId("robust_v_protocol_web"));
        // The WebView must have loaded exactly the url extra, which ends in /realprotocol.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        page.findViewById(IdentifierUtil.getId("robust_v_protocol_back")).performClick();
        assertTrue(page.isFinishing());
    }

    /** Job 24: a click on a screen posts its scene event to the analytics host. */
    @Test
    public void screenClickPostsSceneEvent() throws Exception {
        MainLoginActivity login = Jobs.startLogin(Jobs.startGame(), (code, data) -> { });
        // Events counted before the tap are skipped by newEvent, so events posted by init or
        // earlier tests cannot match.
        int before = Jobs.server().analyticsEvents().size();
        login.findViewById(IdentifierUtil.getId("robust_img_delete")).performClick();
        assertTrue(login.isFinishing());
        JSONObject[] event = new JSONObject[1];
        // The event is posted asynchronously; the one-element array lets the polled lambda hand
        // the match back to the test.
        Jobs.waitUntil("close event", () -> (event[0] = newEvent(before, "close_button_click")) != null);
        assertEquals("login_main_sence", event[0].getString("scene"));
        JSONObject extra = new JSONObject(event[0].getString("extra"));
        assertEquals("登录主页", extra.getString("sence_name"));
        assertEquals("点击关闭按钮", extra.getString("action_name"));
        assertEquals("com.rentadex.TPSIN", event[0].getString("package"));
        assertEquals("101", event[0].getString("chid"));
        assertTrue(event[0].has("device"));
    }

    /** The first event with this action the server received after the first `from` events. */
    private static JSONObject newEvent(int from, String action) {
        // Returns null while nothing matches, so waitUntil tries again. An entry that is not JSON
        // fails the test instead of being skipped.
        List<String> events = Jobs.server().analyticsEvents();
        for (int i = from; i < events.size(); i++) {
            try {
                JSONObject event = new JSONObject(events.get(i));
                if (action.equals(event.getString("action"))) {
                    return event;
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }
}
