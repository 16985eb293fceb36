package com.garsazo.billingmanager;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

/**
 * A store's billing client. Its caller hands in the Activity and the Handler that gets the
 * client's reports: each report is one Message whose what tells its kind (MSG_*), whose arg1 is the
 * ordinal of its status and whose obj is its payload (a SKU, a list of SKUs or a list of AMAItem).
 * Reports stop once the client is disposed.
 */
public abstract class AMABillingClient {

	private static final String	TAG								= "Mando / AMABillingClient";

	public static final int		MSG_INITIALIZATION_FINISHED		= 1;
	public static final int		MSG_RETRIEVED_ITEMS_OWNED		= 2;
	public static final int		MSG_RETRIEVED_ITEMS_DETAILS		= 3;
	public static final int		MSG_PURCHASE_STATE_CHANGED		= 4;
	public static final int		MSG_CONSUMED_FINISHED			= 5;

	protected Activity			mActivity;
	protected Handler			mHandler;

	public AMABillingClient(Activity a_oActivity, Handler a_oHandler) {
		mActivity = a_oActivity;
		mHandler = a_oHandler;
	}

	public void init() {
		Log.d(TAG, getClass().getSimpleName() + " initializing");
	}

	public void dispose() {
		Log.d(TAG, getClass().getSimpleName() + " disposed");
		mHandler = null;
	}

	public abstract void configChannel(byte[] a_oPublicKey);

	public abstract void getItemsDetails(ArrayList<String> a_oItems);

	public abstract boolean requestPurchase(String a_szItem);

	public abstract void getOwnedItems();

	public abstract void consumeItem(String a_szItem);

	protected void notifyInitializationFinished(AMAInitializationStatus a_oStatus) {
		post(MSG_INITIALIZATION_FINISHED, a_oStatus, null);
	}

	protected void notifyRetrievedItemsOwned(AMARetrieveItemsStatus a_oStatus, ArrayList<String> a_oSkus) {
		post(MSG_RETRIEVED_ITEMS_OWNED, a_oStatus, a_oSkus);
	}

	protected void notifyRetrievedItemsDetails(AMARetrieveItemsStatus a_oStatus, ArrayList<AMAItem> a_oItems) {
		post(MSG_RETRIEVED_ITEMS_DETAILS, a_oStatus, a_oItems);
	}

	protected void notifyPurchaseStateChanged(AMAPaymentStatus a_oStatus, String a_szSku) {
		post(MSG_PURCHASE_STATE_CHANGED, a_oStatus, a_szSku);
	}

	protected void notifyConsumedFinished(AMAConsumptionStatus a_oStatus, String a_szSku) {
		post(MSG_CONSUMED_FINISHED, a_oStatus, a_szSku);
	}

	private void post(int a_iKind, Enum<?> a_oStatus, Object a_oPayload) {
		Log.d(TAG, "report " + a_oStatus + ": " + a_oPayload);
		Handler oHandler = mHandler;
		if (oHandler != null) {
			oHandler.obtainMessage(a_iKind, a_oStatus.ordinal(), 0, a_oPayload).sendToTarget();
		}
	}
}
