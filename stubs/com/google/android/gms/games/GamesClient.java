/*
 * Stand-in for the Google Play games service, with no network. Connecting signs a local player in
 * at once; signing out drops the player and the connection. Scores are accepted with status 0,
 * unlocked achievements are kept, and the achievements and leaderboard screens are plain intents.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

import java.util.HashSet;

public class GamesClient implements GooglePlayServicesClient {

	private static final String										TAG					= "GamesClient";
	public static final String										EXTRA_LEADERBOARD_ID	= "com.google.android.gms.games.LEADERBOARD_ID";

	private GooglePlayServicesClient.ConnectionCallbacks			m_oCallbacks;
	private Player													m_oPlayer			= null;
	private HashSet<String>											m_oAchievements		= new HashSet<String>();

	/**
	 * The failure listener is ignored: this stub never fails to connect, whereas the real client
	 * reports failures through that listener.
	 */
	public GamesClient(Context a_oContext, GooglePlayServicesClient.ConnectionCallbacks a_oCallbacks,
			GooglePlayServicesClient.OnConnectionFailedListener a_oFailedListener) {
		m_oCallbacks = a_oCallbacks;
	}

	/**
	 * Calls onConnected with a null hint before returning, while the real client connects
	 * asynchronously.
	 */
	public void connect() {
		m_oPlayer = new Player("Local Player");
		m_oCallbacks.onConnected(null);
	}

	public void disconnect() {
		if (m_oPlayer != null) {
			m_oPlayer = null;
			m_oCallbacks.onDisconnected();
		}
	}

	public boolean isConnected() {
		return m_oPlayer != null;
	}

	public void signOut() {
		Log.d(TAG, "signed out");
		disconnect();
	}

	public Player getCurrentPlayer() {
		return m_oPlayer;
	}

	public Intent getAchievementsIntent() {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public Intent getAllLeaderboardsIntent() {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public Intent getLeaderboardIntent(String a_szLeaderboardId) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra(EXTRA_LEADERBOARD_ID, a_szLeaderboardId);
	}

	public void submitScoreImmediate(OnScoreSubmittedListener a_oListener, String a_szLeaderboardId, long a_lScore) {
		Log.d(TAG, "score " + a_lScore + " on " + a_szLeaderboardId);
		a_oListener.onScoreSubmitted(0, new SubmitScoreResult(0));
	}

	public void unlockAchievement(String a_szAchievementId) {
		m_oAchievements.add(a_szAchievementId);
		Log.d(TAG, "achievements unlocked: " + m_oAchievements);
	}
}
