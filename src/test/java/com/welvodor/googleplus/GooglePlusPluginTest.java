/*
 * Checks that the Google+ plugin shows and hides the +1 button, that a click on it opens the store
 * page, and that sharing sends the store link as text. A returning activity result makes the Plus
 * client connect again.
 */
package com.welvodor.googleplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welvodor.game.GameRunner;
import com.welvodor.unityplayer.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusPluginTest {

	/**
	 * Store page of this package; the +1 target and the share text are both built from it.
	 */
	private static final String	STORE_URL	= "https://play.google.com/store/apps/details?id=com.welvodor.hog3dfree";

	@Test
	public void scriptsShowTheButtonAndShare() {
		ActivityController<UnityPlayerNativeActivity> oGame = GameRunner.startGame();
		GooglePlusPlugin oPlugin = GooglePlusPlugin.instance();
		ShadowActivity oActivity = shadowOf(oGame.get());
		View oButton = oGame.get().findViewById(R.id.plus_one_button);
		// The button is laid out from the start but stays invisible until a script calls
		// googlePlus().
		assertEquals(View.INVISIBLE, oButton.getVisibility());

		oPlugin.googlePlus();
		assertEquals(View.VISIBLE, oButton.getVisibility());
		oButton.performClick();
		ShadowActivity.IntentForResult oPlusOne = oActivity.getNextStartedActivityForResult();
		assertEquals(STORE_URL, oPlusOne.intent.getDataString());
		// The +1 click is started for result with request code 0.
		assertEquals(0, oPlusOne.requestCode);
		oPlugin.googlePlusHide();
		assertEquals(View.INVISIBLE, oButton.getVisibility());

		oPlugin.googleShare();
		ShadowActivity.IntentForResult oShare = oActivity.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SEND, oShare.intent.getAction());
		assertEquals("Check out: " + STORE_URL, oShare.intent.getStringExtra(Intent.EXTRA_TEXT));
		// Clearing the log makes get(0) the entry caused by the result below, not an earlier
		// client call.
		ShadowLog.clear();
		oActivity.receiveResult(oShare.intent, Activity.RESULT_OK, null);
		assertEquals("connect", ShadowLog.getLogsForTag("PlusClient").get(0).msg);
		GameRunner.stopGame(oGame);
	}
}
