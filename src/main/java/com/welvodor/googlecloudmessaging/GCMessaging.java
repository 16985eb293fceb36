package com.welvodor.googlecloudmessaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.welvodor.game.GameConfig;
import com.welvodor.game.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Shows received push messages, and keeps the game's app server told of this device's GCM
 * registration id. The app server's address is the GameConfig setting
 * mando.googlecloudmessaging.server.url.
 */
public class GCMessaging {

	private static final String	TAG				= "Mando / GCMessaging";
	private static final int	NOTIFICATION_ID	= 0;

	/**
	 * Shows the message's "title" and "message" extras; the title falls back to the app's name. A
	 * tap opens the game.
	 */
	public static void createNotification(Context a_oContext, Intent a_oIntent) {
		String szTitle = a_oIntent.getStringExtra("title");
		if (szTitle == null) {
			szTitle = a_oContext.getString(R.string.app_name);
		}
		Intent oLaunchIntent = a_oContext.getPackageManager().getLaunchIntentForPackage(a_oContext.getPackageName());
		NotificationCompat.Builder oBuilder = new NotificationCompat.Builder(a_oContext)
				.setSmallIcon(android.R.drawable.ic_notification_overlay)
				.setContentTitle(szTitle)
				.setContentText(a_oIntent.getStringExtra("message"))
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(PendingIntent.getActivity(a_oContext, 0, oLaunchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		((NotificationManager) a_oContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, oBuilder.build());
	}

	/**
	 * Sends the registration id to the app server, and records it as held there only when the
	 * server accepts it.
	 */
	public static void serverRegister(Context a_oContext) {
		if (post("/register", GCMRegistrar.getRegistrationId(a_oContext))) {
			GCMRegistrar.setRegisteredOnServer(a_oContext, true);
		}
	}

	/**
	 * Asks the app server to drop the registration id, and records it as no longer held there only
	 * when the server accepts.
	 */
	public static void serverUnregister(Context a_oContext, String a_szRegistrationId) {
		if (post("/unregister", a_szRegistrationId)) {
			GCMRegistrar.setRegisteredOnServer(a_oContext, false);
		}
	}

	private static boolean post(String a_szEndpoint, String a_szRegistrationId) {
		String szUrl = GameConfig.getString("mando.googlecloudmessaging.server.url") + a_szEndpoint;
		try {
			HttpURLConnection oConnection = (HttpURLConnection) new URL(szUrl).openConnection();
			oConnection.setRequestMethod("POST");
			oConnection.setDoOutput(true);
			oConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream oBody = oConnection.getOutputStream()) {
				oBody.write(("regId=" + URLEncoder.encode(a_szRegistrationId, "UTF-8")).getBytes("UTF-8"));
			}
			int iStatus = oConnection.getResponseCode();
			oConnection.disconnect();
			Log.i(TAG, "POST " + szUrl + " answered " + iStatus);
			return iStatus == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			Log.e(TAG, "POST " + szUrl + " failed: " + e);
			return false;
		}
	}
}
