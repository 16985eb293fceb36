/*
 * Checks the proxy launcher activity. On first launch it copies player preferences from the stores
 * named after the two player activity classes into the store named after the package. It then
 * starts the native activity with the launch intent's extras and no animation, and finishes
 * itself.
 */
package com.welvodor.unityplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Opens the SharedPreferences file with the given name, which is a class name or the package
	 * name here.
	 */
	private static SharedPreferences store(String a_szName) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(a_szName, Context.MODE_PRIVATE);
	}

	@Test
	public void launcherCopiesPlayerPrefsAndStartsTheNativeActivity() {
		// "name" sits in both old stores; the native store's "new" is expected to win over "old".
		store(UnityPlayerActivity.class.getName()).edit().putInt("coins", 5).putString("name", "old").putBoolean("sound", true).commit();
		store(UnityPlayerNativeActivity.class.getName()).edit().putFloat("volume", 0.5f).putString("name", "new").commit();

		Intent oLaunch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("level", 3);
		UnityPlayerProxyActivity oProxy = Robolectric.buildActivity(UnityPlayerProxyActivity.class, oLaunch).setup().get();

		SharedPreferences oPackageStore = store("com.welvodor.hog3dfree");
		assertEquals(5, oPackageStore.getInt("coins", 0));
		// The int and float values come across from their own stores, while the boolean "sound" is
		// expected to be left out.
		assertEquals(0.5f, oPackageStore.getFloat("volume", 0), 0);
		assertEquals("new", oPackageStore.getString("name", null));
		assertFalse(oPackageStore.contains("sound"));

		Intent oStarted = shadowOf(oProxy).getNextStartedActivity();
		assertEquals(UnityPlayerNativeActivity.class.getName(), oStarted.getComponent().getClassName());
		assertEquals(3, oStarted.getIntExtra("level", 0));
		assertTrue((oStarted.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
		// The proxy finishes right after starting the game, so it never stays on the back stack.
		assertTrue(oProxy.isFinishing());
	}

	@Test
	public void launcherLeavesAFilledPackageStoreAlone() {
		store("com.welvodor.hog3dfree").edit().putInt("coins", 1).commit();
		// The package store already holds "coins" = 1, so none of these values is copied, not even
		// the missing "lives".
		store(UnityPlayerNativeActivity.class.getName()).edit().putInt("coins", 9).putInt("lives", 2).commit();

		Robolectric.buildActivity(UnityPlayerProxyActivity.class).setup();

		assertEquals(1, store("com.welvodor.hog3dfree").getInt("coins", 0));
		assertFalse(store("com.welvodor.hog3dfree").contains("lives"));
	}
}
