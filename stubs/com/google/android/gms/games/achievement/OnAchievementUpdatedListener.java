/*
 * Stand-in for the games service's achievement callback.
 */
package com.google.android.gms.games.achievement;

public interface OnAchievementUpdatedListener {

	void onAchievementUpdated(int statusCode, String achievementId);
}
