/*
 * Base class for plugins run by PluginManager. The manager forwards each activity lifecycle event
 * to the matching hook here, each of which does nothing until a subclass overrides it. sendMessage
 * hands text on to the manager's engine delegate.
 */
package com.welvodor.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public abstract class MandoPlugin {

	protected boolean				m_bLogEnabled			= false;

	public MandoPlugin() {

		// This runs during construction, before subclass fields are set, so getName must not rely
		// on them, and GameConfig must already be loaded. For example, a plugin named "Foo" reads
		// "Foo.log.enabled".
		m_bLogEnabled = GameConfig.getBool(getName() + ".log.enabled");
	}
	
	public abstract String getName();

	protected void logd(String a_oTag, String a_oMessage) {

		if (m_bLogEnabled) {
			Log.d(a_oTag, a_oMessage);
		}
	}

	public void onActivityCreate(Activity a_oActivity, Bundle a_oSavedInstanceState) {
		// NOP
	}
	
	public void onActivityStart(Activity a_oActivity) {
		// NOP
	}

	public void onActivityStop(Activity a_oActivity) {
		// NOP
	}

	public void onActivityResume(Activity a_oActivity) {
		// NOP
	}

	public void onActivityPause(Activity a_oActivity) {
		// NOP
	}
	
	public void onActivityDestroy() {
		// NOP
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// NOP
	}
	
	public void onSaveInstanceState(Bundle a_oOutBundle) {
		// NOP 
	}

	protected void sendMessage(String a_oObject, String a_oMethod, String a_oMessage) {

		PluginManager.instance().sendMessage(a_oObject, a_oMethod, a_oMessage);
	}
}
