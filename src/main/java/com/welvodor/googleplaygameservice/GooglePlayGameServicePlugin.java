/*
 * Connects the game engine to Google Play Games sign-in, leaderboards and achievements, and
 * reports outcomes back through sendMessage to the engine object
 * "MandoGooglePlayServiceAndroidManager". onActivityCreate must run first, because it builds the
 * shared GameHelper and stores the Activity, and every other method uses them. Each action checks
 * that the helper is signed in and that its games client is connected. Logical ids are then mapped
 * to Play Games ids through GameConfig. Sign-in and score results arrive later through the
 * listener callbacks.
 */
package com.welvodor.googleplaygameservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;
import com.welvodor.game.GameConfig;
import com.welvodor.game.MandoPlugin;

public class GooglePlayGameServicePlugin extends MandoPlugin implements
		OnAchievementUpdatedListener, OnScoreSubmittedListener,
		GameHelper.GameHelperListener {
	private static final String TAG = "Mando / GooglePlayGameService";
	private static GooglePlayGameServicePlugin s_oInstance = null;
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so the
	 * lifecycle callbacks and the engine-facing calls share one helper and one Activity.
	 */
	public static GooglePlayGameServicePlugin instance() {
		if (s_oInstance == null)
			s_oInstance = new GooglePlayGameServicePlugin();
		return s_oInstance;
	}

	private GameHelper mHelper = null;
	final int RC_RESOLVE = 5000, RC_UNUSED = 5001;
	private Activity m_oActivity = null;

	public String getName() {
		return "com.welvodor.googleplaygameservice";
	}
	
	/**
	 * Returns the display name only when the player is both signed in and connected; in every
	 * other case it returns an empty string.
	 */
	public String getPlayerName() {
		Player player = null;
		if (mHelper.isSignedIn()) {
			if (mHelper.getGamesClient().isConnected()) {
				player = mHelper.getGamesClient().getCurrentPlayer();
			} else {
				logd(TAG, "Not connected");
			}
		}

		if (player == null) {
			logd(TAG, "mGamesClient.getCurrentPlayer() is NULL!");
			return "";
		} else {
			return player.getDisplayName();
		}
	}

	public boolean isSignedIn() {
		return mHelper.isSignedIn();
	}

	@Override
	public void onAchievementUpdated(int statusCode, String achievementId) {
		// A status of 0 is treated as success; any other status is only logged, and no message
		// goes to the engine.
		if (statusCode != 0) {
			logd(TAG, "onAchievementUpdated failed with status "
					+ statusCode
					+ " for achievement "
					+ achievementId);
		} else {
			logd(TAG, "onAchievementUpdated succeed");
		}
	};

	@Override
	public void onActivityCreate(Activity activity, Bundle bundle) {
		// The stored Activity is reused later, and onActivityStart passes this stored one to the
		// helper rather than its own argument.
		m_oActivity = activity;

		// Create the helper.
		mHelper = new GameHelper(m_oActivity);

		mHelper.setup(this);
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarding every result lets the helper finish any resolution flow that it started with
		// startActivityForResult.
		mHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onActivityStart(Activity activity) {
		mHelper.onStart(m_oActivity);
	}

	@Override
	public void onActivityStop(Activity activity) {
		mHelper.onStop();
	}

	@Override
	public void onScoreSubmitted(int statusCode, SubmitScoreResult result) {
		// Reads the status from result rather than from the statusCode parameter, then answers the
		// engine's OnSubmitRanking with "error" or "success".
		if (result.getStatusCode() != 0) {
			logd(TAG, "onScoreSubmitted failed with status "
					+ result.getStatusCode());
			sendMessage("MandoGooglePlayServiceAndroidManager",
					"OnSubmitRanking", "error");
		} else {
			logd(TAG, "onScoreSubmitted succeed");
			sendMessage("MandoGooglePlayServiceAndroidManager",
					"OnSubmitRanking", "success");
		}
	}

	@Override
	public void onSignInFailed() {
		logd(TAG, "SignInFailed");
		sendMessage("MandoGooglePlayServiceAndroidManager", "OnSignIn", "error");
	}

	@Override
	public void onSignInSucceeded() {
		logd(TAG, "SignInSucceeded");
		sendMessage("MandoGooglePlayServiceAndroidManager", "OnSignIn",
				"success");
		mHelper.mUserInitiatedSignIn = false;
	}

	/**
	 * Failures here are only logged and never reported to the engine; the screen's result comes
	 * back through onActivityResult under RC_UNUSED.
	 */
	public void showAchievementsUI() {
		if (mHelper.isSignedIn()) {
			if (mHelper.getGamesClient().isConnected()) {
				m_oActivity.startActivityForResult(mHelper.getGamesClient()
						.getAchievementsIntent(), RC_UNUSED);
			} else {
				logd(TAG, "not connected, can't open showAchievementsUI");
			}
		} else {
			logd(TAG, "Not signed in! Achievements not available");
		}
	}

	public void showAllLeaderboardsUI() {
		if (mHelper.isSignedIn()) {
			if (mHelper.getGamesClient().isConnected()) {
				m_oActivity.startActivityForResult(mHelper.getGamesClient()
						.getAllLeaderboardsIntent(), RC_UNUSED);
			} else {
				logd(TAG, "not connected, can't open showAllLeaderboardsUI");
			}
		} else {
			logd(TAG, "Not signed in! Leaderboards not available");
		}
	}

	public void showLeaderboardsUI(String id) {
		if (mHelper.isSignedIn()) {
			if (mHelper.getGamesClient().isConnected()) {
				// search first in config
				String realid = GameConfig.getString(id);
				if (realid == null) {
					logd(TAG, "Could not find ID for achievement " + id);
				} else {
					logd(TAG, "ID " + id + " matchehs real id " + realid);
					m_oActivity.startActivityForResult(mHelper.getGamesClient()
							.getLeaderboardIntent(realid), RC_UNUSED);
				}
			} else {
				logd(TAG, "not connected, can't open showLeaderboardsUI");
			}
		} else {
			logd(TAG, "Not signed in! Leaderboards not available");
		}
	}

	public void signIn() {
		// When already signed in, this replies "success" at once; otherwise sign-in starts on the
		// UI thread, and the reply comes later from onSignInSucceeded or onSignInFailed.
		if (mHelper.isSignedIn()) {
			sendMessage("MandoGooglePlayServiceAndroidManager", "OnSignIn",
					"success");
		} else {
			m_oActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mHelper.beginUserInitiatedSignIn();
				}
			});
		}
	}

	public void signOut() {
		// Runs on the UI thread like signIn; sign-out sends no message to the engine.
		m_oActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mHelper.signOut();
			}
		});
	}

	/**
	 * Every early failure sends OnSubmitRanking "error", so the engine always gets an answer. On
	 * the success path, the reply comes from onScoreSubmitted, because this object is passed as
	 * the listener.
	 */
	public void submitRanking(String id, long value) {
		if (mHelper.isSignedIn()) {
			if (mHelper.getGamesClient().isConnected()) {
				// search first in config
				String realid = GameConfig.getString(id);
				if (realid == null) {
					logd(TAG, "Could not find ID for achievement " + id);
					sendMessage("MandoGooglePlayServiceAndroidManager",
							"OnSubmitRanking", "error");
				} else {
					mHelper.getGamesClient().submitScoreImmediate(this, realid,
							value);
				}
			} else {
				logd(TAG, "not connected, can't submit ranking");
				sendMessage("MandoGooglePlayServiceAndroidManager",
						"OnSubmitRanking", "error");
			}
		} else {
			logd(TAG, "Not signed in! Can't submitRanking");
			sendMessage("MandoGooglePlayServiceAndroidManager", "OnSubmitRanking", "error");
		}
	}

	/**
	 * Like showLeaderboardsUI, this needs a signed-in, connected client and a config entry for the
	 * id; when any check fails, the unlock is skipped and only logged.
	 */
	public void unlockAchievement(String id) {
		if (mHelper.isSignedIn()) {
			if (mHelper.getGamesClient().isConnected()) {
				// search first in config
				String realid = GameConfig.getString(id);
				if (realid == null) {
					logd(TAG, "Could not find ID for achievement " + id);
				} else {
					logd(TAG, "ID " + id + " matches real id " + realid);
					mHelper.getGamesClient().unlockAchievement(realid);
				}
			} else {
				logd(TAG, "not connected, can't unlock Achievement");
			}
		} else {
			logd(TAG, "Not signed in! Can't unlockAchievement");
		}
	}

}
