/*
 * Stand-in for the Facebook SDK's graph response: a graph object, or an error.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

	private GraphObject				m_oGraphObject;
	private FacebookRequestError	m_oError;

	Response(GraphObject a_oGraphObject, FacebookRequestError a_oError) {
		m_oGraphObject = a_oGraphObject;
		m_oError = a_oError;
	}

	public GraphObject getGraphObject() {
		return m_oGraphObject;
	}

	public FacebookRequestError getError() {
		return m_oError;
	}
}
