/*
 * Stand-in for the Tapjoy offerwall service, with no network. The user id and the point balance are
 * kept in the app's preferences; the balance starts at 0 and only a test's own awardTapPoints call
 * raises it. Balance queries and spends fail while the device has no connected network, and the
 * offer wall is never opened, only logged.
 */
package com.tapjoy;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.UUID;

public class TapjoyConnect {

	private static final String		TAG				= "TapjoyConnect";
	private static final String		CURRENCY		= "Coins";
	private static final String		KEY_POINTS		= "points";

	private static TapjoyConnect	s_oInstance		= null;

	private Context					m_oContext;
	private SharedPreferences		m_oPreferences;

	private TapjoyConnect(Context a_oContext) {
		m_oContext = a_oContext;
		m_oPreferences = a_oContext.getSharedPreferences("tapjoy", Context.MODE_PRIVATE);
		if (!m_oPreferences.contains("userid")) {
			m_oPreferences.edit().putString("userid", UUID.randomUUID().toString()).commit();
		}
	}

	public static void requestTapjoyConnect(Context a_oContext, String a_szAppId, String a_szSecretKey) {
		Log.d(TAG, "connect appId=" + a_szAppId);
		s_oInstance = new TapjoyConnect(a_oContext);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return s_oInstance;
	}

	public String getUserID() {
		return m_oPreferences.getString("userid", null);
	}

	private boolean isOnline() {
		NetworkInfo oInfo = ((ConnectivityManager) m_oContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return oInfo != null && oInfo.isConnected();
	}

	public void getTapPoints(TapjoyNotifier a_oNotifier) {
		if (isOnline()) {
			a_oNotifier.getUpdatePoints(CURRENCY, m_oPreferences.getInt(KEY_POINTS, 0));
		}
		else {
			a_oNotifier.getUpdatePointsFailed("no network connection");
		}
	}

	public void spendTapPoints(int a_iAmount, TapjoySpendPointsNotifier a_oNotifier) {
		int iBalance = m_oPreferences.getInt(KEY_POINTS, 0);
		if (!isOnline()) {
			a_oNotifier.getSpendPointsResponseFailed("no network connection");
		}
		else if (a_iAmount > iBalance) {
			a_oNotifier.getSpendPointsResponseFailed("balance too low: " + iBalance);
		}
		else {
			m_oPreferences.edit().putInt(KEY_POINTS, iBalance - a_iAmount).commit();
			a_oNotifier.getSpendPointsResponse(CURRENCY, iBalance - a_iAmount);
		}
	}

	/**
	 * Points come from completed offers on the real service; here only a test's own call gives them.
	 */
	public void awardTapPoints(int a_iAmount) {
		m_oPreferences.edit().putInt(KEY_POINTS, m_oPreferences.getInt(KEY_POINTS, 0) + a_iAmount).commit();
	}

	public void showOffers() {
		Log.i(TAG, "offer wall requested; there is no offer wall here");
	}
}
