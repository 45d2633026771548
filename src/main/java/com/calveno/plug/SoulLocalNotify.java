/*
 * Schedules local notifications through AlarmManager and posts them when the alarm fires. The
 * static senders put the texts and a numeric code into an explicit broadcast Intent aimed at this
 * receiver, wrap it in a PendingIntent keyed by a request code, and hand it to the alarm service.
 * onReceive later unpacks those extras and shows a notification that opens U8UnityContext. The
 * request code is the shared key: a new alarm with the same code replaces the earlier one, and
 * cancelAllNotification clears codes 0, 1 and 2. Every static method takes its Context from U8SDK,
 * so U8SDK must already hold an Activity.
 */
package com.calveno.plug;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.u8.sdk.U8SDK;
import com.u8.sdk.U8UnityContext;
import com.u8.sdk.utils.ResourceHelper;

import java.util.Calendar;

public class SoulLocalNotify extends BroadcastReceiver {
	
	private static final int StaminaResumeId = 0;

	private static final int WorldBossOpenId = 2;
	
    /**
     * PendingIntent matching ignores extras, so a bare Intent for this class with the same request
     * code finds each scheduled alarm. Alarms under codes other than 0, 1 and 2 are left in place.
     */
    public static void cancelAllNotification()
    {
    	
        Activity con = U8SDK.getInstance().getContext();
        Intent intent = new Intent(con,SoulLocalNotify.class);
       
        AlarmManager alarmManager = (AlarmManager)con.getSystemService(con.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(con,StaminaResumeId,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        
        pendingIntent = PendingIntent.getBroadcast(con,1,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        
        pendingIntent = PendingIntent.getBroadcast(con,WorldBossOpenId,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

	/**
	 * Every argument arrives as a string. second and type must parse as ints, or
	 * NumberFormatException is thrown before anything is scheduled. For example, second "3600" and
	 * type "2" set a one-shot alarm one hour from now under request code 2.
	 */
	public static void sendNotificationAfterSecond(String title,String content,String dtitle,String second, String type) {
		
		Calendar nextTime = Calendar.getInstance();
    	nextTime.add(Calendar.SECOND, Integer.parseInt(second));

		Activity con = U8SDK.getInstance().getContext();
		
		AlarmManager alarmManager = (AlarmManager)con.getSystemService(con.ALARM_SERVICE);
		
		Intent intent = new Intent(con,SoulLocalNotify.class);
		intent.putExtra("name",title);
		intent.putExtra("title",content);
		intent.putExtra("label", dtitle);
		// type is also the notification id, so a later notification of the same type replaces the
		// one on screen instead of stacking.
		intent.putExtra("code", Integer.parseInt(type));
		// FLAG_UPDATE_CURRENT rewrites the extras of an existing PendingIntent with this code, and
		// set then replaces its alarm, so only the latest call for each type is kept.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(con,Integer.parseInt(type),intent,PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime.getTimeInMillis(), pendingIntent);
	}
	/**
	 * Repeating variant. delayMillis is the wait before the first firing, in milliseconds, and
	 * must fit an int. period is the repeat interval in milliseconds and is parsed as a long.
	 */
	public static void sendNotificationPeriod(String title,String content,String dtitle,String delayMillis,String period) {
		
		Activity con = U8SDK.getInstance().getContext();
		
		AlarmManager alarmManager = (AlarmManager)con.getSystemService(con.ALARM_SERVICE);

		Intent intent = new Intent(con,SoulLocalNotify.class);
		intent.putExtra("name",title);
		intent.putExtra("title",content);
		intent.putExtra("label", dtitle);
		// The fixed code 1 is both the request code and the notification id. This alarm therefore
		// shares its slot with a one-shot alarm of type "1", and each call replaces the previous
		// periodic alarm.
		intent.putExtra("code", 1);
		int delay = Integer.parseInt(delayMillis);
		long interval = Long.parseLong(period);
		Calendar nextTime = Calendar.getInstance();
    	nextTime.add(Calendar.MILLISECOND, delay);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(con,1,intent,PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextTime.getTimeInMillis(), interval, pendingIntent);
	}
	
	/**
	 * The extras are read under crossed names. "name" carries the caller's title and becomes the
	 * content title, "title" carries the body text, and "label" becomes the sub-text. A missing
	 * "code" falls back to 0.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String content = intent.getStringExtra("title");
		String intentTitle = intent.getStringExtra("name");
		String subText = intent.getStringExtra("label");
		
		int code = intent.getIntExtra("code", 0);
		
		// Built from the receiver's application context, so the alarm still posts its notification
		// after the game's process was killed and U8SDK holds no activity.
		Context appContext = context.getApplicationContext();
		Intent openGame = new Intent(context,U8UnityContext.class);
		// NEW_TASK is needed to start an activity from outside an Activity. CLEAR_TOP clears any
		// activities stacked above an existing U8UnityContext.
		openGame.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent p = PendingIntent.getActivity(appContext, 0, openGame, PendingIntent.FLAG_UPDATE_CURRENT);

		android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(appContext);
		mBuilder.setContentTitle(intentTitle);
		mBuilder.setSubText(subText);
		mBuilder.setContentText(content);
		mBuilder.setContentIntent(p);
		
		// The icon is looked up by name at run time through ResourceHelper rather than through a
		// compiled constant.
		mBuilder.setSmallIcon(ResourceHelper.getResource(appContext, "R.drawable.app_icon"));
		mBuilder.setOngoing(false);
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		// Tapping the notification both opens the activity and removes the notification.
		mBuilder.setAutoCancel(true);

        Notification notification = mBuilder.build();

		NotificationManager manager =  (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(code, notification);
	}

}
