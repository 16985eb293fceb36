/*
 * Stand-in for the GCM client library's registrar: it keeps this device's registration id and
 * whether the game's app server holds it in the app's preferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {

	private static final String	KEY_REGISTRATION_ID		= "regId";
	private static final String	KEY_ON_SERVER			= "onServer";

	private static SharedPreferences getPreferences(Context a_oContext) {
		return a_oContext.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	public static String getRegistrationId(Context a_oContext) {
		return getPreferences(a_oContext).getString(KEY_REGISTRATION_ID, "");
	}

	static void setRegistrationId(Context a_oContext, String a_szRegistrationId) {
		getPreferences(a_oContext).edit().putString(KEY_REGISTRATION_ID, a_szRegistrationId).commit();
	}

	public static boolean isRegisteredOnServer(Context a_oContext) {
		return getPreferences(a_oContext).getBoolean(KEY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context a_oContext, boolean a_bFlag) {
		getPreferences(a_oContext).edit().putBoolean(KEY_ON_SERVER, a_bFlag).commit();
	}
}
