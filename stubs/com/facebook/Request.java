/*
 * Stand-in for the Facebook SDK's graph requests, with no network. Batches run in turn on one
 * thread of their own, off the calling thread, and each callback is answered on the main thread: a request on an open session gets back a
 * graph object built from the request itself (path, method and parameters); a request with an empty
 * graph path, or on a session that is not open, gets an error whose body says why.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	private static final Executor	s_oExecutor	= Executors.newSingleThreadExecutor(oTask -> {
		Thread oThread = new Thread(oTask, "Facebook requests");
		oThread.setDaemon(true);
		return oThread;
	});

	private Session		m_oSession;
	private String		m_szGraphPath;
	private Bundle		m_oParameters;
	private HttpMethod	m_oMethod;
	private Callback	m_oCallback;

	public interface Callback {

		void onCompleted(Response response);
	}

	public Request(Session a_oSession, String a_szGraphPath, Bundle a_oParameters, HttpMethod a_oMethod, Callback a_oCallback) {
		m_oSession = a_oSession;
		m_szGraphPath = a_szGraphPath;
		m_oParameters = a_oParameters;
		m_oMethod = a_oMethod;
		m_oCallback = a_oCallback;
	}

	public static void executeBatchAsync(final Request... a_oRequests) {
		final Handler oMainHandler = new Handler(Looper.getMainLooper());
		s_oExecutor.execute(() -> {
			for (final Request oRequest : a_oRequests) {
				final Response oResponse = oRequest.execute();
				if (oRequest.m_oCallback != null) {
					oMainHandler.post(() -> oRequest.m_oCallback.onCompleted(oResponse));
				}
			}
		});
	}

	private Response execute() {
		try {
			if (m_szGraphPath == null || m_szGraphPath.isEmpty()) {
				return error("The graph path is empty: the request names no object.");
			}
			if (m_oSession == null || !m_oSession.isOpened()) {
				return error("An active access token must be used to query the graph.");
			}
			JSONObject oParameters = new JSONObject();
			if (m_oParameters != null) {
				for (String szKey : m_oParameters.keySet()) {
					oParameters.put(szKey, String.valueOf(m_oParameters.get(szKey)));
				}
			}
			JSONObject oResult = new JSONObject();
			oResult.put("path", m_szGraphPath);
			oResult.put("method", m_oMethod.name());
			oResult.put("parameters", oParameters);
			return new Response(new GraphObject(oResult), null);
		} catch (JSONException e) {
			throw new FacebookException(e.getMessage());
		}
	}

	private static Response error(String a_szMessage) throws JSONException {
		JSONObject oError = new JSONObject().put("message", a_szMessage).put("type", "OAuthException");
		return new Response(null, new FacebookRequestError(new JSONObject().put("error", oError)));
	}
}
