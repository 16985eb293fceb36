/*
 * Drives an AmazonClient the way the billing manager does: it builds the client with an Activity
 * and a Handler that records every report, calls the client's methods, and decodes each reported
 * Message with the AMA* enums, where arg1 is the status ordinal and obj is the payload. Reports
 * arrive through the main looper, so every read goes through reports(), which runs that looper
 * until enough reports of one kind are in. The client keeps per-user state in SharedPreferences
 * named after the store's user id, and the tests read that state back.
 */
package com.garsazo.billing.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.garsazo.billingmanager.AMABillingClient;
import com.garsazo.billingmanager.AMAConsumptionStatus;
import com.garsazo.billingmanager.AMAInitializationStatus;
import com.garsazo.billingmanager.AMAItem;
import com.garsazo.billingmanager.AMAPaymentStatus;
import com.garsazo.billingmanager.AMARetrieveItemsStatus;
import com.welvodor.game.GameRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AmazonClientTest {

	/**
	 * JUnit builds a new test instance for each test, so each test gets its own resumed activity,
	 * report list and random user id.
	 */
	private Activity		m_oActivity	= Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Holds every report in arrival order, of all kinds; kind() filters it later.
	 */
	private List<Message>	m_oReports	= new ArrayList<Message>();
	private String			m_szUser	= "user-" + UUID.randomUUID();
	private AmazonClient	m_oClient;

	/** The billing manager's side: it creates the client with its Activity and Handler. */
	@Before
	public void createClient() {
		// Sets the store's current user and a catalogue of one consumable, one entitlement and one
		// subscription before the client is created.
		PurchasingManager.setUserId(m_szUser);
		PurchasingManager.addCatalogueItem(new Item("coins_100", Item.ItemType.CONSUMABLE, "$0.99", "100 coins", "A bag of coins"));
		PurchasingManager.addCatalogueItem(new Item("no_ads", Item.ItemType.ENTITLED, "$1.99", "No ads", "Removes the ads"));
		PurchasingManager.addCatalogueItem(new Item("vip", Item.ItemType.SUBSCRIPTION, "$2.99", "VIP", "Monthly bonus"));
		// This Handler sits on the main looper, so it handles reports only while GameRunner.await
		// idles that looper.
		Handler oHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message a_oMessage) {
				// Copies the message, because the looper recycles the original once handleMessage
				// returns.
				m_oReports.add(Message.obtain(a_oMessage));
			}
		};
		m_oClient = new AmazonClient(m_oActivity, oHandler);
		m_oClient.init();
	}

	/** The reports of one kind so far, once there are at least the given number. */
	private List<Message> reports(int a_iKind, int a_iCount) {
		// Fails the test after about five seconds if fewer than a_iCount reports of this kind
		// arrive. It returns all of them, which can be more than the count.
		GameRunner.await(() -> kind(a_iKind).size() >= a_iCount);
		return kind(a_iKind);
	}

	private List<Message> kind(int a_iKind) {
		return m_oReports.stream().filter(oMessage -> oMessage.what == a_iKind).collect(Collectors.toList());
	}

	private List<String> purchases(int a_iCount) {
		// Renders each purchase report as "STATUS sku". For example, arg1 1 with obj "no_ads"
		// gives "PAYMENT_STATUS_SUCCEEDED no_ads".
		return reports(AMABillingClient.MSG_PURCHASE_STATE_CHANGED, a_iCount).stream()
				.map(oMessage -> AMAPaymentStatus.values()[oMessage.arg1] + " " + oMessage.obj).collect(Collectors.toList());
	}

	@SuppressWarnings("unchecked")
	private List<String> owned(int a_iCount) {
		// Takes the a_iCount-th owned-items report, at index a_iCount - 1, and requires its status
		// to be success before returning its SKU list.
		Message oReport = reports(AMABillingClient.MSG_RETRIEVED_ITEMS_OWNED, a_iCount).get(a_iCount - 1);
		assertEquals(AMARetrieveItemsStatus.RETRIEVE_STATUS_OWNED_ITEMS_SUCCEEDED.ordinal(), oReport.arg1);
		return (List<String>) oReport.obj;
	}

	private SharedPreferences userPreferences() {
		return m_oActivity.getSharedPreferences(m_szUser, Context.MODE_PRIVATE);
	}

	/**
	 * Walks the whole flow in order: init, details, purchase, owned items, consumption.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void clientReportsInitItemsPurchasesOwnedItemsAndConsumption() {
		Message oInit = reports(AMABillingClient.MSG_INITIALIZATION_FINISHED, 1).get(0);
		assertEquals(AMAInitializationStatus.INITIALIZATION_STATUS_SUCCEEDED.ordinal(), oInit.arg1);

		// The unknown SKU is left out of the details. The prices and SKUs are sorted because the
		// test does not require any order.
		m_oClient.getItemsDetails(new ArrayList<String>(List.of("no_ads", "coins_100", "unknown")));
		Message oDetails = reports(AMABillingClient.MSG_RETRIEVED_ITEMS_DETAILS, 1).get(0);
		assertEquals(AMARetrieveItemsStatus.RETRIEVE_STATUS_ALL_ITEMS_SUCCEEDED.ordinal(), oDetails.arg1);
		List<AMAItem> oItems = (List<AMAItem>) oDetails.obj;
		assertEquals(List.of("$0.99 coins_100", "$1.99 no_ads"),
				oItems.stream().map(oItem -> oItem.getPrice() + " " + oItem.getSku()).sorted().collect(Collectors.toList()));

		PurchasingManager.markPaid("no_ads");
		// Each purchase yields two reports, SENT and then the outcome, so purchases(2) waits for
		// both.
		assertTrue(m_oClient.requestPurchase("no_ads"));
		assertEquals(List.of("PAYMENT_STATUS_SENT no_ads", "PAYMENT_STATUS_SUCCEEDED no_ads"), purchases(2));

		m_oClient.getOwnedItems();
		assertEquals(List.of("no_ads"), owned(1));
		// Owning an entitlement leaves true under its SKU in the user's preferences.
		assertTrue(userPreferences().getBoolean("no_ads", false));

		// Consumption is answered as unsupported, with the SKU as the payload.
		m_oClient.consumeItem("coins_100");
		Message oConsumed = reports(AMABillingClient.MSG_CONSUMED_FINISHED, 1).get(0);
		assertEquals(AMAConsumptionStatus.CONSUMPTION_STATUS_UNSUPPORTED.ordinal(), oConsumed.arg1);
		assertEquals("coins_100", oConsumed.obj);
	}

	@Test
	public void unpaidInvalidAndAlreadyOwnedPurchases() {
		// Only no_ads is paid for. The unpaid consumable is cancelled, the unknown SKU is invalid,
		// and buying no_ads a second time is refused as already entitled. Waiting for each pair of
		// reports keeps the order fixed.
		PurchasingManager.markPaid("no_ads");
		m_oClient.requestPurchase("coins_100");
		purchases(2);
		m_oClient.requestPurchase("nothing");
		purchases(4);
		m_oClient.requestPurchase("no_ads");
		purchases(6);
		m_oClient.requestPurchase("no_ads");
		assertEquals(List.of("PAYMENT_STATUS_SENT coins_100", "PAYMENT_STATUS_CANCELED coins_100", "PAYMENT_STATUS_SENT nothing",
				"PAYMENT_STATUS_INVALID_ITEM nothing", "PAYMENT_STATUS_SENT no_ads", "PAYMENT_STATUS_SUCCEEDED no_ads",
				"PAYMENT_STATUS_SENT no_ads", "PAYMENT_STATUS_ALREADY_ENTITLED no_ads"), purchases(8));
		// A cancelled purchase writes nothing for its SKU.
		assertFalse(userPreferences().getBoolean("coins_100", false));
	}

	@Test
	public void ownedItemsDropRevokedSkusAndOtherUsersUpdates() {
		reports(AMABillingClient.MSG_INITIALIZATION_FINISHED, 1);
		PurchasingManager.markPaid("no_ads");
		m_oClient.requestPurchase("no_ads");
		purchases(2);
		PurchasingManager.revoke("no_ads");

		// Asks for owned items while another user is current. That call's answer must not be
		// reported: only one owned-items report arrives, from the second call.
		PurchasingManager.setUserId("someone-else");
		m_oClient.getOwnedItems();
		PurchasingManager.setUserId(m_szUser);
		m_oClient.getOwnedItems();
		// The list is empty because no_ads was revoked after it was bought.
		assertEquals(List.of(), owned(1));
		assertEquals(1, kind(AMABillingClient.MSG_RETRIEVED_ITEMS_OWNED).size());
		// The default is true, so this assertion passes only if the client wrote false for the
		// revoked SKU.
		assertFalse(userPreferences().getBoolean("no_ads", true));
	}

	@Test
	public void subscriptionsAndSeveralPagesOfReceipts() {
		reports(AMABillingClient.MSG_INITIALIZATION_FINISHED, 1);
		for (String szSku : new String[] { "vip", "no_ads", "extra_bike", "gold_frame" }) {
			// Adds four items and buys each one: eight reports in all. vip is added again as a
			// subscription.
			PurchasingManager.addCatalogueItem(new Item(szSku, szSku.equals("vip") ? Item.ItemType.SUBSCRIPTION : Item.ItemType.ENTITLED, "$1", szSku, ""));
			PurchasingManager.markPaid(szSku);
			m_oClient.requestPurchase(szSku);
		}
		purchases(8);
		assertTrue(userPreferences().getLong("today", 0) > 0);

		m_oClient.getOwnedItems();
		// Owned items list only the entitlements, in purchase order. The subscription shows up
		// only as the HAS_SUBSCRIPTION flag.
		assertEquals(List.of("no_ads", "extra_bike", "gold_frame"), owned(1));
		assertTrue(userPreferences().getBoolean(AmazonClient.HAS_SUBSCRIPTION, false));
		assertEquals("4", userPreferences().getString("AMA", null));
	}
}
