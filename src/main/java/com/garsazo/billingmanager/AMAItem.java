package com.garsazo.billingmanager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item that a store sells, as a billing client reports it. The store's own JSON for the item is
 * kept when the store gives one; a store that gives none passes null.
 */
public class AMAItem {

	private JSONObject	m_oJson;
	private String		m_szSku;
	private AMAItemType	m_oType;
	private String		m_szPrice;
	private String		m_szTitle;
	private String		m_szDescription;

	public AMAItem(String a_szJson, String a_szSku, AMAItemType a_oType, String a_szPrice, String a_szTitle, String a_szDescription)
			throws JSONException {
		m_oJson = a_szJson == null ? null : new JSONObject(a_szJson);
		m_szSku = a_szSku;
		m_oType = a_oType;
		m_szPrice = a_szPrice;
		m_szTitle = a_szTitle;
		m_szDescription = a_szDescription;
	}

	public String getSku() {
		return m_szSku;
	}

	public String getPrice() {
		return m_szPrice;
	}

	@Override
	public String toString() {
		return m_szSku + " (" + m_oType + ", " + m_szPrice + ") " + m_szTitle + ": " + m_szDescription + (m_oJson == null ? "" : " " + m_oJson);
	}
}
