/*
 * Stand-in for Umeng's analytics agent: it only logs the sessions that the native host reports.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String	TAG	= "MobclickAgent";

	public static void onResume(Context a_oContext) {
		Log.d(TAG, "session resumed: " + a_oContext.getClass().getName());
	}

	public static void onPause(Context a_oContext) {
		Log.d(TAG, "session paused: " + a_oContext.getClass().getName());
	}
}
