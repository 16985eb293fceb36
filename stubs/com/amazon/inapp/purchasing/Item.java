/*
 * Stand-in for an item of Amazon's catalogue.
 */
package com.amazon.inapp.purchasing;

/**
 * Unlike Amazon's item, this one has no small icon URL.
 */
public class Item {

	public enum ItemType {
		CONSUMABLE, ENTITLED, SUBSCRIPTION
	}

	private String		m_szSku;
	private ItemType	m_oType;
	private String		m_szPrice;
	private String		m_szTitle;
	private String		m_szDescription;

	public Item(String a_szSku, ItemType a_oType, String a_szPrice, String a_szTitle, String a_szDescription) {
		m_szSku = a_szSku;
		m_oType = a_oType;
		m_szPrice = a_szPrice;
		m_szTitle = a_szTitle;
		m_szDescription = a_szDescription;
	}

	public String getSku() {
		return m_szSku;
	}

	public ItemType getItemType() {
		return m_oType;
	}

	public String getPrice() {
		return m_szPrice;
	}

	public String getTitle() {
		return m_szTitle;
	}

	public String getDescription() {
		return m_szDescription;
	}
}
