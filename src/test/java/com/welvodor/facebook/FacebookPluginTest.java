/*
 * Calls the FacebookPlugin singleton in a running game and checks the messages sent to the engine
 * object FacebookManager. It also checks the request results read through the private
 * getRequestResult. Graph requests answer asynchronously, so some checks wait with
 * GameRunner.await.
 */
package com.welvodor.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.facebook.Session;
import com.welvodor.game.GameRunner;
import com.welvodor.unityplayer.UnityPlayerNativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookPluginTest {

	private ActivityController<UnityPlayerNativeActivity>	m_oGame;
	private FacebookPlugin									m_oPlugin;

	@Before
	public void startGame() {
		// Clears the active session first, so a login from an earlier test cannot carry over into
		// this one.
		Session.setActiveSession(null);
		m_oGame = GameRunner.startGame();
		m_oPlugin = FacebookPlugin.instance();
	}

	@After
	public void stopGame() {
		GameRunner.stopGame(m_oGame);
	}

	private static List<String> messages() {
		return GameRunner.engineMessages("FacebookManager");
	}

	/** The engine calls this private method by reflection, as the test does. */
	private String requestResult(int a_iRequestId) throws Exception {
		Method oMethod = FacebookPlugin.class.getDeclaredMethod("getRequestResult", int.class);
		oMethod.setAccessible(true);
		// A result can be read only once: a second read of the same id gives null.
		return (String) oMethod.invoke(m_oPlugin, a_iRequestId);
	}

	private static Bundle parameters(String a_szKey, String a_szValue) {
		Bundle oParameters = new Bundle();
		oParameters.putString(a_szKey, a_szValue);
		return oParameters;
	}

	@Test
	public void scriptsLogInRequestAndShowDialogs() throws Exception {
		m_oPlugin.initialize();
		m_oPlugin.login();
		assertTrue(m_oPlugin.isSessionValid());
		assertTrue(m_oPlugin.getSessionToken().startsWith("local-"));
		// The expiration date is a millisecond time string that lies in the future.
		assertTrue(Long.parseLong(m_oPlugin.getExpirationDate()) > System.currentTimeMillis());

		// The result echoes the path, the method upper-cased and the parameters, and success is
		// reported under request id 7.
		m_oPlugin.graphRequest("me", "post", parameters("fields", "name"), 7);
		GameRunner.await(() -> messages().contains("facebookDidReceiveCustomRequest: 7"));
		assertEquals("{\"path\":\"me\",\"method\":\"POST\",\"parameters\":{\"fields\":\"name\"}}", requestResult(7));
		assertNull(requestResult(7));

		// Permission requests report under their own ids, and id 8 appears exactly once.
		m_oPlugin.requestNewReadPermissions(new String[] { "user_likes" }, 8);
		assertTrue(messages().contains("facebookDidReceiveCustomRequest: 8"));
		m_oPlugin.requestNewPublishPermissions(new String[] { "publish_stream" }, 9);
		assertTrue(messages().contains("facebookDidReceiveCustomRequest: 9"));

		m_oPlugin.showDialog("feed", parameters("link", "http://example.com"));
		// Dismissing the dialog counts as completing it, and it gives the only dialog message.
		ShadowDialog.getLatestDialog().dismiss();
		m_oPlugin.logout();
		assertFalse(m_oPlugin.isSessionValid());
		m_oPlugin.login();

		List<String> oMessages = messages();
		assertEquals("facebookLoginSucceeded: ", oMessages.get(0));
		assertEquals("facebookLoginSucceeded: ", oMessages.get(oMessages.size() - 1));
		assertEquals(1, oMessages.stream().filter(szMessage -> szMessage.endsWith(": 8")).count());
		assertFalse(oMessages.stream().anyMatch(szMessage -> szMessage.startsWith("facebookCustomRequestDidFail")));
		assertEquals(1, oMessages.stream().filter(szMessage -> szMessage.startsWith("facebookDialog")).count());
		assertTrue(oMessages.contains("facebookDialogDidComplete: "));
		// The last "facebookDid" message is the logout, while the final message overall is the
		// login that follows it.
		assertEquals("facebookDidLogout: ", oMessages.stream().filter(szMessage -> szMessage.startsWith("facebookDid")).reduce((a, b) -> b).get());
	}

	@Test
	public void closedSessionRefusesRequestsPermissionsAndDialogs() {
		m_oPlugin.initialize();
		// Before login, graph requests fail even for id -1, the permission request sends nothing
		// at all, and the dialog fails as not initialized.
		m_oPlugin.graphRequest("me", "GET", null, 3);
		m_oPlugin.graphRequest("me", "GET", null, -1);
		m_oPlugin.requestNewReadPermissions(new String[] { "user_likes" }, 4);
		m_oPlugin.showDialog("feed", null);
		assertEquals(List.of("facebookCustomRequestDidFail: 3", "facebookCustomRequestDidFail: -1",
				"facebookDialogDidFailWithError: Facebook has not been initialized."), messages());
	}

	@Test
	public void failingAndUnansweredRequests() throws Exception {
		m_oPlugin.login();
		// With an open session, id -1 gets no message and no stored result. An empty path fails,
		// and a JSON error is stored under id 4.
		m_oPlugin.graphRequest("me", "GET", null, -1);
		m_oPlugin.graphRequest("", "GET", null, 4);
		GameRunner.await(() -> messages().contains("facebookCustomRequestDidFail: 4"));
		assertTrue(requestResult(4).contains("\"error\""));
		assertNull(requestResult(-1));
		assertFalse(messages().stream().anyMatch(szMessage -> szMessage.endsWith("-1")));
	}

	@Test
	public void cancelledAndEmptyDialogsDoNotComplete() {
		m_oPlugin.login();
		m_oPlugin.showDialog("apprequests", null);
		ShadowDialog.getLatestDialog().cancel();
		// Waits for two messages: the login and the cancelled dialog's outcome. The assertion
		// below skips the login.
		GameRunner.await(() -> messages().size() == 2);
		m_oPlugin.showDialog("", null);
		assertEquals(List.of("facebookDialogDidNotComplete: ", "facebookDialogDidFailWithError: The dialog has no action."),
				messages().subList(1, messages().size()));
	}

	@Test
	public void tokenLoadedAtInitializeOpensTheSession() {
		m_oPlugin.login();
		// Restarts the game with no active session, and clears the log so only messages from the
		// new start count.
		GameRunner.stopGame(m_oGame);
		Session.setActiveSession(null);
		m_oGame = GameRunner.startGame();
		ShadowLog.clear();
		assertFalse(m_oPlugin.isSessionValid());
		// Before initialize the session is invalid. initialize opens it from the stored token and
		// reports a successful login.
		m_oPlugin.initialize();
		assertTrue(m_oPlugin.isSessionValid());
		assertEquals(List.of("facebookLoginSucceeded: "), messages());
	}
}
