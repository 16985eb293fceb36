/*
 * Checks the native host activity: startup enables every plugin and resumes them, key events reach
 * the player, activity results reach the plugins, and saved state carries the Facebook session
 * into a restarted game.
 */
package com.welvodor.unityplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.Session;
import com.welvodor.game.GameRunner;
import com.welvodor.game.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {

	@Test
	public void nativeHostRunsThePluginsAndThePlayer() {
		ActivityController<UnityPlayerNativeActivity> oGame = GameRunner.startGame();
		PluginManager oManager = PluginManager.instance();

		// Each plugin's package id must be enabled; the name is used as the failure message so a
		// failure says which plugin is off.
		for (String szPlugin : new String[] { "chartboost", "facebook", "flurry", "googleplaygameservice", "googleplus", "localnotification", "tapjoy" }) {
			assertTrue(szPlugin, oManager.isPluginEnabled("com.welvodor." + szPlugin));
		}
		assertTrue(GameRunner.engineMessages("MandoChartboostAndroidManager").contains("OnActivityResume: resume"));
		// ACTION_MULTIPLE events through dispatchKeyEvent are consumed and forwarded to the player
		// as onKeyMultiple.
		assertTrue(oGame.get().dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 2)));
		assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(oItem -> oItem.msg.equals("onKeyMultiple 29 x2")));

		// An activity result reaches the plugins: Google+ connects its client again.
		ShadowLog.clear();
		oGame.get().onActivityResult(0, Activity.RESULT_OK, null);
		assertEquals("connect", ShadowLog.getLogsForTag("PlusClient").get(0).msg);

		// Saved state reaches the plugins: Facebook keeps its session in it, and restores it.
		Session oSession = Session.getActiveSession();
		Bundle oState = new Bundle();
		oGame.saveInstanceState(oState);
		GameRunner.stopGame(oGame);
		assertFalse(oManager.isPluginEnabled("com.welvodor.facebook"));
		// Clearing the active session ensures that any session found after the restart came from
		// the bundle.
		Session.setActiveSession(null);
		ActivityController<UnityPlayerNativeActivity> oAgain = GameRunner.startGame(oState);
		assertEquals(oSession.getState(), Session.getActiveSession().getState());
		// The restored session has the saved state but is a new object, not the one kept in
		// memory.
		assertTrue(oSession != Session.getActiveSession());
		GameRunner.stopGame(oAgain);
		assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(oItem -> oItem.msg.equals("quit")));
	}
}
