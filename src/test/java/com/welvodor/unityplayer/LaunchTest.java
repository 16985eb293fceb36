package com.welvodor.unityplayer;

import static org.junit.Assert.assertTrue;

import com.welvodor.game.GameRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void gameStarts() {
		ActivityController<UnityPlayerNativeActivity> oGame = GameRunner.startGame();
		GameRunner.stopGame(oGame);
		assertTrue(true);
	}
}
