/*
 * Answers configuration lookups from three static sources: a build-time map, a game properties
 * asset and a Google Play properties asset. init fills them and must run before any getter, since
 * the map starts null. Lookups return the first hit in that order, so a build-time key shadows the
 * same key in either file.
 */
package com.welvodor.game;

import android.content.Context;
import android.util.Log;

import com.welvodor.config.BuildConfig;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class GameConfig {

	private static HashMap<String, String>	m_oStaticGameConfig		= null;
	private static Properties				m_oGameConfig			= new Properties();
	private static Properties				m_oGooglePlayConfig		= new Properties();

	public static Boolean getBool(String a_szKey) {
		// parseBoolean gives true only for "true" in any letter case, so a missing key reads as
		// false.
		return Boolean.parseBoolean(getString(a_szKey));
	}

	public static int getInteger(String a_szKey) {
		int a_iValue = 0;
		try {
			// A missing key passes null to parseInt, which throws just as it does for non-numeric
			// text, so the result stays 0.
			a_iValue = Integer.parseInt(getString(a_szKey));
		} catch (Exception e) {
		}
		return a_iValue;
	}

	public static String getString(String a_szKey) {
		
		if (m_oStaticGameConfig.containsKey(a_szKey)) {
			return m_oStaticGameConfig.get(a_szKey);
		}
		else if (m_oGameConfig.containsKey(a_szKey)) {
			return m_oGameConfig.getProperty(a_szKey);
		}
		else {
			return m_oGooglePlayConfig.getProperty(a_szKey);
		}
	}

	public static void init(Context a_oContext, String a_oConfigFileName, String a_oGoogleConfigFileName) {
		
		m_oStaticGameConfig = BuildConfig.GAME_CONFIG;
		Log.d("Mando", m_oStaticGameConfig.toString());
		
		// Clearing first means a failed load leaves this set empty rather than holding values from
		// an earlier init.
		m_oGameConfig.clear();
		try {
			InputStream oStream = a_oContext.getAssets().open(a_oConfigFileName);
			m_oGameConfig.load(oStream);
			oStream.close();
		} catch (Exception e) {
			Log.d("Mando / Game Config", "Unable to load game config file, aborting.");
		}

		m_oGooglePlayConfig.clear();
		try {
			InputStream oStream = a_oContext.getAssets().open(a_oGoogleConfigFileName);
			m_oGooglePlayConfig.load(oStream);
			oStream.close();
		} catch (Exception e) {
			Log.d("Mando / Game Config", "Unable to load google play config file, aborting.");
		}
	}
	
	public static boolean isPluginEnabled(String a_szPluginName) {
		return PluginManager.instance().isPluginEnabled(a_szPluginName);
	}
}
