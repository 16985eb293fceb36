/*
 * Stand-in for the games service's result of a submitted score.
 */
package com.google.android.gms.games.leaderboard;

public class SubmitScoreResult {

	private int		m_iStatusCode;

	public SubmitScoreResult(int a_iStatusCode) {
		m_iStatusCode = a_iStatusCode;
	}

	public int getStatusCode() {
		return m_iStatusCode;
	}
}
