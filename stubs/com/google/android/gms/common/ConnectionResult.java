/*
 * Stand-in for Google Play services' connection result: the status of a failed connection.
 */
package com.google.android.gms.common;

public class ConnectionResult {

	private int	m_iErrorCode;

	public ConnectionResult(int a_iErrorCode) {
		m_iErrorCode = a_iErrorCode;
	}

	public int getErrorCode() {
		return m_iErrorCode;
	}
}
