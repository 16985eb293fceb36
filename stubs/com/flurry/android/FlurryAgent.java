/*
 * Stand-in for Flurry's analytics agent, with no network: it logs each session start and end and
 * each event with its parameters.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

	private static final String	TAG	= "FlurryAgent";

	public static void onStartSession(Context a_oContext, String a_szApiKey) {
		Log.i(TAG, "session started, key " + a_szApiKey);
	}

	public static void onEndSession(Context a_oContext) {
		Log.i(TAG, "session ended");
	}

	public static void logEvent(String a_szEventName, Map<String, String> a_oParameters) {
		Log.i(TAG, "event " + a_szEventName + " " + a_oParameters);
	}
}
