package com.garsazo.billingmanager;

/**
 * Outcome of a billing client's purchase, as its notification reports it.
 */
public enum AMAPaymentStatus {
	PAYMENT_STATUS_SENT, PAYMENT_STATUS_SUCCEEDED, PAYMENT_STATUS_CANCELED, PAYMENT_STATUS_INVALID_ITEM, PAYMENT_STATUS_ALREADY_ENTITLED
}
