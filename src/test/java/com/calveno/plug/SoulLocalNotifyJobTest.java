/*
 * Checks that SoulLocalNotify turns script calls into AlarmManager alarms keyed by request code.
 * It fires one alarm after a simulated process restart and checks that the broadcast posts a
 * notification with the app icon, the three texts and a tap that opens U8UnityContext. Finally it
 * checks that cancelAllNotification leaves only the alarm under request code 5.
 */
package com.calveno.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.rentadex.TPSIN.Jobs;
import com.rentadex.TPSIN.R;
import com.u8.sdk.U8UnityContext;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Job 30: the engine's scripts schedule local notifications; the alarm's broadcast posts them. */
@RunWith(RobolectricTestRunner.class)
public class SoulLocalNotifyJobTest {

    @Test
    public void scheduleFireAndCancelNotifications() {
        Jobs.server();
        Jobs.freshProcess();
        Robolectric.buildActivity(U8UnityContext.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        // Taken before scheduling, so trigger times can be checked against it within a 5000 ms
        // margin.
        long before = System.currentTimeMillis();
        // The delay is in seconds and the last argument is the id: 3600 s lands at before +
        // 3,600,000 ms under request code 2.
        SoulLocalNotify.sendNotificationAfterSecond("Stamina", "Your stamina is full", "Soul", "3600", "2");
        // Periodic alarm: the first trigger comes after 5000 ms and it repeats every 60000 ms; the
        // test finds it under request code 1.
        SoulLocalNotify.sendNotificationPeriod("Boss", "The world boss is open", "Soul", "5000", "60000");
        // A second one-shot, under request code 5; it is the alarm expected to remain after
        // cancelAllNotification.
        SoulLocalNotify.sendNotificationAfterSecond("Other", "Kept", "Soul", "60", "5");
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // One alarm per call: two one-shot and one repeating.
        assertEquals(3, scheduled.size());
        ScheduledAlarm oneShot = find(scheduled, 2);
        assertEquals(AlarmManager.RTC_WAKEUP, oneShot.getType());
        assertTrue(Math.abs(oneShot.getTriggerAtMs() - (before + 3600_000)) < 5000);
        ScheduledAlarm periodic = find(scheduled, 1);
        assertEquals(60000, periodic.getIntervalMs());
        assertTrue(Math.abs(periodic.getTriggerAtMs() - (before + 5000)) < 5000);

        // The alarm goes off after the game's process was killed: its broadcast reaches the
        // receiver, which posts the notification.
        Intent fired = shadowOf(oneShot.operation).getSavedIntent();
        // The alarm's PendingIntent targets SoulLocalNotify itself as the broadcast receiver.
        assertEquals(SoulLocalNotify.class.getName(), fired.getComponent().getClassName());
        // Clears the singletons again, so the receiver has to post using only what the alarm's
        // intent carries.
        Jobs.freshProcess();
        shadowOf(alarms).fireAlarm(oneShot);
        // Runs the main looper so the delivered broadcast is handled before the notification is
        // read.
        Jobs.idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id equals the request code of the alarm that fired, 2.
        Notification shown = shadowOf(nm).getNotification(2);
        assertNotNull(shown);
        assertEquals(R.drawable.app_icon, shown.getSmallIcon().getResId());
        assertEquals("Stamina", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your stamina is full", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Soul", shown.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(U8UnityContext.class.getName(), opens.getComponent().getClassName());
        // Tapping the notification starts an activity rather than sending a broadcast.
        assertTrue(shadowOf(shown.contentIntent).isActivity());

        // A fresh U8UnityContext is set up before cancelling, as after the simulated restart.
        Robolectric.buildActivity(U8UnityContext.class).setup();
        SoulLocalNotify.cancelAllNotification();
        List<ScheduledAlarm> left = shadowOf(alarms).getScheduledAlarms();
        // Codes 1 and 2 are gone after cancelAllNotification, and only code 5 is left.
        assertEquals(1, left.size());
        assertEquals(5, shadowOf(left.get(0).operation).getRequestCode());
    }

    /**
     * Matches on the PendingIntent's request code rather than list position; fails the test when
     * no alarm matches.
     */
    private static ScheduledAlarm find(List<ScheduledAlarm> alarms, int requestCode) {
        for (ScheduledAlarm alarm : alarms) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm under request code " + requestCode);
    }
}
