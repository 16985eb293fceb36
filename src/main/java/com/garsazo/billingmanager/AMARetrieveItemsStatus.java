package com.garsazo.billingmanager;

/**
 * Outcome of a billing client's item details or owned items request, as its notification reports it.
 */
public enum AMARetrieveItemsStatus {
	RETRIEVE_STATUS_ALL_ITEMS_SUCCEEDED, RETRIEVE_STATUS_ALL_ITEMS_FAILED, RETRIEVE_STATUS_OWNED_ITEMS_SUCCEEDED, RETRIEVE_STATUS_OWNED_ITEMS_FAILED
}
