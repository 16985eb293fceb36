/*
 * Checks how GameConfig answers after init with a game properties file and a Google Play
 * properties file. The build map BuildConfig.GAME_CONFIG wins over the first file, and the first
 * file wins over the second. Missing keys give null, false or 0.
 */
package com.welvodor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvodor.config.BuildConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameConfigTest {

	private static final String	GAME_CONFIG		= "config/game_config.properties";
	private static final String	GOOGLE_CONFIG	= "config/google_play_services_config.properties";

	private Context				m_oContext		= RuntimeEnvironment.getApplication();

	@After
	public void restoreBuildConfig() {
		// These keys are put into a static map, so they are removed to keep other tests from
		// seeing them.
		BuildConfig.GAME_CONFIG.remove("mando.plugin.0");
		BuildConfig.GAME_CONFIG.remove("mando.test.number");
	}

	@Test
	public void answersFromBuildMapThenGameFileThenGooglePlayFile() {
		GameConfig.init(m_oContext, GAME_CONFIG, GOOGLE_CONFIG);
		assertEquals("Chartboost", GameConfig.getString("mando.plugin.0"));
		assertEquals("YOUR_LEADERBOARD_DISTANCE_ID", GameConfig.getString("HOG3D_LEADERBOARD_DISTANCE"));
		// A value comes back as the raw string "false".
		assertEquals("false", GameConfig.getString("mando.flurry.ads.available"));
		assertNull(GameConfig.getString("mando.nowhere"));

		BuildConfig.GAME_CONFIG.put("mando.plugin.0", "Tapjoy");
		// A key put into the build map takes effect without another init.
		assertEquals("Tapjoy", GameConfig.getString("mando.plugin.0"));
	}

	@Test
	public void boolAndIntegerFallBackForMissingOrBadValues() {
		GameConfig.init(m_oContext, GAME_CONFIG, GOOGLE_CONFIG);
		assertTrue(GameConfig.getBool("mando.tapjoy.available"));
		assertFalse(GameConfig.getBool("mando.nowhere"));
		assertEquals(38, GameConfig.getInteger("mando.authoring.asset.bundle.version"));
		assertEquals(0, GameConfig.getInteger("mando.nowhere"));
		BuildConfig.GAME_CONFIG.put("mando.test.number", "12a");
		// A value that is not a number, such as "12a", gives 0, the same as a missing key.
		assertEquals(0, GameConfig.getInteger("mando.test.number"));
	}

	@Test
	public void secondInitKeepsNoKeyOfTheFirst() {
		GameConfig.init(m_oContext, GAME_CONFIG, GOOGLE_CONFIG);
		// Init replaces the earlier sources: a file that doesn't exist adds nothing, and keys that
		// only the first Google Play file held are gone.
		GameConfig.init(m_oContext, "config/missing.properties", GAME_CONFIG);
		assertNull(GameConfig.getString("HOG3D_LEADERBOARD_DISTANCE"));
		assertEquals("Chartboost", GameConfig.getString("mando.plugin.0"));
	}
}
