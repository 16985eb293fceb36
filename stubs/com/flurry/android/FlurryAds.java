/*
 * Stand-in for Flurry's ad service, with no network. Fetching an ad space delivers a blank ad;
 * displaying a fetched space asks the listener whether to show it, then opens and closes it, and
 * displaying a space with nothing fetched fails to render. It keeps the listener and the user cookies that it is given.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Map;

public class FlurryAds {

	private static final String			TAG				= "FlurryAds";

	private static FlurryAdListener		s_oListener		= null;
	private static Map<String, String>	s_oUserCookies	= null;
	private static HashSet<String>		s_oFetched		= new HashSet<String>();

	public static void setAdListener(FlurryAdListener a_oListener) {
		s_oListener = a_oListener;
	}

	public static void setUserCookies(Map<String, String> a_oCookies) {
		s_oUserCookies = a_oCookies;
		Log.i(TAG, "user cookies " + s_oUserCookies);
	}

	public static void fetchAd(Context a_oContext, String a_szSpace, ViewGroup a_oLayout, FlurryAdSize a_oSize) {
		s_oFetched.add(a_szSpace);
		s_oListener.spaceDidReceiveAd(a_szSpace);
	}

	public static void displayAd(Context a_oContext, String a_szSpace, ViewGroup a_oLayout) {
		if (s_oFetched.remove(a_szSpace)) {
			if (s_oListener.shouldDisplayAd(a_szSpace, FlurryAdType.WEB_TAKEOVER)) {
				s_oListener.onAdOpened(a_szSpace);
				s_oListener.onAdClosed(a_szSpace);
			}
		}
		else {
			s_oListener.onRenderFailed(a_szSpace);
		}
	}
}
