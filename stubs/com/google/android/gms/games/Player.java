/*
 * Stand-in for a Google Play games player.
 */
package com.google.android.gms.games;

public class Player {

	private String	m_szDisplayName;

	public Player(String a_szDisplayName) {
		m_szDisplayName = a_szDisplayName;
	}

	public String getDisplayName() {
		return m_szDisplayName;
	}
}
