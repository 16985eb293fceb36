/*
 * Stand-in for Amazon's offset into the purchase updates: the index of the next receipt.
 */
package com.amazon.inapp.purchasing;

public class Offset {

	public static final Offset	BEGINNING	= new Offset(0);

	private int					m_iIndex;

	Offset(int a_iIndex) {
		m_iIndex = a_iIndex;
	}

	int getIndex() {
		return m_iIndex;
	}

	public static Offset fromString(String a_szOffset) {
		return "BEGINNING".equals(a_szOffset) ? BEGINNING : new Offset(Integer.parseInt(a_szOffset));
	}

	@Override
	public String toString() {
		return m_iIndex == 0 ? "BEGINNING" : Integer.toString(m_iIndex);
	}
}
