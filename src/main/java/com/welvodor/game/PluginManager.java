/*
 * Loads optional plugins named in configuration and relays the host activity's lifecycle events to
 * each of them. onCreate stores the activity, loads GameConfig, builds plugin class names from the
 * mando.plugin.N keys and registers each plugin through a static instance method found by
 * reflection. It then calls every plugin's onActivityCreate. The other forwarders walk the same
 * map and pass the stored activity where a hook takes one. onDestroy empties the map, so later
 * events reach no plugin until onCreate runs again. Messages from plugins reach the engine through
 * a delegate set with setEngineDelegate.
 */
package com.welvodor.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class PluginManager {

	private static PluginManager					s_oInstance		= null;

	private static final String						TAG				= "Mando / PluginManager";

	/**
	 * Keyed by each plugin's getName, not by its config entry, so two plugins that report the same
	 * name keep only the later one. Being a HashMap, it hands events to plugins in no fixed order.
	 */
	private HashMap<String, MandoPlugin>			mPlugins		= new HashMap<String, MandoPlugin>();

	private Activity								m_oMainActivity	= null;
	private SendMessageDelegate						_delegate;

	/**
	 * Looks up the class by its full name, calls its static no-argument instance method and casts
	 * the result to MandoPlugin. Any failure along the way, such as a class that is not linked or
	 * one that lacks that method, is caught and only logged, and the plugin is left out.
	 */
	private void checkAndRegisterPlugin(String a_oPluginClassName) {

		boolean bPluginRegistered = false;

		try {
			Class<?> oPluginClass = Class.forName(a_oPluginClassName);

			Method oInstanceMethod = oPluginClass.getDeclaredMethod("instance");

			// The null target works only because instance is static; a non-static method would
			// throw here, and the catch below would handle it.
			MandoPlugin oMandoPlugin = (MandoPlugin) oInstanceMethod.invoke(null);

			// A null from instance counts as a failed registration.
			if (oMandoPlugin != null) {

				// For example "com.welvodor.gcm" reads key "mando.gcm.available". The flag only
				// produces a warning, and the plugin is registered either way.
				Boolean bAvailable = GameConfig.getBool(oMandoPlugin.getName().replaceFirst("^com\\.welvodor\\.", "mando.") + ".available");

				if (bAvailable == null || !bAvailable.booleanValue()) {
					Log.w(TAG, "Plugin is linked but is not available (" + oMandoPlugin.getName().replaceFirst("^com\\.welvodor\\.", "mando.")
							+ ".available = false)");
				}

				Log.d(TAG, "Registering plugin: " + oMandoPlugin.getName());
				mPlugins.put(oMandoPlugin.getName(), oMandoPlugin);

				bPluginRegistered = true;
			}
		} catch (Exception e) {
			Log.w(TAG, "Plugin registration (" + a_oPluginClassName + ") failed. Exception=" + e.toString());
		}

		if (bPluginRegistered) {
			Log.d(TAG, "The plugin class was successfully registered: " + a_oPluginClassName);
		}
		else {
			Log.w(TAG, "Plugin registration failed: " + a_oPluginClassName + ". The plugin will be disabled.");
		}
	}

	/**
	 * Created lazily on the first call and shared by every caller, including GameConfig and the
	 * plugins.
	 */
	public static PluginManager instance() {

		if (s_oInstance == null) {
			s_oInstance = new PluginManager();
		}

		return s_oInstance;
	}

	public Activity getMainActivity() {
		return m_oMainActivity;
	}

	/**
	 * True only for a plugin registered since the last onDestroy, looked up by the name it reports
	 * from getName.
	 */
	public boolean isPluginEnabled(String a_szPluginName) {
		return mPlugins.get(a_szPluginName) != null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "Forwarding onActivityResult to plugins." );
		
		Iterator<Map.Entry<String, MandoPlugin>> iterator = mPlugins.entrySet().iterator();
		Map.Entry<String, MandoPlugin> entry;
		while (iterator.hasNext()) {
			entry = iterator.next();
			Log.d(TAG, "Forwarding onActivityResult to plugin " + entry.getKey() + " with official name : " + entry.getValue().getName() );
			entry.getValue().onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void onCreate(Activity a_oActivity, Bundle a_oBundle) {

		m_oMainActivity = a_oActivity;

		// Config must load before registration, since plugin constructors and the availability
		// check both read it.
		GameConfig.init(a_oActivity, "config/game_config.properties", "config/google_play_services_config.properties");

		Log.d(TAG, "Registering plugins.");

		boolean wasEmpty = false;
		// Scans mando.plugin.0 to mando.plugin.29. A gap only warns, and later entries still load.
		// For example "Foo" maps to class com.welvodor.foo.FooPlugin.
		for (int i = 0; i < 30; i++) {

			String oPluginName = GameConfig.getString("mando.plugin." + i);

			if (oPluginName == null || oPluginName.isEmpty()) {
				wasEmpty = true;
				continue;
			}
			if (wasEmpty) {
				Log.w(TAG, "mando.plugin." + i + " is not empty ('" + oPluginName + "')" + "but mando.plugin." + (i - 1) + " was.");
			}
			wasEmpty = false;

			// The package part is lower-cased with the English locale, so the class name does not
			// depend on the device locale.
			checkAndRegisterPlugin("com.welvodor." + oPluginName.toLowerCase(Locale.ENGLISH) + "." + oPluginName + "Plugin");
		}

		Log.d(TAG, "Initializing plugins.");

		// Plugins receive onActivityCreate only after every entry has been registered.
		Iterator<Map.Entry<String, MandoPlugin>> iterator = mPlugins.entrySet().iterator();
		Map.Entry<String, MandoPlugin> entry;
		while (iterator.hasNext()) {
			entry = iterator.next();
			entry.getValue().onActivityCreate(a_oActivity, a_oBundle);
		}
	}
	
	public void onDestroy() {

		Log.d(TAG, "Destroying plugins.");

		Iterator<Map.Entry<String, MandoPlugin>> iterator = mPlugins.entrySet().iterator();
		Map.Entry<String, MandoPlugin> entry;
		while (iterator.hasNext()) {
			entry = iterator.next();
			entry.getValue().onActivityDestroy();
		}
		
		mPlugins.clear();
		m_oMainActivity = null;
	}

	public void onPause() {

		Log.d(TAG, "Forwarding onPause() event to plugins.");

		Iterator<Map.Entry<String, MandoPlugin>> iterator = mPlugins.entrySet().iterator();
		Map.Entry<String, MandoPlugin> entry;
		while (iterator.hasNext()) {
			entry = iterator.next();
			// Passes the activity stored by onCreate, because this forwarder takes no activity
			// argument.
			entry.getValue().onActivityPause(m_oMainActivity);
		}
	}

	public void onResume() {

		Log.d(TAG, "Forwarding onResume() event to plugins.");

		Iterator<Map.Entry<String, MandoPlugin>> iterator = mPlugins.entrySet().iterator();
		Map.Entry<String, MandoPlugin> entry;
		while (iterator.hasNext()) {
			entry = iterator.next();
			entry.getValue().onActivityResume(m_oMainActivity);
		}
	}
	
	public void onSaveInstanceState(Bundle outBundle) {

		Log.d(TAG, "Forwarding onSaveInstanceState to plugins." );
		
		Iterator<Map.Entry<String, MandoPlugin>> iterator = mPlugins.entrySet().iterator();
		Map.Entry<String, MandoPlugin> entry;
		while (iterator.hasNext()) {
			entry = iterator.next();
			entry.getValue().onSaveInstanceState(outBundle);
		}
	}
	
	public void onStart() {

		Log.d(TAG, "Forwarding onStart() event to plugins.");

		Iterator<Map.Entry<String, MandoPlugin>> iterator = mPlugins.entrySet().iterator();
		Map.Entry<String, MandoPlugin> entry;
		while (iterator.hasNext()) {
			entry = iterator.next();
			entry.getValue().onActivityStart(m_oMainActivity);
		}
	}

	public void onStop() {

		Log.d(TAG, "Forwarding onStop() event to plugins.");

		Iterator<Map.Entry<String, MandoPlugin>> iterator = mPlugins.entrySet().iterator();
		Map.Entry<String, MandoPlugin> entry;
		while (iterator.hasNext()) {
			entry = iterator.next();
			entry.getValue().onActivityStop(m_oMainActivity);
		}
	}

	/**
	 * Without a delegate the message is logged as an error and dropped; nothing is queued for
	 * later.
	 */
	public void sendMessage(String a_oObject, String a_oMethod, String a_oMessage) {

		if (_delegate != null) {
			_delegate.sendMessage(a_oObject, a_oMethod, a_oMessage);
		} else {
			Log.e(TAG, "PluginManager.sendMessage: delegate has not been set! The engine will not receive the message: " + a_oObject + "." + a_oMethod);
		}
	}

	public void setEngineDelegate(SendMessageDelegate delegate) {
		_delegate = delegate;
	}
}
