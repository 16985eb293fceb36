/*
 * Checks the Tapjoy plugin's balance and spend calls. Before each test, 120 points are awarded to
 * the shared TapjoyConnect instance. Only balance checks send an "OnOfferwallCoinsReceived:
 * TapJoy/<points>" message to the engine object "MandoTapjoyAndroidManager"; the spend calls
 * report nothing themselves.
 */
package com.welvodor.tapjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.tapjoy.TapjoyConnect;
import com.welvodor.game.GameRunner;
import com.welvodor.unityplayer.UnityPlayerNativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TapjoyPluginTest {

	private ActivityController<UnityPlayerNativeActivity>	m_oGame;
	private TapjoyPlugin									m_oPlugin;

	@Before
	public void startGame() {
		m_oGame = GameRunner.startGame();
		m_oPlugin = TapjoyPlugin.instance();
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(120);
	}

	@After
	public void stopGame() {
		GameRunner.stopGame(m_oGame);
	}

	private static List<String> messages() {
		return GameRunner.engineMessages("MandoTapjoyAndroidManager");
	}

	private void goOffline() {
		// Removing the active network makes both the offer check and the balance query see no
		// connection.
		shadowOf((ConnectivityManager) m_oGame.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void scriptsCheckAndSpendOfferwallCoins() {
		m_oPlugin.checkOfferwallCoins();
		m_oPlugin.spendCoins("TapJoy/50");
		m_oPlugin.checkOfferwallCoins();
		m_oPlugin.spendCoins("TapJoy/500");
		m_oPlugin.checkOfferwallCoins();
		m_oPlugin.showOfferwall();
		assertTrue(m_oPlugin.isOfferAvailable());
		goOffline();
		assertFalse(m_oPlugin.isOfferAvailable());

		// Trace: 120 at start. Spending 50 leaves 70. Spending 500 exceeds the balance, so 70
		// remains. showOfferwall adds no message.
		assertEquals(List.of("OnOfferwallCoinsReceived: TapJoy/120", "OnOfferwallCoinsReceived: TapJoy/70", "OnOfferwallCoinsReceived: TapJoy/70"),
				messages());
	}

	@Test
	public void otherSdkOrZeroSpendsNothing() {
		// Only the "TapJoy/" prefix spends. Another SDK's prefix and an amount of 0 both leave the
		// balance at 120.
		m_oPlugin.spendCoins("SponsorPay/10");
		m_oPlugin.spendCoins("TapJoy/0");
		m_oPlugin.checkOfferwallCoins();
		assertEquals(List.of("OnOfferwallCoinsReceived: TapJoy/120"), messages());
	}

	@Test
	public void failedBalanceQueryReportsZero() {
		goOffline();
		m_oPlugin.checkOfferwallCoins();
		// A query that fails is reported as a balance of 0 rather than being left unanswered.
		assertEquals(List.of("OnOfferwallCoinsReceived: TapJoy/0"), messages());
	}
}
