/*
 * Schedules game notifications through AlarmManager; each alarm later broadcasts to
 * LocalNotificationBroadcastReceiver. onActivityCreate stores the activity, the alarm service and
 * one reusable intent aimed at the receiver. Start and stop toggle a flag that both public calls
 * check first. createNotification fills the shared intent's extras, takes the next id from an
 * in-memory counter and registers a one-shot alarm keyed by that id. deleteAllNotifications walks
 * ids 1 through the counter to cancel them.
 */
package com.welvodor.localnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.welvodor.game.MandoPlugin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LocalNotificationPlugin extends MandoPlugin 
{

	private static LocalNotificationPlugin s_oInstance = null;
	private Activity m_oActivity = null;
	
	private Intent intent;
	private AlarmManager alarmManager;
	
	private static final String TAG = "Mando / LocalNotification";
	
	private boolean _enabled = false;
	
	/**
	 * Last id handed out; the shown code only increments it, so issued ids are exactly
	 * 1.._currentNotifID.
	 */
	private int _currentNotifID = 0;	
	
	public static LocalNotificationPlugin instance() {
		if (s_oInstance == null)
			s_oInstance = new LocalNotificationPlugin();

		return s_oInstance;
	}
	
	public void createNotification(String title, String description, String date, String iconName, String sound)
	{
		// True only between onActivityStart and onActivityStop.
		if(!_enabled)
		{
			logd(TAG, "LocalNotification is disabled or has not been initialized properly. Ignoring call to LogEvent.");
			return;			
		}
		
	    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
	    Date formatedDate = new Date();
	    
	    try {
	      // The date is month/day/year with 24-hour time; if parsing fails, formatedDate keeps the
	      // current time and the alarm fires at once.
	      formatedDate = format.parse(date);
	    } catch (ParseException e) {
	      e.printStackTrace();
	    }
	    
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTime(formatedDate);
		
		long when = calendar.getTimeInMillis(); // notification time
		
		int iconID = 0;
		if(iconName != null)
		  iconID = m_oActivity.getResources().getIdentifier(iconName, "drawable", m_oActivity.getApplicationContext().getPackageName());
		
		// Fallback order: the named icon, then app_icon, then the platform overlay icon.
		if(iconID == 0)
		{
			iconID = m_oActivity.getResources().getIdentifier("app_icon", "drawable", m_oActivity.getPackageName());
			if (iconID == 0)		
				iconID = android.R.drawable.ic_notification_overlay;
		}
		
	    if(sound != null)
	    	logd(TAG, "sound not supported yet!");
	    
		// Incremented before use, so the first notification gets id 1.
		_currentNotifID++;		
		// add notification info
		intent.putExtra("id",_currentNotifID);
		intent.putExtra("title", title);
		intent.putExtra("description", description);
		intent.putExtra("icon", iconID);
		// The sound is still passed on, and the receiver uses it whenever it is non-null.
		intent.putExtra("sound",sound);
		intent.putExtra("activityName", m_oActivity.getClass().getName());
		intent.putExtra("packageName", m_oActivity.getPackageName());
		
		// Request code equals the id, giving each alarm its own PendingIntent; FLAG_ONE_SHOT lets
		// it be sent only once.
		PendingIntent sender = PendingIntent.getBroadcast(m_oActivity, _currentNotifID, intent, PendingIntent.FLAG_ONE_SHOT);

		// RTC_WAKEUP treats when as wall-clock milliseconds and wakes the device to deliver.
		alarmManager.set(AlarmManager.RTC_WAKEUP, when, sender);
		logd(TAG, "registering notification id=" + _currentNotifID + " with: " + title + "/" + description + "/" + iconID + ". Will be triggered in " + when);

	}
	
	public void deleteAllNotifications()
	{
		if(!_enabled)
		{
			logd(TAG, "LocalNotification is disabled or has not been initialized properly. Ignoring call to LogEvent.");
			return;			
		}
		
		for(int i = 1; i <= _currentNotifID; i++)
		{
			logd(TAG, "notification " + i + " cancelled");

			// The same intent and request code match the PendingIntent registered for id i, since
			// matching ignores extras.
			PendingIntent sender = PendingIntent.getBroadcast(m_oActivity, i, intent, PendingIntent.FLAG_ONE_SHOT);
			try
			{
				alarmManager.cancel(sender);
			}
			catch(Exception e)
			{
				// A failure is logged per id so the remaining ids are still cancelled.
				logd(TAG, "Could not cancel AlarmManager notification id=" + i + ": " + e.toString());
			}
		}		
	}
	
	@Override
	public String getName() {
		return "com.welvodor.localnotification";
	}

	@Override
	public void onActivityCreate(Activity context, Bundle savedInstanceState)
	{
		logd(TAG, "LocalNotificationPlugin.onActivityCreate");
		
		m_oActivity = context;

		// setup notification stuff
		alarmManager = (AlarmManager)m_oActivity.getSystemService(Activity.ALARM_SERVICE);
		// Built once here and reused by every createNotification and deleteAllNotifications call.
		intent = new Intent(m_oActivity, LocalNotificationBroadcastReceiver.class);
	}

	@Override
	public void onActivityStart(Activity context)
	{
		_enabled = true;
	}

	@Override
	public void onActivityStop(Activity context)
	{
		_enabled = false;
	}

}
