/*
 * Stand-in for the Google+ client, with no network: connecting succeeds at once.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesClient;

public class PlusClient implements GooglePlayServicesClient {

	private static final String								TAG				= "PlusClient";

	private GooglePlayServicesClient.ConnectionCallbacks	m_oCallbacks;
	private boolean											m_bConnected	= false;

	private PlusClient(GooglePlayServicesClient.ConnectionCallbacks a_oCallbacks) {
		m_oCallbacks = a_oCallbacks;
	}

	/**
	 * Calls onConnected with a null hint before returning, while the real client connects
	 * asynchronously.
	 */
	public void connect() {
		Log.d(TAG, "connect");
		m_bConnected = true;
		m_oCallbacks.onConnected(null);
	}

	public void disconnect() {
		Log.d(TAG, "disconnect");
		if (m_bConnected) {
			m_bConnected = false;
			m_oCallbacks.onDisconnected();
		}
	}

	public boolean isConnected() {
		return m_bConnected;
	}

	public static class Builder {

		private GooglePlayServicesClient.ConnectionCallbacks	m_oCallbacks;

		public Builder(Context a_oContext, GooglePlayServicesClient.ConnectionCallbacks a_oCallbacks,
				GooglePlayServicesClient.OnConnectionFailedListener a_oFailedListener) {
			m_oCallbacks = a_oCallbacks;
		}

		/**
		 * Does nothing here, unlike the real builder, which drops its requested scopes.
		 */
		public Builder clearScopes() {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(m_oCallbacks);
		}
	}
}
