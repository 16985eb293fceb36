/*
 * Stand-in for the Facebook SDK's graph object: a JSON object that a graph request got back.
 */
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {

	private JSONObject	m_oJson;

	public GraphObject(JSONObject a_oJson) {
		m_oJson = a_oJson;
	}

	public JSONObject getInnerJSONObject() {
		return m_oJson;
	}
}
