/*
 * Stand-in for the Facebook SDK's graph request error: it holds the body that the request got back.
 */
package com.facebook;

import org.json.JSONObject;

public class FacebookRequestError {

	private JSONObject	m_oRequestResult;

	FacebookRequestError(JSONObject a_oRequestResult) {
		m_oRequestResult = a_oRequestResult;
	}

	public JSONObject getRequestResult() {
		return m_oRequestResult;
	}
}
