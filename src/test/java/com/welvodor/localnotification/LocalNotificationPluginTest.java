/*
 * Checks that the local notification plugin schedules an alarm whose PendingIntent carries the
 * notification's extras. Firing that intent posts a notification that opens the game, and
 * deleteAllNotifications cancels every alarm. A date that cannot be parsed fires at once, and
 * calls made while the activity is stopped are ignored.
 */
package com.welvodor.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welvodor.game.GameRunner;
import com.welvodor.unityplayer.UnityPlayerNativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationPluginTest {

	private ActivityController<UnityPlayerNativeActivity>	m_oGame;
	private LocalNotificationPlugin							m_oPlugin;
	/**
	 * Robolectric's record of the alarms set on the game's AlarmManager.
	 */
	private ShadowAlarmManager								m_oAlarms;

	@Before
	public void startGame() {
		m_oGame = GameRunner.startGame();
		m_oPlugin = LocalNotificationPlugin.instance();
		m_oAlarms = shadowOf((AlarmManager) m_oGame.get().getSystemService(Context.ALARM_SERVICE));
	}

	@After
	public void stopGame() {
		GameRunner.stopGame(m_oGame);
	}

	@Test
	public void scheduledNotificationIsPostedAndOpensTheGame() throws Exception {
		m_oPlugin.createNotification("Come back", "Your bike is waiting", "12/24/2030 12:30:00", "no_such_icon", null);

		ShadowAlarmManager.ScheduledAlarm oAlarm = m_oAlarms.peekNextScheduledAlarm();
		assertEquals(new GregorianCalendar(2030, 11, 24, 12, 30, 0).getTimeInMillis(), oAlarm.getTriggerAtMs());
		Intent oExtras = shadowOf(oAlarm.operation).getSavedIntent();
		assertEquals(android.R.drawable.ic_notification_overlay, oExtras.getIntExtra("icon", 0));

		// Sending the alarm's PendingIntent stands for the alarm going off. The notification
		// appears asynchronously, hence the await.
		oAlarm.operation.send();
		GameRunner.await(() -> !shadowOf((NotificationManager) m_oGame.get().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
		Notification oNotification = shadowOf((NotificationManager) m_oGame.get().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(oExtras.getIntExtra("id", 0));
		assertEquals("Come back", oNotification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your bike is waiting", oNotification.extras.getString(Notification.EXTRA_TEXT));
		Intent oTap = shadowOf(oNotification.contentIntent).getSavedIntent();
		assertEquals(UnityPlayerNativeActivity.class.getName(), oTap.getComponent().getClassName());

		m_oPlugin.createNotification("Later", "Again", "12/25/2030 10:30:00", null, null);
		assertEquals(2, m_oAlarms.getScheduledAlarms().size());
		m_oPlugin.deleteAllNotifications();
		// Deleting cancels both pending alarms, not just the latest.
		assertTrue(m_oAlarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void badDateFiresAtOnceAndStoppedCallsAreDropped() {
		long lBefore = System.currentTimeMillis();
		// "tomorrow" does not fit the date format, so the trigger must fall between the times
		// taken before and after the call, that is, now.
		m_oPlugin.createNotification("Now", "At once", "tomorrow", null, null);
		long lTrigger = m_oAlarms.peekNextScheduledAlarm().getTriggerAtMs();
		assertTrue(lTrigger >= lBefore && lTrigger <= System.currentTimeMillis());

		m_oGame.pause().stop();
		m_oPlugin.createNotification("Dropped", "Stopped", "12/24/2030 10:30:00", null, null);
		m_oGame.start().resume();
		assertEquals(1, m_oAlarms.getScheduledAlarms().size());
	}
}
