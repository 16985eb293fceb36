/*
 * Stand-in for the game's app server, which keeps the GCM registration ids of the devices that push
 * messages go to. It listens on loopback: POST <base>/register and POST <base>/unregister take the
 * form field regId; 200 means accepted, 400 a request without an id, 404 an id it does not hold.
 */
package com.welvodor.appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AppServer {

	private HttpServer		m_oServer;
	private Set<String>		m_oRegistrationIds	= Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Starts on the given loopback port (0 picks a free one) and serves under the given base path.
	 */
	public AppServer(int a_iPort, String a_szBasePath) throws IOException {
		m_oServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), a_iPort), 0);
		m_oServer.createContext(a_szBasePath + "/register", oExchange -> answer(oExchange, true));
		m_oServer.createContext(a_szBasePath + "/unregister", oExchange -> answer(oExchange, false));
		m_oServer.start();
	}

	public int getPort() {
		return m_oServer.getAddress().getPort();
	}

	public Set<String> getRegistrationIds() {
		return m_oRegistrationIds;
	}

	public void stop() {
		m_oServer.stop(0);
	}

	private void answer(HttpExchange a_oExchange, boolean a_bRegister) throws IOException {
		String szId = null;
		try (InputStream oBody = a_oExchange.getRequestBody()) {
			for (String szField : new String(oBody.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				if (szField.startsWith("regId=")) {
					szId = URLDecoder.decode(szField.substring(6), StandardCharsets.UTF_8);
				}
			}
		}
		int iStatus;
		if (!"POST".equals(a_oExchange.getRequestMethod()) || szId == null || szId.isEmpty()) {
			iStatus = 400;
		}
		else if (a_bRegister) {
			m_oRegistrationIds.add(szId);
			iStatus = 200;
		}
		else {
			iStatus = m_oRegistrationIds.remove(szId) ? 200 : 404;
		}
		a_oExchange.sendResponseHeaders(iStatus, -1);
		a_oExchange.close();
	}
}
