/*
 * Stand-in for the GCM client library's intent service: it turns the intents that GCM delivers
 * (registration, unregistration, error, message and deleted messages) into the app's callbacks, and
 * keeps the registration id with GCMRegistrar.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {

	private static final String	TAG							= "GCMBaseIntentService";

	public static final String	ACTION_REGISTRATION			= "com.google.android.c2dm.intent.REGISTRATION";
	public static final String	ACTION_MESSAGE				= "com.google.android.c2dm.intent.RECEIVE";
	public static final String	ERROR_SERVICE_NOT_AVAILABLE	= "SERVICE_NOT_AVAILABLE";

	protected GCMBaseIntentService(String... a_oSenderIds) {
		super("GCMIntentService-" + a_oSenderIds[0]);
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	/**
	 * Returning true lets the library retry; this stand-in only logs the retry.
	 */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent a_oIntent) {
		Context oContext = getApplicationContext();
		if (ACTION_REGISTRATION.equals(a_oIntent.getAction())) {
			String szRegistrationId = a_oIntent.getStringExtra("registration_id");
			String szError = a_oIntent.getStringExtra("error");
			if (szRegistrationId != null) {
				GCMRegistrar.setRegistrationId(oContext, szRegistrationId);
				onRegistered(oContext, szRegistrationId);
			}
			else if (a_oIntent.getStringExtra("unregistered") != null) {
				String szOldId = GCMRegistrar.getRegistrationId(oContext);
				GCMRegistrar.setRegistrationId(oContext, "");
				onUnregistered(oContext, szOldId);
			}
			else if (ERROR_SERVICE_NOT_AVAILABLE.equals(szError)) {
				if (onRecoverableError(oContext, szError)) {
					Log.d(TAG, "registration will be retried");
				}
			}
			else {
				onError(oContext, szError);
			}
		}
		else if (ACTION_MESSAGE.equals(a_oIntent.getAction())) {
			if ("deleted_messages".equals(a_oIntent.getStringExtra("message_type"))) {
				// A missing or non-numeric total_deleted throws NumberFormatException here, where
				// the GCM library skips the callback instead.
				onDeletedMessages(oContext, Integer.parseInt(a_oIntent.getStringExtra("total_deleted")));
			}
			else {
				onMessage(oContext, a_oIntent);
			}
		}
	}
}
