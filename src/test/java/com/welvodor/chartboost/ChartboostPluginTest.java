/*
 * Starts the game up to resumed and calls the ChartboostPlugin singleton as scripts would. The
 * tests then compare the messages sent to the engine object MandoChartboostAndroidManager, which
 * GameRunner reads from the "Unity" log. Each expected list begins with "OnActivityResume:
 * resume", sent when the game starts.
 */
package com.welvodor.chartboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvodor.game.GameRunner;
import com.welvodor.unityplayer.UnityPlayerNativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartboostPluginTest {

	private ActivityController<UnityPlayerNativeActivity>	m_oGame;
	private ChartboostPlugin								m_oPlugin;

	@Before
	public void startGame() {
		m_oGame = GameRunner.startGame();
		// The singleton is fetched only after the game has started.
		m_oPlugin = ChartboostPlugin.instance();
	}

	@After
	public void stopGame() {
		// It is null when the test has already stopped the game itself.
		if (m_oGame != null) {
			GameRunner.stopGame(m_oGame);
		}
	}

	private static List<String> messages() {
		return GameRunner.engineMessages("MandoChartboostAndroidManager");
	}

	@Test
	public void scriptsCacheAndShowInterstitials() {
		m_oPlugin.cacheInterstitial("level_end");
		assertTrue(m_oPlugin.isInterstitialCached("level_end"));
		// An empty location is a key of its own: caching "level_end" does not cache it.
		assertFalse(m_oPlugin.isInterstitialCached(""));
		m_oPlugin.cacheInterstitial("");
		assertTrue(m_oPlugin.isInterstitialCached(""));

		m_oPlugin.showInterstitial("level_end");
		m_oPlugin.showInterstitial("");
		m_oPlugin.onBackPressed();

		// Showing an interstitial uses up its cached entry.
		assertFalse(m_oPlugin.isInterstitialCached("level_end"));
		assertFalse(m_oPlugin.isInterstitialCached(""));
		assertEquals(List.of("OnActivityResume: resume", "OnCacheInterstitial: success", "OnCacheInterstitial: success",
				"OnShowInterstitial: success", "OnShowInterstitial: success"), messages());
	}

	@Test
	public void alreadyCachedAnswersWithoutANewRequest() {
		m_oPlugin.cacheInterstitial("menu");
		// The second call still reports success, but it logs "already cached" instead of asking
		// again.
		m_oPlugin.cacheInterstitial("menu");
		assertEquals(List.of("OnActivityResume: resume", "OnCacheInterstitial: success", "OnCacheInterstitial: success"), messages());
		assertTrue(ShadowLog.getLogsForTag("Mando / Chartboost").stream().anyMatch(oItem -> oItem.msg.equals("Chartboost is already cached")));
	}

	@Test
	public void failedLoadReportsErrorOnBothChannels() {
		// Showing a location that was never cached fails to load, and the error reaches both the
		// cache channel and the show channel.
		m_oPlugin.showInterstitial("nothing_cached");
		assertEquals(List.of("OnActivityResume: resume", "OnCacheInterstitial: error", "OnShowInterstitial: error"), messages());
	}

	@Test
	public void callsAfterDestroyReportErrors() {
		GameRunner.stopGame(m_oGame);
		m_oGame = null;
		// Once the activity is destroyed, both calls answer with errors.
		m_oPlugin.cacheInterstitial("menu");
		m_oPlugin.showInterstitial("menu");
		assertEquals(List.of("OnActivityResume: resume", "OnCacheInterstitial: error", "OnShowInterstitial: error"), messages());
	}
}
