/*
 * Stand-in for Amazon's answer to a purchase request.
 */
package com.amazon.inapp.purchasing;

public class PurchaseResponse {

	public enum PurchaseRequestStatus {
		SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_ENTITLED
	}

	private String					m_szRequestId;
	private String					m_szUserId;
	private PurchaseRequestStatus	m_oStatus;
	private Receipt					m_oReceipt;

	PurchaseResponse(String a_szRequestId, String a_szUserId, PurchaseRequestStatus a_oStatus, Receipt a_oReceipt) {
		m_szRequestId = a_szRequestId;
		m_szUserId = a_szUserId;
		m_oStatus = a_oStatus;
		m_oReceipt = a_oReceipt;
	}

	public String getRequestId() {
		return m_szRequestId;
	}

	public String getUserId() {
		return m_szUserId;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() {
		return m_oStatus;
	}

	public Receipt getReceipt() {
		return m_oReceipt;
	}
}
