/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer). The engine itself is not
 * here: this plain player gives the host activities a view to show, logs each call that they forward
 * under the tag "Unity", and logs each message that the plugins send to the game's scripts.
 */
package com.unity3d.player;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class UnityPlayer {

	private static final String	TAG			= "Unity";

	private Bundle				m_oSettings	= new Bundle();
	private View				m_oView;

	public UnityPlayer(ContextWrapper a_oContext) {
		m_oView = new View(a_oContext);
		m_oView.setFocusable(true);
		m_oView.setFocusableInTouchMode(true);
		Log.d(TAG, "player created for " + a_oContext.getClass().getName());
	}

	public static void UnitySendMessage(String a_oObject, String a_oMethod, String a_oMessage) {
		Log.i(TAG, a_oObject + "." + a_oMethod + ": " + a_oMessage);
	}

	public Bundle getSettings() {
		return m_oSettings;
	}

	public View getView() {
		return m_oView;
	}

	public void init(int a_iGlesMode, boolean a_bTrueColor) {
		Log.d(TAG, "init gles_mode=" + a_iGlesMode + " truecolor=" + a_bTrueColor);
	}

	public void quit() {
		Log.d(TAG, "quit");
	}

	public void pause() {
		Log.d(TAG, "pause");
	}

	public void resume() {
		Log.d(TAG, "resume");
	}

	public void configurationChanged(Configuration a_oConfig) {
		Log.d(TAG, "configurationChanged orientation=" + a_oConfig.orientation);
	}

	public void windowFocusChanged(boolean a_bHasFocus) {
		Log.d(TAG, "windowFocusChanged " + a_bHasFocus);
	}

	public boolean onKeyDown(int a_iKeyCode, KeyEvent a_oEvent) {
		Log.d(TAG, "onKeyDown " + a_iKeyCode);
		return true;
	}

	public boolean onKeyUp(int a_iKeyCode, KeyEvent a_oEvent) {
		Log.d(TAG, "onKeyUp " + a_iKeyCode);
		return true;
	}

	public boolean onKeyMultiple(int a_iKeyCode, int a_iRepeatCount, KeyEvent a_oEvent) {
		Log.d(TAG, "onKeyMultiple " + a_iKeyCode + " x" + a_iRepeatCount);
		return true;
	}
}
