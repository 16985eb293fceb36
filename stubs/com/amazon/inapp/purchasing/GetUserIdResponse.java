/*
 * Stand-in for Amazon's answer to a user id request.
 */
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {

	public enum GetUserIdRequestStatus {
		SUCCESSFUL, FAILED
	}

	private String					m_szRequestId;
	private GetUserIdRequestStatus	m_oStatus;
	private String					m_szUserId;

	GetUserIdResponse(String a_szRequestId, GetUserIdRequestStatus a_oStatus, String a_szUserId) {
		m_szRequestId = a_szRequestId;
		m_oStatus = a_oStatus;
		m_szUserId = a_szUserId;
	}

	public String getRequestId() {
		return m_szRequestId;
	}

	public GetUserIdRequestStatus getUserIdRequestStatus() {
		return m_oStatus;
	}

	public String getUserId() {
		return m_szUserId;
	}
}
