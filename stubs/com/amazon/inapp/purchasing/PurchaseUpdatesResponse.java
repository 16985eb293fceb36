/*
 * Stand-in for Amazon's answer to a purchase updates request: one page of receipts.
 */
package com.amazon.inapp.purchasing;

import java.util.Set;

public class PurchaseUpdatesResponse {

	public enum PurchaseUpdatesRequestStatus {
		SUCCESSFUL, FAILED
	}

	private String							m_szRequestId;
	private String							m_szUserId;
	private PurchaseUpdatesRequestStatus	m_oStatus;
	private Set<Receipt>					m_oReceipts;
	private Set<String>						m_oRevokedSkus;
	private Offset							m_oOffset;
	private boolean							m_bMore;

	PurchaseUpdatesResponse(String a_szRequestId, String a_szUserId, PurchaseUpdatesRequestStatus a_oStatus, Set<Receipt> a_oReceipts,
			Set<String> a_oRevokedSkus, Offset a_oOffset, boolean a_bMore) {
		m_szRequestId = a_szRequestId;
		m_szUserId = a_szUserId;
		m_oStatus = a_oStatus;
		m_oReceipts = a_oReceipts;
		m_oRevokedSkus = a_oRevokedSkus;
		m_oOffset = a_oOffset;
		m_bMore = a_bMore;
	}

	public String getRequestId() {
		return m_szRequestId;
	}

	public String getUserId() {
		return m_szUserId;
	}

	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
		return m_oStatus;
	}

	public Set<Receipt> getReceipts() {
		return m_oReceipts;
	}

	public Set<String> getRevokedSkus() {
		return m_oRevokedSkus;
	}

	public Offset getOffset() {
		return m_oOffset;
	}

	public boolean isMore() {
		return m_bMore;
	}
}
