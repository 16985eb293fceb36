/*
 * Checks that the plain (non-native) player activity goes fullscreen and starts the player. It
 * then checks that the activity forwards lifecycle, configuration, focus and key events, in order.
 * The player records each call as a log line under the tag "Unity", and playerCalls() reads those
 * lines back.
 */
package com.welvodor.unityplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

	private static List<String> playerCalls() {
		List<String> oCalls = new ArrayList<String>();
		for (ShadowLog.LogItem oItem : ShadowLog.getLogsForTag("Unity")) {
			oCalls.add(oItem.msg);
		}
		return oCalls;
	}

	@Test
	public void plainHostForwardsToThePlayer() {
		ActivityController<UnityPlayerActivity> oController = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		UnityPlayerActivity oActivity = oController.get();

		assertTrue((oActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The test expects the player to be started with GLES mode 1 and true colour off.
		assertTrue(playerCalls().contains("init gles_mode=1 truecolor=false"));

		Configuration oConfig = new Configuration(oActivity.getResources().getConfiguration());
		oConfig.orientation = Configuration.ORIENTATION_LANDSCAPE;
		oController.configurationChange(oConfig);
		oActivity.onWindowFocusChanged(true);
		// Back must be consumed (true) instead of reaching the default handling, which would
		// finish the activity.
		assertTrue(oActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		oActivity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		oActivity.onKeyMultiple(KeyEvent.KEYCODE_A, 2, new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 2));
		oController.pause().stop().destroy();

		List<String> oCalls = playerCalls();
		// Starting the list at "resume" skips the setup calls before it. Orientation 2 is
		// ORIENTATION_LANDSCAPE, key 4 is KEYCODE_BACK and 29 is KEYCODE_A. stop adds no entry,
		// and destroy yields "quit".
		assertEquals(List.of("resume", "configurationChanged orientation=2", "windowFocusChanged true", "onKeyDown 4", "onKeyUp 4",
				"onKeyMultiple 29 x2", "pause", "quit"), oCalls.subList(oCalls.indexOf("resume"), oCalls.size()));
	}
}
