/*
 * Stand-in for Amazon's answer to an item data request.
 */
package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

public class ItemDataResponse {

	public enum ItemDataRequestStatus {
		SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED
	}

	private String					m_szRequestId;
	private Set<String>				m_oUnavailableSkus;
	private ItemDataRequestStatus	m_oStatus;
	private Map<String, Item>		m_oItemData;

	ItemDataResponse(String a_szRequestId, Set<String> a_oUnavailableSkus, ItemDataRequestStatus a_oStatus, Map<String, Item> a_oItemData) {
		m_szRequestId = a_szRequestId;
		m_oUnavailableSkus = a_oUnavailableSkus;
		m_oStatus = a_oStatus;
		m_oItemData = a_oItemData;
	}

	public String getRequestId() {
		return m_szRequestId;
	}

	public ItemDataRequestStatus getItemDataRequestStatus() {
		return m_oStatus;
	}

	public Set<String> getUnavailableSkus() {
		return m_oUnavailableSkus;
	}

	public Map<String, Item> getItemData() {
		return m_oItemData;
	}
}
