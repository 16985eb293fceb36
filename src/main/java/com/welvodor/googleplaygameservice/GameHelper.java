package com.welvodor.googleplaygameservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;

/**
 * Owns the GamesClient of an activity: it connects on start and on a sign-in that the user asked
 * for, disconnects on stop, and tells its listener whether the sign-in succeeded.
 */
public class GameHelper implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {

	private static final String	TAG						= "Mando / GameHelper";

	/** Request code of the sign-in screen whose result this helper takes in onActivityResult. */
	static final int			RC_SIGN_IN				= 9001;

	public interface GameHelperListener {

		void onSignInSucceeded();

		void onSignInFailed();
	}

	/** Set while a sign-in that the user asked for is under way. */
	public boolean				mUserInitiatedSignIn	= false;

	private Activity			m_oActivity;
	private GameHelperListener	m_oListener				= null;
	private GamesClient			m_oGamesClient			= null;

	public GameHelper(Activity a_oActivity) {
		m_oActivity = a_oActivity;
	}

	public void setup(GameHelperListener a_oListener) {
		m_oListener = a_oListener;
		m_oGamesClient = new GamesClient(m_oActivity, this, this);
	}

	public GamesClient getGamesClient() {
		return m_oGamesClient;
	}

	public boolean isSignedIn() {
		return m_oGamesClient.isConnected();
	}

	public void onStart(Activity a_oActivity) {
		m_oActivity = a_oActivity;
		m_oGamesClient.connect();
	}

	public void onStop() {
		m_oGamesClient.disconnect();
	}

	public void beginUserInitiatedSignIn() {
		mUserInitiatedSignIn = true;
		if (isSignedIn()) {
			m_oListener.onSignInSucceeded();
		}
		else {
			m_oGamesClient.connect();
		}
	}

	public void signOut() {
		m_oGamesClient.signOut();
	}

	/**
	 * Only the result of the sign-in screen counts: success connects again, anything else is a
	 * failed sign-in.
	 */
	public void onActivityResult(int a_iRequestCode, int a_iResultCode, Intent a_oData) {
		if (a_iRequestCode != RC_SIGN_IN) {
			return;
		}
		if (a_iResultCode == Activity.RESULT_OK) {
			m_oGamesClient.connect();
		}
		else {
			Log.d(TAG, "sign-in screen closed with result " + a_iResultCode);
			mUserInitiatedSignIn = false;
			m_oListener.onSignInFailed();
		}
	}

	@Override
	public void onConnected(Bundle a_oConnectionHint) {
		m_oListener.onSignInSucceeded();
	}

	@Override
	public void onDisconnected() {
		Log.d(TAG, "disconnected");
	}

	@Override
	public void onConnectionFailed(ConnectionResult a_oResult) {
		Log.d(TAG, "connection failed, error " + a_oResult.getErrorCode());
		mUserInitiatedSignIn = false;
		m_oListener.onSignInFailed();
	}
}
