package com.garsazo.billingmanager;

/**
 * Outcome of a billing client's consumption, as its notification reports it.
 */
public enum AMAConsumptionStatus {
	CONSUMPTION_STATUS_UNSUPPORTED
}
