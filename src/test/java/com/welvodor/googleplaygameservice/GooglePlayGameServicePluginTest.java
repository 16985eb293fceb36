/*
 * Drives the Play Games plugin's script-facing calls: sign in and out, leaderboard submission,
 * achievement unlock, and the three result screens. Outcomes are read back from three places:
 * calls logged under the "GamesClient" tag, activities started on the game's activity, and
 * messages sent to the engine object "MandoGooglePlayServiceAndroidManager". Starting the game
 * already signs in, which is why every expected message list begins with "OnSignIn: success".
 */
package com.welvodor.googleplaygameservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.games.GamesClient;
import com.welvodor.game.GameRunner;
import com.welvodor.game.PluginManager;
import com.welvodor.unityplayer.UnityPlayerNativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayGameServicePluginTest {

	private ActivityController<UnityPlayerNativeActivity>	m_oGame;
	private GooglePlayGameServicePlugin						m_oPlugin;
	private ShadowActivity									m_oActivity;

	@Before
	public void startGame() {
		m_oGame = GameRunner.startGame();
		m_oPlugin = GooglePlayGameServicePlugin.instance();
		m_oActivity = shadowOf(m_oGame.get());
	}

	@After
	public void stopGame() {
		GameRunner.stopGame(m_oGame);
	}

	private static List<String> messages() {
		return GameRunner.engineMessages("MandoGooglePlayServiceAndroidManager");
	}

	@Test
	public void scriptsSignInSubmitUnlockAndOpenTheScreens() {
		m_oPlugin.signOut();
		assertFalse(m_oPlugin.isSignedIn());
		m_oPlugin.signIn();
		assertTrue(m_oPlugin.isSignedIn());
		assertEquals("Local Player", m_oPlugin.getPlayerName());

		m_oPlugin.submitRanking("HOG3D_LEADERBOARD_DISTANCE", 1200);
		m_oPlugin.unlockAchievement("HOG3D_ACHIEVEMENT_FIRST_RIDE");
		// The script key "HOG3D_ACHIEVEMENT_FIRST_RIDE" is translated to the id
		// "YOUR_ACHIEVEMENT_FIRST_RIDE_ID" before the client sees it.
		assertTrue(ShadowLog.getLogsForTag("GamesClient").stream().anyMatch(oItem -> oItem.msg.equals("achievements unlocked: [YOUR_ACHIEVEMENT_FIRST_RIDE_ID]")));

		m_oPlugin.showAchievementsUI();
		ShadowActivity.IntentForResult oScreen = m_oActivity.getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", oScreen.intent.getAction());
		// Screens opened for result use RC_UNUSED as the request code.
		assertEquals(m_oPlugin.RC_UNUSED, oScreen.requestCode);
		m_oPlugin.showAllLeaderboardsUI();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", m_oActivity.getNextStartedActivityForResult().intent.getAction());
		m_oPlugin.showLeaderboardsUI("HOG3D_LEADERBOARD_DISTANCE");
		// A single board is opened with the translated leaderboard id as an extra.
		assertEquals("YOUR_LEADERBOARD_DISTANCE_ID", m_oActivity.getNextStartedActivity().getStringExtra(GamesClient.EXTRA_LEADERBOARD_ID));

		// The messages come from the sign-in at startup, from signIn() here, and from
		// submitRanking. Unlocking and opening screens send nothing to the engine.
		assertEquals(List.of("OnSignIn: success", "OnSignIn: success", "OnSubmitRanking: success"), messages());
	}

	@Test
	public void signedOutCallsReportErrorsOrOnlyLog() {
		m_oPlugin.signOut();
		// While signed out, only submitRanking answers the engine (with an error). The unlock and
		// the screens are skipped without a message, no activity starts, and the player name is
		// empty.
		m_oPlugin.submitRanking("HOG3D_LEADERBOARD_DISTANCE", 1200);
		m_oPlugin.unlockAchievement("HOG3D_ACHIEVEMENT_FIRST_RIDE");
		m_oPlugin.showAchievementsUI();
		m_oPlugin.showAllLeaderboardsUI();
		m_oPlugin.showLeaderboardsUI("HOG3D_LEADERBOARD_DISTANCE");
		assertEquals("", m_oPlugin.getPlayerName());
		assertNull(m_oActivity.getNextStartedActivity());
		assertEquals(List.of("OnSignIn: success", "OnSubmitRanking: error"), messages());
	}

	@Test
	public void unknownIdsAreRefused() {
		// Ids with no translation never reach the client. Of these three calls, only the ranking
		// reports an error to the engine.
		m_oPlugin.submitRanking("HOG3D_NO_SUCH_BOARD", 1);
		m_oPlugin.showLeaderboardsUI("HOG3D_NO_SUCH_BOARD");
		m_oPlugin.unlockAchievement("HOG3D_NO_SUCH_ACHIEVEMENT");
		assertNull(m_oActivity.getNextStartedActivity());
		assertTrue(ShadowLog.getLogsForTag("GamesClient").isEmpty());
		assertEquals(List.of("OnSignIn: success", "OnSubmitRanking: error"), messages());
	}

	@Test
	public void cancelledSignInRequestFails() {
		m_oPlugin.signIn();
		// Sign-in results return through PluginManager.onActivityResult under
		// GameHelper.RC_SIGN_IN. A cancelled result reports an error, and a later RESULT_OK
		// reports success.
		PluginManager.instance().onActivityResult(GameHelper.RC_SIGN_IN, Activity.RESULT_CANCELED, null);
		PluginManager.instance().onActivityResult(GameHelper.RC_SIGN_IN, Activity.RESULT_OK, null);
		assertEquals(List.of("OnSignIn: success", "OnSignIn: success", "OnSignIn: error", "OnSignIn: success"), messages());
	}
}
