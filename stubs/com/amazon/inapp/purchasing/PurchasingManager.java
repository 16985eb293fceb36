/*
 * Stand-in for Amazon's in-app purchasing service, with no network. Each request is answered on the
 * main thread through the registered observer. The user id is a local one; the catalogue holds only
 * the items that a test's own call adds, and other SKUs come back unavailable; a purchase fails
 * (unpaid) unless a test's own call has marked that SKU paid. Purchase updates list the receipts of
 * what the signed-in user bought, in pages, with the offset of the next page.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PurchasingManager {

	private static final int				PAGE_SIZE		= 2;

	private static BasePurchasingObserver	s_oObserver		= null;
	private static int						s_iRequests		= 0;
	private static String					s_szUserId		= "localUser";
	private static Map<String, Item>		s_oCatalogue	= new HashMap<String, Item>();
	private static Set<String>				s_oPaidSkus		= new HashSet<String>();
	private static Map<String, List<Receipt>>	s_oReceipts		= new HashMap<String, List<Receipt>>();
	private static Map<String, Set<String>>	s_oRevokedSkus	= new HashMap<String, Set<String>>();

	public static void registerObserver(final BasePurchasingObserver a_oObserver) {
		s_oObserver = a_oObserver;
		deliver(() -> a_oObserver.onSdkAvailable(true));
	}

	public static String initiateGetUserIdRequest() {
		final GetUserIdResponse oResponse = new GetUserIdResponse(nextRequestId(), GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, s_szUserId);
		deliver(() -> s_oObserver.onGetUserIdResponse(oResponse));
		return oResponse.getRequestId();
	}

	public static String initiateItemDataRequest(Set<String> a_oSkus) {
		Map<String, Item> oItems = new HashMap<String, Item>();
		Set<String> oUnavailable = new HashSet<String>();
		for (String szSku : a_oSkus) {
			if (s_oCatalogue.containsKey(szSku)) {
				oItems.put(szSku, s_oCatalogue.get(szSku));
			}
			else {
				oUnavailable.add(szSku);
			}
		}
		final ItemDataResponse oResponse = new ItemDataResponse(nextRequestId(), oUnavailable, oUnavailable.isEmpty()
				? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL : ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS, oItems);
		deliver(() -> s_oObserver.onItemDataResponse(oResponse));
		return oResponse.getRequestId();
	}

	public static String initiatePurchaseRequest(String a_szSku) {
		Item oItem = s_oCatalogue.get(a_szSku);
		PurchaseResponse.PurchaseRequestStatus oStatus;
		Receipt oReceipt = null;
		if (oItem == null) {
			oStatus = PurchaseResponse.PurchaseRequestStatus.INVALID_SKU;
		}
		else if (oItem.getItemType() != Item.ItemType.CONSUMABLE && owns(a_szSku)) {
			oStatus = PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED;
		}
		else if (!s_oPaidSkus.contains(a_szSku)) {
			oStatus = PurchaseResponse.PurchaseRequestStatus.FAILED;
		}
		else {
			oStatus = PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL;
			SubscriptionPeriod oPeriod = oItem.getItemType() == Item.ItemType.SUBSCRIPTION ? new SubscriptionPeriod(new Date(), null) : null;
			oReceipt = new Receipt(a_szSku, oItem.getItemType(), oPeriod);
			if (oItem.getItemType() != Item.ItemType.CONSUMABLE) {
				receipts().add(oReceipt);
				revokedSkus().remove(a_szSku);
			}
		}
		final PurchaseResponse oResponse = new PurchaseResponse(nextRequestId(), s_szUserId, oStatus, oReceipt);
		deliver(() -> s_oObserver.onPurchaseResponse(oResponse));
		return oResponse.getRequestId();
	}

	public static String initiatePurchaseUpdatesRequest(Offset a_oOffset) {
		int iStart = a_oOffset.getIndex();
		List<Receipt> oReceipts = receipts();
		int iEnd = Math.min(iStart + PAGE_SIZE, oReceipts.size());
		Set<Receipt> oPage = new LinkedHashSet<Receipt>(oReceipts.subList(Math.min(iStart, iEnd), iEnd));
		final PurchaseUpdatesResponse oResponse = new PurchaseUpdatesResponse(nextRequestId(), s_szUserId,
				PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, oPage, new HashSet<String>(revokedSkus()), new Offset(iEnd),
				iEnd < oReceipts.size());
		deliver(() -> s_oObserver.onPurchaseUpdatesResponse(oResponse));
		return oResponse.getRequestId();
	}

	/**
	 * A test's own calls: what the store sells, what the user has paid for, what the store takes
	 * back, and which user is signed in to the store.
	 */
	public static void addCatalogueItem(Item a_oItem) {
		s_oCatalogue.put(a_oItem.getSku(), a_oItem);
	}

	public static void markPaid(String a_szSku) {
		s_oPaidSkus.add(a_szSku);
	}

	public static void revoke(String a_szSku) {
		receipts().removeIf(oReceipt -> oReceipt.getSku().equals(a_szSku));
		revokedSkus().add(a_szSku);
	}

	public static void setUserId(String a_szUserId) {
		s_szUserId = a_szUserId;
	}

	private static boolean owns(String a_szSku) {
		for (Receipt oReceipt : receipts()) {
			if (oReceipt.getSku().equals(a_szSku)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * What the signed-in user owns, and what the store has taken back from that user.
	 */
	private static List<Receipt> receipts() {
		return s_oReceipts.computeIfAbsent(s_szUserId, szUser -> new ArrayList<Receipt>());
	}

	private static Set<String> revokedSkus() {
		return s_oRevokedSkus.computeIfAbsent(s_szUserId, szUser -> new HashSet<String>());
	}

	private static String nextRequestId() {
		return "request-" + (++s_iRequests);
	}

	private static void deliver(Runnable a_oAnswer) {
		new Handler(Looper.getMainLooper()).post(a_oAnswer);
	}
}
