/*
 * Stand-in for the Chartboost ad service, with no network. It serves a blank interstitial: a cache
 * request for a location caches one, showing a cached location shows it and closes it at once, and
 * showing a location with nothing cached fails to load. The delegate is asked before each request and
 * each display, and its answer is honoured.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;

public class Chartboost {

	private static final String			TAG					= "Chartboost";
	private static final String			DEFAULT_LOCATION	= "Default";

	private static Chartboost			s_oInstance			= null;

	private ChartboostDelegate			m_oDelegate			= null;
	private HashSet<String>				m_oCached			= new HashSet<String>();

	public static Chartboost sharedChartboost() {
		if (s_oInstance == null) {
			s_oInstance = new Chartboost();
		}
		return s_oInstance;
	}

	public void onCreate(Activity a_oActivity, String a_szAppId, String a_szAppSignature, ChartboostDelegate a_oDelegate) {
		Log.d(TAG, "onCreate appId=" + a_szAppId);
		m_oDelegate = a_oDelegate;
	}

	public void startSession() {
		Log.d(TAG, "session started");
	}

	public void onStart(Activity a_oActivity) {
		Log.d(TAG, "onStart");
	}

	public void onStop(Activity a_oActivity) {
		Log.d(TAG, "onStop");
	}

	public void onDestroy(Activity a_oActivity) {
		Log.d(TAG, "onDestroy");
		m_oDelegate = null;
		m_oCached.clear();
	}

	/**
	 * An interstitial is closed as soon as it shows, so none is left open for the back key.
	 */
	public boolean onBackPressed() {
		return false;
	}

	public void cacheInterstitial() {
		cacheInterstitial(DEFAULT_LOCATION);
	}

	public void cacheInterstitial(String a_szLocation) {
		if (m_oDelegate.shouldRequestInterstitial(a_szLocation)) {
			m_oCached.add(a_szLocation);
			m_oDelegate.didCacheInterstitial(a_szLocation);
		}
	}

	public boolean hasCachedInterstitial() {
		return hasCachedInterstitial(DEFAULT_LOCATION);
	}

	public boolean hasCachedInterstitial(String a_szLocation) {
		return m_oCached.contains(a_szLocation);
	}

	public void showInterstitial() {
		showInterstitial(DEFAULT_LOCATION);
	}

	public void showInterstitial(String a_szLocation) {
		if (!m_oCached.contains(a_szLocation)) {
			m_oDelegate.didFailToLoadInterstitial(a_szLocation);
		}
		else if (m_oDelegate.shouldDisplayInterstitial(a_szLocation)) {
			m_oCached.remove(a_szLocation);
			Log.d(TAG, "showing blank interstitial at " + a_szLocation);
			m_oDelegate.didShowInterstitial(a_szLocation);
			m_oDelegate.didDismissInterstitial(a_szLocation);
			m_oDelegate.didCloseInterstitial(a_szLocation);
		}
	}
}
