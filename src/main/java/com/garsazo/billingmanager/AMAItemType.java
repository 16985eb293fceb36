package com.garsazo.billingmanager;

/**
 * The type of a store item.
 */
public enum AMAItemType {
	TYPE_UNKNOWN, TYPE_CONSUMABLE, TYPE_ENTITLED, TYPE_SUBSCRIPTION
}
