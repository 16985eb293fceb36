package com.garsazo.billingmanager;

/**
 * Outcome of a billing client's initialisation, as its notification reports it.
 */
public enum AMAInitializationStatus {
	INITIALIZATION_STATUS_SUCCEEDED, INITIALIZATION_STATUS_FAILED
}
