/*
 * Checks that the plugin manager reads its plugin list from the numbered "mando.plugin.N" keys of
 * BuildConfig.GAME_CONFIG, registers what it can load, disables what it cannot, and logs warnings
 * for the rest. It also checks that engine messages sent while no delegate is set are dropped. The
 * manager is a process-wide singleton and the config map is shared, so the @After step destroys
 * the manager and undoes every key a test changed before the next test runs.
 */
package com.welvodor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import com.welvodor.config.BuildConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

	/**
	 * Tag under which the manager logs; warnings() and the error check read ShadowLog entries back
	 * by it.
	 */
	private static final String	TAG	= "Mando / PluginManager";

	@After
	public void restore() {
		// Destroying the singleton first lets the next test's onCreate register plugins from a
		// fresh state rather than adding to the old ones.
		PluginManager.instance().onDestroy();
		BuildConfig.GAME_CONFIG.remove("mando.plugin.7");
		BuildConfig.GAME_CONFIG.remove("mando.plugin.9");
		BuildConfig.GAME_CONFIG.put("mando.tapjoy.available", "true");
	}

	private static List<String> warnings() {
		// Keeps only WARN entries, so info and error lines under the same tag cannot satisfy the
		// contains checks.
		return ShadowLog.getLogsForTag(TAG).stream().filter(oItem -> oItem.type == Log.WARN).map(oItem -> oItem.msg).collect(Collectors.toList());
	}

	@Test
	public void registersConfiguredPluginsAndWarnsOnGapsMissingClassesAndUnavailablePlugins() {
		// Slot 7 names a class that does not exist, and slot 9 is filled while slot 8 is left
		// empty, which is the gap the second warning reports.
		BuildConfig.GAME_CONFIG.put("mando.plugin.7", "Missing");
		BuildConfig.GAME_CONFIG.put("mando.plugin.9", "Tapjoy");
		BuildConfig.GAME_CONFIG.put("mando.tapjoy.available", "false");
		Activity oActivity = Robolectric.buildActivity(Activity.class).setup().get();

		PluginManager.instance().onCreate(oActivity, null);

		assertTrue(PluginManager.instance().isPluginEnabled("com.welvodor.tapjoy"));
		assertTrue(GameConfig.isPluginEnabled("com.welvodor.chartboost"));
		// "Missing" is expanded to the class com.welvodor.missing.MissingPlugin; loading that
		// class fails, so the id stays disabled instead of aborting the whole registration.
		assertFalse(PluginManager.instance().isPluginEnabled("com.welvodor.missing"));
		// Plugins are looked up by package id, so the short configured name "Tapjoy" does not
		// match.
		assertFalse(PluginManager.instance().isPluginEnabled("Tapjoy"));
		assertEquals(oActivity, PluginManager.instance().getMainActivity());
		List<String> oWarnings = warnings();
		assertTrue(oWarnings.contains("Plugin registration failed: com.welvodor.missing.MissingPlugin. The plugin will be disabled."));
		assertTrue(oWarnings.contains("mando.plugin.9 is not empty ('Tapjoy')but mando.plugin.8 was."));
		// The unavailability warning may be logged more than once, but distinct() must leave
		// exactly this one text.
		assertEquals(List.of("Plugin is linked but is not available (mando.tapjoy.available = false)"),
				oWarnings.stream().filter(szWarning -> szWarning.contains("not available")).distinct().collect(Collectors.toList()));
	}

	@Test
	public void engineMessageWithoutDelegateIsDroppedWithAnError() {
		PluginManager.instance().setEngineDelegate(null);
		PluginManager.instance().sendMessage("Manager", "OnEvent", "data");
		// With no delegate, nothing is queued for the "Manager" object, and the first entry under
		// the tag is an ERROR.
		assertTrue(GameRunner.engineMessages("Manager").isEmpty());
		assertEquals(Log.ERROR, ShadowLog.getLogsForTag(TAG).get(0).type);
	}
}
