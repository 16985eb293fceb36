package com.welvodor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.welvodor.unityplayer.UnityPlayerNativeActivity;
import com.welvodor.unityplayer.UnityPlayerProxyActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the game as Android does, and reads what the engine was sent.
 */
public class GameRunner {

	/**
	 * Launches UnityPlayerProxyActivity from the launcher, then the activity that it starts, up to
	 * resumed.
	 */
	public static ActivityController<UnityPlayerNativeActivity> startGame() {
		return startGame(null);
	}

	/**
	 * The same, for an activity that Android creates again with the state that it saved.
	 */
	public static ActivityController<UnityPlayerNativeActivity> startGame(Bundle a_oSavedState) {
		Intent oLauncher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		UnityPlayerProxyActivity oProxy = Robolectric.buildActivity(UnityPlayerProxyActivity.class, oLauncher).setup().get();
		Intent oStarted = shadowOf(oProxy).getNextStartedActivity();
		assertEquals(UnityPlayerNativeActivity.class.getName(), oStarted.getComponent().getClassName());
		ActivityController<UnityPlayerNativeActivity> oGame = Robolectric.buildActivity(UnityPlayerNativeActivity.class, oStarted);
		return a_oSavedState == null ? oGame.setup() : oGame.setup(a_oSavedState);
	}

	public static void stopGame(ActivityController<UnityPlayerNativeActivity> a_oGame) {
		a_oGame.pause().stop().destroy();
	}

	/**
	 * The messages that the engine received for one object, as "method: message".
	 */
	public static List<String> engineMessages(String a_szObject) {
		List<String> oMessages = new ArrayList<String>();
		for (ShadowLog.LogItem oItem : ShadowLog.getLogsForTag("Unity")) {
			if (oItem.msg.startsWith(a_szObject + ".")) {
				oMessages.add(oItem.msg.substring(a_szObject.length() + 1));
			}
		}
		return oMessages;
	}

	/**
	 * Runs the main looper until the condition holds, for five seconds at most.
	 */
	public static void await(BooleanSupplier a_oCondition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (a_oCondition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("condition not met in time");
	}
}
