/*
 * Tests FlurryPlugin, with the ads flag mando.flurry.ads.available written into
 * BuildConfig.GAME_CONFIG before the game starts. Logged events are read from "FlurryAgent" log
 * lines that start with "event ". Engine messages are read for the object
 * MandoFlurryAppCircleAndroidManager.
 */
package com.welvodor.flurry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvodor.config.BuildConfig;
import com.welvodor.game.GameRunner;
import com.welvodor.unityplayer.UnityPlayerNativeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FlurryPluginTest {

	private ActivityController<UnityPlayerNativeActivity>	m_oGame;
	private FlurryPlugin									m_oPlugin;

	@After
	public void stopGame() {
		// Puts the flag back to "false", because it stays in a static map. The test that never
		// sets it relies on that value.
		BuildConfig.GAME_CONFIG.put("mando.flurry.ads.available", "false");
		GameRunner.stopGame(m_oGame);
	}

	private static List<String> events() {
		return ShadowLog.getLogsForTag("FlurryAgent").stream().map(oItem -> oItem.msg).filter(szMessage -> szMessage.startsWith("event "))
				.collect(Collectors.toList());
	}

	private static List<String> messages() {
		return GameRunner.engineMessages("MandoFlurryAppCircleAndroidManager");
	}

	@Test
	public void scriptsLogEventsAndShowOffers() {
		BuildConfig.GAME_CONFIG.put("mando.flurry.ads.available", "true");
		m_oGame = GameRunner.startGame();
		m_oPlugin = FlurryPlugin.instance();

		// Parameters are "key;value" pairs ended by "|". For example, "level;3|time;42|" gives
		// level=3 and time=42; their order is not checked.
		m_oPlugin.logEvent("level_done", "level;3|time;42|");
		List<String> oEvents = events();
		assertEquals(1, oEvents.size());
		assertTrue(oEvents.get(0).startsWith("event level_done {"));
		assertTrue(oEvents.get(0).contains("level=3") && oEvents.get(0).contains("time=42"));

		m_oPlugin.cacheOffer();
		assertTrue(m_oPlugin.isOfferAvailable());
		// Showing the cached offer uses it up.
		m_oPlugin.showOffer("");
		assertFalse(m_oPlugin.isOfferAvailable());
		// The player id is logged to "FlurryAds" as the gameuserid cookie.
		m_oPlugin.initializeCookies("player7");

		assertEquals(List.of("OnCacheOffer: success", "OnShowOffer: success"), messages());
		assertEquals("user cookies {gameuserid=player7}", ShadowLog.getLogsForTag("FlurryAds").get(0).msg);
	}

	@Test
	public void cachedOfferIsNotFetchedAgain() {
		BuildConfig.GAME_CONFIG.put("mando.flurry.ads.available", "true");
		m_oGame = GameRunner.startGame();
		m_oPlugin = FlurryPlugin.instance();
		m_oPlugin.cacheOffer();
		// The second cache reports success without fetching again, and it logs that the offer is
		// already cached.
		m_oPlugin.cacheOffer();
		m_oPlugin.showOffer("");
		assertEquals(List.of("OnCacheOffer: success", "OnCacheOffer: success", "OnShowOffer: success"), messages());
		assertTrue(ShadowLog.getLogsForTag("Mando / Flurry").stream().anyMatch(oItem -> oItem.msg.equals("FlurryAds already cached!")));
	}

	@Test
	public void adsUnavailableAndEmptyEventNameAreRefused() {
		// Without setting the flag, ads are off: caching and showing report errors, and an empty
		// event name logs no event.
		m_oGame = GameRunner.startGame();
		m_oPlugin = FlurryPlugin.instance();
		m_oPlugin.cacheOffer();
		assertFalse(m_oPlugin.isOfferAvailable());
		m_oPlugin.showOffer("");
		m_oPlugin.logEvent("", "level;3|");
		assertEquals(List.of("OnCacheOffer: error", "OnShowOffer: error"), messages());
		assertTrue(events().isEmpty());
	}

	@Test
	public void callsAfterStopSendNothing() {
		BuildConfig.GAME_CONFIG.put("mando.flurry.ads.available", "true");
		m_oGame = GameRunner.startGame();
		m_oPlugin = FlurryPlugin.instance();
		// After a stop, events are dropped and offers fail. The game is then resumed again, so
		// that the @After pause, stop and destroy sequence starts from resumed.
		m_oGame.pause().stop();
		m_oPlugin.logEvent("level_done", "level;3|");
		m_oPlugin.cacheOffer();
		m_oPlugin.showOffer("");
		m_oGame = m_oGame.start().resume();
		assertTrue(events().isEmpty());
		assertEquals(List.of("OnCacheOffer: error", "OnShowOffer: error"), messages());
	}
}
