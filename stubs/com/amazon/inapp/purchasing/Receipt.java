/*
 * Stand-in for Amazon's receipt of a purchase.
 */
package com.amazon.inapp.purchasing;

/**
 * Unlike Amazon's receipt, this one holds no purchase token.
 */
public class Receipt {

	private String				m_szSku;
	private Item.ItemType		m_oType;
	private SubscriptionPeriod	m_oSubscriptionPeriod;

	Receipt(String a_szSku, Item.ItemType a_oType, SubscriptionPeriod a_oSubscriptionPeriod) {
		m_szSku = a_szSku;
		m_oType = a_oType;
		m_oSubscriptionPeriod = a_oSubscriptionPeriod;
	}

	public String getSku() {
		return m_szSku;
	}

	public Item.ItemType getItemType() {
		return m_oType;
	}

	public SubscriptionPeriod getSubscriptionPeriod() {
		return m_oSubscriptionPeriod;
	}
}
