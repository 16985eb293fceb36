/*
 * Stand-in for Amazon's purchasing observer: the responses that PurchasingManager delivers.
 */
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class BasePurchasingObserver {

	/**
	 * Ignores the context, unlike Amazon's observer, which keeps it.
	 */
	public BasePurchasingObserver(Context a_oContext) {
	}

	public void onSdkAvailable(boolean isSandboxMode) {
	}

	public void onGetUserIdResponse(GetUserIdResponse response) {
	}

	public void onItemDataResponse(ItemDataResponse response) {
	}

	public void onPurchaseResponse(PurchaseResponse response) {
	}

	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
	}
}
