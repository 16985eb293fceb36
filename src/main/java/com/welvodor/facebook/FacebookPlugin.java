/*
 * Bridges the Facebook SDK session, Graph requests and web dialogs to a game layer, and reports
 * every outcome as a named message to the FacebookManager receiver through SendMessage. The host
 * drives it through the activity lifecycle: onActivityCreate stores the activity in the static
 * m_oActivity and makes sure an active session exists. onSaveInstanceState and the next
 * onActivityCreate carry that session across recreation, and onActivityDestroy clears the
 * activity. Work that shows UI or starts requests is posted to m_oActivity's UI thread, so those
 * calls must come between create and destroy. Graph results are parked in _requestResults by
 * request id, and the message carries only the id.
 */
package com.welvodor.facebook;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.welvodor.game.MandoPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class FacebookPlugin extends MandoPlugin {
    static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;
    static final int E_FACEBOOK_ERROR_CANCEL = -95;
    static final int E_FACEBOOK_ERROR_DIALOG = -96;
    static final int E_FACEBOOK_ERROR_FBE = -100;
    static final int E_FACEBOOK_ERROR_FILE_NOT_FOUND = -99;
    static final int E_FACEBOOK_ERROR_IO_EXCEPTION = -98;
    static final int E_FACEBOOK_ERROR_MALFORMED_URL = -97;
    private static final String TAG = "Mando / Facebook";
    public static final String[] m_oPermissions = new String[]{"user_likes", "publish_stream", "user_games_activity"};
    public static Activity m_oActivity = null;
    /**
     * Filled lazily by instance() and reused on later calls.
     */
    private static FacebookPlugin s_oInstance = null;
    /**
     * Set from the last requestNewPublishPermissions or requestNewReadPermissions call and used by
     * login; it stays null until one of them runs.
     */
    private List<String> _permissions;
    /**
     * Holds one result string per request id until getRequestResult reads it; a second result for
     * the same id overwrites the first.
     */
    private HashMap<Integer, String> _requestResults = new HashMap<Integer, String>();
    /**
     * Shared callback that initialize registers on the active session and that login passes when
     * opening, so login, logout and token refresh all report through the same messages.
     */
    Session.StatusCallback statusCallback = new SessionStatusCallback();

    private class SessionStatusCallback implements Session.StatusCallback {
        private SessionStatusCallback() {
        }

        /**
         * Maps each session state change to one game message; states not listed, such as the
         * opening states, send nothing. CLOSED_LOGIN_FAILED forwards the exception's message as
         * the payload.
         */
        public void call(Session session, SessionState state, Exception exception) {
            Log.i(FacebookPlugin.TAG, "Facebook session status updated: " + state.name());
            switch (state) {
                case CLOSED:
                    FacebookPlugin.this.logd(FacebookPlugin.TAG, "You have logged out! ");
                    FacebookPlugin.this.SendMessage("facebookDidLogout", "");
                    return;
                case CLOSED_LOGIN_FAILED:
                    Log.e(FacebookPlugin.TAG, "Login Failed: " + exception.toString());
                    FacebookPlugin.this.SendMessage("facebookLoginDidFail", exception.getMessage());
                    return;
                case OPENED:
                    FacebookPlugin.this.logd(FacebookPlugin.TAG, "You have logged in! ");
                    FacebookPlugin.this.SendMessage("facebookLoginSucceeded", "");
                    return;
                case OPENED_TOKEN_UPDATED:
                    Log.d(FacebookPlugin.TAG, "Token updated !");
                    FacebookPlugin.this.SendMessage("tokenUpdated", "");
                    return;
                default:
                    return;
            }
        }
    }

    private class ShowDialogListener implements DialogInterface.OnCancelListener, WebDialog.OnCompleteListener {
        private ShowDialogListener() {
        }

        /**
         * A null error means success. Otherwise the error is rethrown so the catch clauses can
         * sort it by type: a cancellation is reported like onCancel, and any other
         * FacebookException sends its message, or "" when it has none.
         */
        public void onComplete(Bundle values, FacebookException error) {
            FacebookPlugin.this.logd(FacebookPlugin.TAG, "Facebook WebDialog onComplete: " + values + ", " + error);
            if (error != null) {
                try {
                    throw error;
                } catch (FacebookOperationCanceledException e) {
                    FacebookPlugin.this.SendMessage("facebookDialogDidNotComplete", "");
                } catch (FacebookException e2) {
                    String errorMessage = error.getMessage();
                    if (errorMessage == null) {
                        errorMessage = "";
                    }
                    FacebookPlugin.this.SendMessage("facebookDialogDidFailWithError", errorMessage);
                }
            } else {
                FacebookPlugin.this.SendMessage("facebookDialogDidComplete", "");
            }
        }

        /**
         * Fires when the dialog is dismissed without completing, so the game gets the same
         * not-completed message as a cancellation inside onComplete.
         */
        public void onCancel(DialogInterface dialog) {
            FacebookPlugin.this.logd(FacebookPlugin.TAG, "Facebook WebDialog onCancel: " + dialog);
            FacebookPlugin.this.SendMessage("facebookDialogDidNotComplete", "");
        }
    }

    /**
     * Every message goes to the same receiver, FacebookManager, through the inherited sendMessage.
     */
    private void SendMessage(final String method, final String data) {
        sendMessage("FacebookManager", method, data);
    }

    /**
     * Parses a query string such as "a=1&b=2" into a Bundle with a→"1" and b→"2". Each pair must
     * hold both a key and a value around '=', because nextToken is called twice per pair.
     */
    private static Bundle createBundleFromString(String values) {
        Bundle result = new Bundle();
        StringTokenizer st = new StringTokenizer(values, "&");
        while (st.hasMoreTokens()) {
            StringTokenizer st2 = new StringTokenizer(st.nextToken(), "=");
            String key = st2.nextToken();
            String value = st2.nextToken();
            if (!(key == null || value == null)) {
                result.putString(key, value);
            }
        }
        return result;
    }

    /**
     * Returns the stored result for the id and removes it, so each result can be read only once; a
     * second read, or a read for an id never stored, yields null.
     */
    private String getRequestResult(int requestId) {
        String result = this._requestResults.get(Integer.valueOf(requestId));
        this._requestResults.remove(Integer.valueOf(requestId));
        return result;
    }

    public static FacebookPlugin instance() {
        if (s_oInstance == null) {
            s_oInstance = new FacebookPlugin();
        }
        return s_oInstance;
    }

    public FacebookPlugin() {
        Log.v(TAG, "Creating FacebookPlugin singleton.");
    }

    public String getName() {
        return "com.welvodor.facebook";
    }

    /**
     * Returns the expiry as milliseconds since the epoch in decimal; for example, a Date whose
     * getTime is 1000 gives "1000". It returns "" when the session has no expiry date.
     */
    public String getExpirationDate() {
        logd(TAG, "getExpirationDate");
        Date expiration = Session.getActiveSession().getExpirationDate();
        if (expiration != null) {
            return Long.valueOf(expiration.getTime()).toString();
        }
        return "";
    }

    public String getSessionToken() {
        logd(TAG, "getSessionToken");
        String accessToken = Session.getActiveSession().getAccessToken();
        if (accessToken == null) {
            return "";
        }
        return accessToken;
    }

    /**
     * Runs a Graph API call on the active session and reports back by request id. An iRequestId of
     * -1 asks for no result and no callback message. If the session is not open, a failure message
     * is sent at once.
     */
    public void graphRequest(final String aGraphPath, final String aHTTPMethod, final Bundle someParameters, final int iRequestId) {
        logd(TAG, "graphRequest");
        Session session = Session.getActiveSession();
        if (session.isOpened()) {
            logd(TAG, "graphRequest. Graph path=" + aGraphPath + ", Parameters = " + someParameters + ", HTTP method = " + aHTTPMethod);
            // Any method other than GET, POST or DELETE, in any letter case, falls back to GET;
            // for example, "put" is sent as GET.
            HttpMethod httpMethod = HttpMethod.GET;
            if (aHTTPMethod.equalsIgnoreCase("GET")) {
                httpMethod = HttpMethod.GET;
            } else if (aHTTPMethod.equalsIgnoreCase("POST")) {
                httpMethod = HttpMethod.POST;
            } else if (aHTTPMethod.equalsIgnoreCase("DELETE")) {
                httpMethod = HttpMethod.DELETE;
            }
            final Request request = new Request(session, aGraphPath, someParameters, httpMethod, new Request.Callback() {
                public void onCompleted(Response response) {
                    // On success the JSON body is stored under the id before the message is sent,
                    // so the game can read it with that id when the message arrives.
                    if (iRequestId != -1) {
                        FacebookRequestError error = response.getError();
                        if (error == null) {
                            FacebookPlugin.this._requestResults.put(Integer.valueOf(iRequestId), response.getGraphObject().getInnerJSONObject().toString());
                            FacebookPlugin.this.SendMessage("facebookDidReceiveCustomRequest", String.valueOf(iRequestId));
                            return;
                        }
                        // On error the stored result falls back to "" if the error's request
                        // result cannot be turned into a string, and the failure message still
                        // goes out.
                        String result = "";
                        try {
                            result = error.getRequestResult().toString();
                        } catch (Exception e) {
                            FacebookPlugin.this.logd(FacebookPlugin.TAG, "Request.OnCompleted. Catched exception: " + e);
                        }
                        FacebookPlugin.this._requestResults.put(Integer.valueOf(iRequestId), result);
                        FacebookPlugin.this.SendMessage("facebookCustomRequestDidFail", String.valueOf(iRequestId));
                    }
                }
            });
            // The request is started from the UI thread, so m_oActivity must be set when this
            // runs.
            m_oActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Request.executeBatchAsync(request);
                }
            });
            return;
        }
        Log.w(TAG, "Facebook has not been initiliazed. Aborting.");
        SendMessage("facebookCustomRequestDidFail", String.valueOf(iRequestId));
    }

    /**
     * Registers the shared status callback on the active session. If a cached token was loaded, it
     * reopens the session for reading without login UI; otherwise it only logs. An exception while
     * opening is logged and not reported to the game.
     */
    public void initialize() {
        logd(TAG, "Facebook session is valid: " + isSessionValid());
        Session session = Session.getActiveSession();
        session.addCallback(this.statusCallback);
        if (this.statusCallback == null) {
            logd(TAG, "statusCallback is null !");
        }
        logd(TAG, "current state is " + session.getState().toString());
        if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
            logd(TAG, "Token found, opening session");
            try {
                session.openForRead(new Session.OpenRequest(m_oActivity).setCallback(this.statusCallback));
            } catch (Exception e) {
                Log.e(TAG, e.getMessage() + "/" + e.toString());
            }
            logd(TAG, "Session opening finished");
            return;
        }
        logd(TAG, "No Token found");
    }

    public boolean isSessionValid() {
        logd(TAG, "isSessionValid");
        return Session.getActiveSession().isOpened();
    }

    /**
     * Posted to the UI thread because opening can show the Facebook login activity. A session that
     * was never opened is opened for read with _permissions, which is null unless a permissions
     * request came first.
     */
    public void login() {
        logd(TAG, "showLoginDialog. Requesting Facebook authorization.");
        m_oActivity.runOnUiThread(new Runnable() {
            public void run() {
                Session session = Session.getActiveSession();
                // An open or closed session cannot be opened again, so a new active session is
                // opened instead, with the login UI allowed and the status callback passed.
                if (session.isOpened() || session.isClosed()) {
                    FacebookPlugin.this.logd(FacebookPlugin.TAG, "Open Active session");
                    Session.openActiveSession(FacebookPlugin.m_oActivity, true, FacebookPlugin.this.statusCallback);
                    return;
                }
                FacebookPlugin.this.logd(FacebookPlugin.TAG, "Open for publish");
                session.openForRead(new Session.OpenRequest(FacebookPlugin.m_oActivity).setCallback(FacebookPlugin.this.statusCallback).setPermissions(FacebookPlugin.this._permissions));
            }
        });
    }

    /**
     * Closing clears the cached token, so initialize will not find it next time. The resulting
     * CLOSED state reaches the game as facebookDidLogout through the shared callback, if that
     * callback is registered.
     */
    public void logout() {
        logd(TAG, "logout");
        Session session = Session.getActiveSession();
        if (!session.isClosed()) {
            session.closeAndClearTokenInformation();
        }
    }

    /**
     * Restores the session saved by onSaveInstanceState when one exists, or creates a fresh one.
     * This is done only when no active session is set yet, so the other methods have a session to
     * work on.
     */
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        m_oActivity = activity;
        Log.v(TAG, "Facebook is enabled.");
        Session session = Session.getActiveSession();
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(m_oActivity, null, null, savedInstanceState);
            }
            if (session == null) {
                session = new Session(m_oActivity);
            }
            Session.setActiveSession(session);
        }
    }

    public void onActivityDestroy() {
        logd(TAG, "onActivityDestroy");
        m_oActivity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logd(TAG, "onActivityResult");
        // Request code used by the Facebook session's authorization activity
        if (requestCode == 64206) {
            Session.getActiveSession().onActivityResult(m_oActivity, requestCode, resultCode, data);
        } else {
            Log.w(TAG, "onActivityResult: ignoring requestCode " + requestCode);
        }
    }

    public void onActivityStart(Activity activity) {
        logd(TAG, "onActivityStart");
    }

    public void onActivityStop(Activity activity) {
        logd(TAG, "onActivityStop");
    }

    /**
     * Pairs with onActivityCreate, which restores from this bundle when the activity is recreated.
     */
    public void onSaveInstanceState(Bundle outState) {
        logd(TAG, "onSaveInstanceState");
        Session.saveSession(Session.getActiveSession(), outState);
    }

    /**
     * Only acts when the session is OPENED or OPENED_TOKEN_UPDATED; in any other state it returns
     * without sending any message. The one-shot callback removes itself on its first state change.
     * Only OPENED_TOKEN_UPDATED counts as success, and it sends facebookDidReceiveCustomRequest
     * without storing a result, so getRequestResult would return null for that id.
     */
    public void requestNewPublishPermissions(final String[] permissions, final int iRequestId) {
        Log.d(TAG, "Facebook session is valid: " + isSessionValid());
        this._permissions = Arrays.asList(permissions);
        Session session = Session.getActiveSession();
        if (session.getState().equals(SessionState.OPENED) || session.getState().equals(SessionState.OPENED_TOKEN_UPDATED)) {
            Session.StatusCallback callback = new Session.StatusCallback() {
                public void call(Session session, SessionState state, Exception exception) {
                    Log.i(FacebookPlugin.TAG, "Facebook session status updated: " + state.name());
                    session.removeCallback(this);
                    switch (state) {
                        case CLOSED:
                            FacebookPlugin.this.SendMessage("facebookCustomRequestDidFail", String.valueOf(iRequestId));
                            return;
                        case CLOSED_LOGIN_FAILED:
                            FacebookPlugin.this.SendMessage("facebookCustomRequestDidFail", String.valueOf(iRequestId));
                            return;
                        case CREATED:
                            FacebookPlugin.this.SendMessage("facebookCustomRequestDidFail", String.valueOf(iRequestId));
                            return;
                        case CREATED_TOKEN_LOADED:
                            FacebookPlugin.this.SendMessage("facebookCustomRequestDidFail", String.valueOf(iRequestId));
                            return;
                        case OPENED:
                            FacebookPlugin.this.SendMessage("facebookCustomRequestDidFail", String.valueOf(iRequestId));
                            return;
                        case OPENED_TOKEN_UPDATED:
                            Log.d(FacebookPlugin.TAG, "Token updated !requestId = " + iRequestId);
                            FacebookPlugin.this.SendMessage("facebookDidReceiveCustomRequest", String.valueOf(iRequestId));
                            return;
                        default:
                            return;
                    }
                }
            };
            // The callback is added before the request so the state change it causes is caught,
            // and it is removed again in the catch block so it cannot fire later.
            session.addCallback(callback);
            try {
                // If the request throws, a failure message is sent for iRequestId.
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(m_oActivity, new ArrayList<String>(Arrays.asList(permissions))).setCallback(callback));
            } catch (Exception e) {
                Log.e(TAG, "Exception raised: " + e.getMessage());
                session.removeCallback(callback);
                SendMessage("facebookCustomRequestDidFail", String.valueOf(iRequestId));
            }
        }
    }

    /**
     * Same flow as requestNewPublishPermissions, but asks for read permissions: it acts only on an
     * open session, counts only OPENED_TOKEN_UPDATED as success, and reports every other first
     * state change or a thrown exception as a failure for iRequestId.
     */
    public void requestNewReadPermissions(final String[] permissions, final int iRequestId) {
        Log.d(TAG, "Facebook session is valid: " + isSessionValid());
        this._permissions = Arrays.asList(permissions);
        Session session = Session.getActiveSession();
        if (session.getState().equals(SessionState.OPENED) || session.getState().equals(SessionState.OPENED_TOKEN_UPDATED)) {
            Session.StatusCallback callback = new Session.StatusCallback() {
                public void call(Session session, SessionState state, Exception exception) {
                    Log.i(FacebookPlugin.TAG, "Facebook session status updated: " + state.name());
                    session.removeCallback(this);
                    switch (state) {
                        case CLOSED:
                            FacebookPlugin.this.SendMessage("facebookCustomRequestDidFail", String.valueOf(iRequestId));
                            return;
                        case CLOSED_LOGIN_FAILED:
                            FacebookPlugin.this.SendMessage("facebookCustomRequestDidFail", String.valueOf(iRequestId));
                            return;
                        case CREATED:
                            FacebookPlugin.this.SendMessage("facebookCustomRequestDidFail", String.valueOf(iRequestId));
                            return;
                        case CREATED_TOKEN_LOADED:
                            FacebookPlugin.this.SendMessage("facebookCustomRequestDidFail", String.valueOf(iRequestId));
                            return;
                        case OPENED:
                            FacebookPlugin.this.SendMessage("facebookCustomRequestDidFail", String.valueOf(iRequestId));
                            return;
                        case OPENED_TOKEN_UPDATED:
                            Log.d(FacebookPlugin.TAG, "Token updated !requestId = " + iRequestId);
                            FacebookPlugin.this.SendMessage("facebookDidReceiveCustomRequest", String.valueOf(iRequestId));
                            return;
                        default:
                            return;
                    }
                }
            };
            // The callback is registered before the request and removed if the request throws, so
            // no stale callback stays on the session.
            session.addCallback(callback);
            try {
                // If the request throws, a failure message is sent for iRequestId.
                session.requestNewReadPermissions(new Session.NewPermissionsRequest(m_oActivity, new ArrayList<String>(Arrays.asList(permissions))).setCallback(callback));
            } catch (Exception e) {
                Log.e(TAG, "Exception raised: " + e.getMessage());
                session.removeCallback(callback);
                SendMessage("facebookCustomRequestDidFail", String.valueOf(iRequestId));
            }
        }
    }

    /**
     * Builds the web dialog now but creates and shows it on the UI thread. One listener handles
     * both completion and cancel, so each dialog ends in exactly one of the three dialog messages.
     * If the session is not open, a fixed error text is sent at once.
     */
    public void showDialog(String aDialogName, Bundle someParameters) {
        Session session = Session.getActiveSession();
        logd(TAG, "showDialog");
        if (session.isOpened()) {
            final WebDialog.Builder builder = new WebDialog.Builder(m_oActivity, session, aDialogName, someParameters);
            final ShowDialogListener listener = new ShowDialogListener();
            builder.setOnCompleteListener(listener);
            m_oActivity.runOnUiThread(new Runnable() {
                public void run() {
                    WebDialog fbWebDialog = builder.build();
                    fbWebDialog.setOnCancelListener(listener);
                    fbWebDialog.show();
                }
            });
            return;
        }
        Log.w(TAG, "showDialog. Facebook has not been initiliazed. Aborting.");
        SendMessage("facebookDialogDidFailWithError", "Facebook has not been initialized.");
    }
}
