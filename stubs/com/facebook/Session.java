/*
 * Stand-in for the Facebook SDK's session, a plain local stand-in for the sign-in service with no
 * network. Opening gives the session a local token at once and keeps it in the app's preferences,
 * so a later new Session starts with the token loaded; new permissions are added at once; closing
 * clears the token. Every state change is told to the session's callbacks.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Unlike the Facebook SDK, which posts status callbacks to a handler to run later, this stub calls
 * each one synchronously inside setState, so a callback runs before the call that changed the
 * state returns.
 */
public class Session {

	private static final String		KEY_TOKEN			= "token";
	private static final String		KEY_EXPIRES			= "expires";
	private static final String		KEY_STATE			= "state";
	private static final String		KEY_PERMISSIONS		= "permissions";
	private static final String		KEY_SAVED_SESSION	= "com.facebook.Session.saved";
	private static final long		TOKEN_LIFETIME		= 60L * 24 * 3600 * 1000;

	private static Session			s_oActiveSession	= null;

	private SharedPreferences		m_oTokenCache;
	private SessionState			m_oState;
	private String					m_szToken;
	private Date					m_oExpirationDate;
	private ArrayList<String>		m_oPermissions		= new ArrayList<String>();
	private ArrayList<StatusCallback>	m_oCallbacks	= new ArrayList<StatusCallback>();

	public interface StatusCallback {

		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {

		private StatusCallback	m_oCallback;
		private List<String>	m_oPermissions;

		public OpenRequest(Activity a_oActivity) {
		}

		public OpenRequest setCallback(StatusCallback a_oCallback) {
			m_oCallback = a_oCallback;
			return this;
		}

		public OpenRequest setPermissions(List<String> a_oPermissions) {
			m_oPermissions = a_oPermissions;
			return this;
		}
	}

	public static class NewPermissionsRequest {

		private StatusCallback	m_oCallback;
		private List<String>	m_oPermissions;

		public NewPermissionsRequest(Activity a_oActivity, List<String> a_oPermissions) {
			m_oPermissions = a_oPermissions;
		}

		public NewPermissionsRequest setCallback(StatusCallback a_oCallback) {
			m_oCallback = a_oCallback;
			return this;
		}
	}

	public Session(Context a_oContext) {
		m_oTokenCache = a_oContext.getSharedPreferences("com.facebook.session", Context.MODE_PRIVATE);
		m_szToken = m_oTokenCache.getString(KEY_TOKEN, null);
		// The cached token is loaded whatever its expiry date, whereas the Facebook SDK clears a
		// cached token that has expired and starts in CREATED.
		m_oExpirationDate = m_szToken == null ? null : new Date(m_oTokenCache.getLong(KEY_EXPIRES, 0));
		m_oState = m_szToken == null ? SessionState.CREATED : SessionState.CREATED_TOKEN_LOADED;
	}

	public static Session getActiveSession() {
		return s_oActiveSession;
	}

	public static void setActiveSession(Session a_oSession) {
		s_oActiveSession = a_oSession;
	}

	/**
	 * a_bAllowLoginUI is ignored here, and the session is always made active and opened; the
	 * Facebook SDK returns null without opening when no token is cached and login UI is not
	 * allowed.
	 */
	public static Session openActiveSession(Activity a_oActivity, boolean a_bAllowLoginUI, StatusCallback a_oCallback) {
		Session oSession = new Session(a_oActivity);
		setActiveSession(oSession);
		oSession.openForRead(new OpenRequest(a_oActivity).setCallback(a_oCallback));
		return oSession;
	}

	public static void saveSession(Session a_oSession, Bundle a_oBundle) {
		Bundle oSaved = new Bundle();
		oSaved.putString(KEY_STATE, a_oSession.m_oState.name());
		oSaved.putString(KEY_TOKEN, a_oSession.m_szToken);
		oSaved.putSerializable(KEY_EXPIRES, a_oSession.m_oExpirationDate);
		oSaved.putStringArrayList(KEY_PERMISSIONS, a_oSession.m_oPermissions);
		a_oBundle.putBundle(KEY_SAVED_SESSION, oSaved);
	}

	/**
	 * Gives null when the bundle holds no saved session. The token cache argument is not used here.
	 */
	public static Session restoreSession(Context a_oContext, Object a_oTokenCache, StatusCallback a_oCallback, Bundle a_oBundle) {
		Bundle oSaved = a_oBundle.getBundle(KEY_SAVED_SESSION);
		if (oSaved == null) {
			return null;
		}
		Session oSession = new Session(a_oContext);
		oSession.m_oState = SessionState.valueOf(oSaved.getString(KEY_STATE));
		oSession.m_szToken = oSaved.getString(KEY_TOKEN);
		oSession.m_oExpirationDate = (Date) oSaved.getSerializable(KEY_EXPIRES);
		oSession.m_oPermissions = oSaved.getStringArrayList(KEY_PERMISSIONS);
		oSession.addCallback(a_oCallback);
		return oSession;
	}

	public void addCallback(StatusCallback a_oCallback) {
		if (a_oCallback != null && !m_oCallbacks.contains(a_oCallback)) {
			m_oCallbacks.add(a_oCallback);
		}
	}

	public void removeCallback(StatusCallback a_oCallback) {
		m_oCallbacks.remove(a_oCallback);
	}

	public SessionState getState() {
		return m_oState;
	}

	public boolean isOpened() {
		return m_oState == SessionState.OPENED || m_oState == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return m_oState == SessionState.CLOSED || m_oState == SessionState.CLOSED_LOGIN_FAILED;
	}

	public String getAccessToken() {
		return m_szToken;
	}

	public Date getExpirationDate() {
		return m_oExpirationDate;
	}

	public void openForRead(OpenRequest a_oRequest) {
		if (isOpened() || isClosed()) {
			throw new UnsupportedOperationException("Cannot open a session that is " + m_oState);
		}
		addCallback(a_oRequest.m_oCallback);
		if (a_oRequest.m_oPermissions != null) {
			m_oPermissions.addAll(a_oRequest.m_oPermissions);
		}
		if (m_szToken == null) {
			m_szToken = "local-" + UUID.randomUUID();
			m_oExpirationDate = new Date(System.currentTimeMillis() + TOKEN_LIFETIME);
			m_oTokenCache.edit().putString(KEY_TOKEN, m_szToken).putLong(KEY_EXPIRES, m_oExpirationDate.getTime()).commit();
		}
		setState(SessionState.OPENED);
	}

	public void requestNewReadPermissions(NewPermissionsRequest a_oRequest) {
		requestNewPermissions(a_oRequest);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest a_oRequest) {
		requestNewPermissions(a_oRequest);
	}

	private void requestNewPermissions(NewPermissionsRequest a_oRequest) {
		if (!isOpened()) {
			throw new UnsupportedOperationException("New permissions need an open session, not one that is " + m_oState);
		}
		addCallback(a_oRequest.m_oCallback);
		m_oPermissions.addAll(a_oRequest.m_oPermissions);
		setState(SessionState.OPENED_TOKEN_UPDATED);
	}

	/**
	 * Every open finishes at once here, so no sign-in activity is ever waiting for this result.
	 */
	public boolean onActivityResult(Activity a_oActivity, int a_iRequestCode, int a_iResultCode, Intent a_oData) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		m_oTokenCache.edit().clear().commit();
		m_szToken = null;
		m_oExpirationDate = null;
		setState(SessionState.CLOSED);
	}

	private void setState(SessionState a_oState) {
		m_oState = a_oState;
		for (StatusCallback oCallback : new ArrayList<StatusCallback>(m_oCallbacks)) {
			oCallback.call(this, a_oState, null);
		}
	}
}
