/*
 * Runs the GCM intent service end to end against a local AppServer. Before each test, a server is
 * started on a free port under "/gcm", the config key is pointed at it, and the game is started.
 * broadcast() plays the part of GCM: it delivers an intent to the receiver, then creates and
 * starts the service with the intent the receiver queued. The service reports to the server from
 * its own thread, so results are polled with GameRunner.await rather than asserted at once.
 */
package com.welvodor.googlecloudmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.welvodor.appserver.AppServer;
import com.welvodor.config.BuildConfig;
import com.welvodor.game.GameRunner;
import com.welvodor.unityplayer.UnityPlayerNativeActivity;
import com.welvodor.unityplayer.UnityPlayerProxyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	/**
	 * Action of the registration callbacks; the extras decide the case: "registration_id"
	 * registers, and "unregistered" unregisters.
	 */
	private static final String								REGISTRATION	= "com.google.android.c2dm.intent.REGISTRATION";
	/**
	 * Config key from which the service reads its server base URL;
	 * refusedRegistrationIsNotRecorded overrides it before broadcasting.
	 */
	private static final String								SERVER_URL		= "mando.googlecloudmessaging.server.url";

	private Application										m_oApplication	= RuntimeEnvironment.getApplication();
	private AppServer										m_oServer;
	private ActivityController<UnityPlayerNativeActivity>	m_oGame;

	@Before
	public void startServerAndGame() throws Exception {
		// Port 0 makes the server choose any free port, which getPort() then reports for the URL.
		m_oServer = new AppServer(0, "/gcm");
		BuildConfig.GAME_CONFIG.put(SERVER_URL, "http://127.0.0.1:" + m_oServer.getPort() + "/gcm");
		m_oGame = GameRunner.startGame();
	}

	@After
	public void stopServerAndGame() {
		// Teardown runs in reverse order: the game stops before the URL key is removed and the
		// server is shut down.
		GameRunner.stopGame(m_oGame);
		BuildConfig.GAME_CONFIG.remove(SERVER_URL);
		m_oServer.stop();
	}

	/**
	 * GCM broadcasts the intent; the receiver hands it to the service, which handles it on its own
	 * thread.
	 */
	private void broadcast(Intent a_oIntent) {
		m_oApplication.sendBroadcast(a_oIntent);
		// Running the main looper's queue delivers the broadcast, so the receiver has already
		// asked for the service before the next line reads the started-service list.
		shadowOf(Looper.getMainLooper()).idle();
		Intent oServiceIntent = shadowOf(m_oApplication).getNextStartedService();
		// Confirms that the receiver routed the intent to GCMIntentService and not to some other
		// component.
		assertEquals(GCMIntentService.class.getName(), oServiceIntent.getComponent().getClassName());
		// Robolectric does not start services on its own, so the service is built from the
		// forwarded intent and given one start command (flags 0, start id 1).
		Robolectric.buildService(GCMIntentService.class, oServiceIntent).create().startCommand(0, 1);
	}

	/**
	 * Matches by prefix, so a logged line may carry more text after the expected message.
	 */
	private static void awaitLog(String a_szTag, String a_szMessage) {
		GameRunner.await(() -> ShadowLog.getLogsForTag(a_szTag).stream().anyMatch(oItem -> oItem.msg.startsWith(a_szMessage)));
	}

	@Test
	public void registrationMessageAndUnregistration() {
		broadcast(new Intent(REGISTRATION).putExtra("registration_id", "device-1"));
		GameRunner.await(() -> GCMRegistrar.isRegisteredOnServer(m_oApplication));
		assertTrue(m_oServer.getRegistrationIds().contains("device-1"));

		broadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "New track").putExtra("message", "Ride it now"));
		NotificationManager oNotifications = (NotificationManager) m_oApplication.getSystemService(Context.NOTIFICATION_SERVICE);
		GameRunner.await(() -> !shadowOf(oNotifications).getAllNotifications().isEmpty());
		Notification oNotification = shadowOf(oNotifications).getAllNotifications().get(0);
		assertEquals("New track", oNotification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Ride it now", oNotification.extras.getString(Notification.EXTRA_TEXT));
		// Tapping the notification opens the proxy launcher activity, not the native game
		// activity.
		assertEquals(UnityPlayerProxyActivity.class.getName(), shadowOf(oNotification.contentIntent).getSavedIntent().getComponent().getClassName());

		broadcast(new Intent(REGISTRATION).putExtra("unregistered", "com.welvodor.hog3dfree"));
		// Unregistering clears both the local registered flag and the server's id list.
		GameRunner.await(() -> !GCMRegistrar.isRegisteredOnServer(m_oApplication));
		assertTrue(m_oServer.getRegistrationIds().isEmpty());
	}

	@Test
	public void refusedRegistrationIsNotRecorded() {
		BuildConfig.GAME_CONFIG.put(SERVER_URL, "http://127.0.0.1:" + m_oServer.getPort() + "/elsewhere");
		broadcast(new Intent(REGISTRATION).putExtra("registration_id", "device-2"));
		// Nothing is served under "/elsewhere", so POST ".../elsewhere/register" answers 404. That
		// failure is logged and leaves the device unregistered.
		awaitLog("Mando / GCMessaging", "POST http://127.0.0.1:" + m_oServer.getPort() + "/elsewhere/register answered 404");
		assertFalse(GCMRegistrar.isRegisteredOnServer(m_oApplication));
	}

	@Test
	public void unregistrationOffTheServerAndDeletedMessagesAreOnlyLogged() {
		// With no prior registration, the unregister callback is only logged as ignored and no
		// request reaches the server.
		broadcast(new Intent(REGISTRATION).putExtra("unregistered", "com.welvodor.hog3dfree"));
		awaitLog("Mando / GCMIntentService", "Ignoring unregister callback");
		broadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		awaitLog("Mando / GCMIntentService", "Received deleted messages notification");
		// Neither callback reached the messaging side (nothing logged under its tag), and the
		// deleted-messages notice posted no notification.
		assertTrue(ShadowLog.getLogsForTag("Mando / GCMessaging").isEmpty());
		assertTrue(shadowOf((NotificationManager) m_oApplication.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
	}
}
