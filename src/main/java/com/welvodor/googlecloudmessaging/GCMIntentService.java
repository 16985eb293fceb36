/*
 * Handles Google Cloud Messaging callbacks from the GCM library. Incoming messages become
 * notifications, and registration changes are passed to GCMessaging's server registration calls.
 * Each callback also logs and hands its text to displayMessage.
 */
package com.welvodor.googlecloudmessaging;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.welvodor.game.GameConfig;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "Mando / GCMIntentService";

	public GCMIntentService() {

		// The sender id comes from GameConfig, so GameConfig.init must have run in this process
		// before the service is built.
		super(GameConfig.getString("mando.googlecloudmessager.senderid"));

		Log.d( TAG, "com.welvodor.babelrising3d.GCMIntentService created" );
	}

	/**
	 * Hook for displaying a message; currently does nothing.
	 * 
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
	private static void displayMessage(Context context, String message) {
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		displayMessage(context, "Received deleted messages notification total=" + total);
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
		displayMessage(context, "Received error: " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		Log.i(TAG, "Received message");
		displayMessage(context, "Received message");

		// Building the notification is left to GCMessaging, which gets the raw intent.
		GCMessaging.createNotification( context, intent );
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		displayMessage(context, "Received recoverable error: " + errorId);
		// The base class decides whether the library retries, so this override only adds logging.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Method called on device registred
	 **/
	@Override
	protected void onRegistered(Context context, String registrationId) {

		Log.i(TAG, "Device registered: regId = " + registrationId);
		displayMessage(context, "Device registered: regId = " + registrationId);

		// The registration id is not passed on; serverRegister gets only the context.
		GCMessaging.serverRegister( context );
	}

	/**
	 * Method called on device unregistred
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {

		Log.i(TAG, "Device unregistered");
		displayMessage(context, "Device unregistered");

		// The device is unregistered on the server only if the server already knows it; otherwise
		// the callback is just logged.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			GCMessaging.serverUnregister( context, registrationId );
		} else {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}
}
