/*
 * Bridges the game engine and the Tapjoy SDK through one lazily created plugin instance.
 * onActivityCreate has to run first: it stores the activity that isOfferAvailable reads and
 * connects Tapjoy with the app id and key from GameConfig. Balance checks and spends each use a
 * new OfferwallRequestListenerTJ. A balance result, or 0 on failure, goes back to the engine as a
 * "TapJoy/amount" string through sendMessage. onActivityDestroy clears the stored activity.
 */
package com.welvodor.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.welvodor.game.GameConfig;
import com.welvodor.game.MandoPlugin;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

public class TapjoyPlugin extends MandoPlugin {
    private static final String TAG = "Mando / Tapjoy";
    private static TapjoyPlugin s_oInstance = null;
    private Activity m_oActivity;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static TapjoyPlugin instance() {
        if (s_oInstance == null) {
            s_oInstance = new TapjoyPlugin();
        }
        return s_oInstance;
    }

    /**
     * The text is passed to the engine's MandoTapjoyAndroidManager.OnOfferwallCoinsReceived
     * unchanged; nothing is compressed here.
     */
    private void sendCompressedMessage(String pMsg) {
        sendMessage("MandoTapjoyAndroidManager", "OnOfferwallCoinsReceived", pMsg);
    }

    /**
     * The balance arrives later, in getUpdatePoints or getUpdatePointsFailed of the listener
     * created here.
     */
    public void checkOfferwallCoins() {
        OfferwallRequestListenerTJ pListener = new OfferwallRequestListenerTJ();
        TapjoyConnect.getTapjoyConnectInstance().getTapPoints(pListener);
    }

    @Override // com.welvodor.game.MandoPlugin
    public String getName() {
        return "com.welvodor.tapjoy";
    }

    /**
     * Returns true only when there is an active network that is connected. It reads m_oActivity,
     * so it needs onActivityCreate to have run and onActivityDestroy not to have run since.
     */
    public boolean isOfferAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.m_oActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override // com.welvodor.game.MandoPlugin
    public void onActivityCreate(Activity pActivity, Bundle savedInstanceState) {
        logd(TAG, "TapjoyPlugin.onActivityCreate");
        this.m_oActivity = pActivity;
        // The connect request comes before getTapjoyConnectInstance. If the instance is still
        // null, the check below only logs it.
        TapjoyConnect.requestTapjoyConnect(this.m_oActivity, GameConfig.getString("mando.tapjoy.appid"), GameConfig.getString("mando.tapjoy.key"));
        TapjoyConnect pTJC = TapjoyConnect.getTapjoyConnectInstance();
        if (pTJC != null) {
            logd(TAG, "User ID is : " + pTJC.getUserID());
        } else {
            logd(TAG, "TapjoyConnect instance is null!!!! In onInitTapjoy()");
        }
    }

    @Override // com.welvodor.game.MandoPlugin
    public void onActivityDestroy() {
        logd(TAG, "TapjoyPlugin.onActivityDestroy");
        this.m_oActivity = null;
    }

    @Override // com.welvodor.game.MandoPlugin
    public void onActivityPause(Activity pActivity) {
        logd(TAG, "TapjoyPlugin.onActivityPause");
    }

    @Override // com.welvodor.game.MandoPlugin
    public void onActivityResume(Activity pActivity) {
        logd(TAG, "TapjoyPlugin.onActivityResume");
    }

    public void showOfferwall() {
        TapjoyConnect pTJC = TapjoyConnect.getTapjoyConnectInstance();
        if (pTJC != null) {
            pTJC.showOffers();
        } else {
            logd(TAG, "TapjoyConnect instance is null!!!!in onShowOffer()");
        }
    }

    /**
     * Expects "SDK/amount": "TapJoy/50" splits into ["TapJoy", "50"] and spends 50 points. Other
     * SDK names are ignored. An amount of 0 or a missing connection instance sends nothing. A
     * "TapJoy" message without a slash part, or with a non-numeric amount, throws.
     */
    public void spendCoins(String pMsg) {
        String[] pMsgs = pMsg.split("/");
        if ("TapJoy".equals(pMsgs[0])) {
            int amount = Integer.parseInt(pMsgs[1]);
            TapjoyConnect pTJC = TapjoyConnect.getTapjoyConnectInstance();
            if (pTJC != null && amount != 0) {
                pTJC.spendTapPoints(amount, new OfferwallRequestListenerTJ());
            }
        }
    }

    /**
     * Base class for the callbacks. _bIsRunning starts as true and isRunning reports it.
     */
    public abstract class OfferwallRequestListener {
        protected boolean _bIsRunning = true;

        public boolean isRunning() {
            return this._bIsRunning;
        }

        /**
         * Builds the reply in the same "SDK/amount" shape that spendCoins parses, for example
         * "TapJoy/120".
         */
        protected void sendAmountToSave(String pSDK, int pAmount) {
            TapjoyPlugin.this.sendCompressedMessage(pSDK + "/" + pAmount);
        }
    }

    public class OfferwallRequestListenerTJ extends OfferwallRequestListener implements TapjoyNotifier, TapjoySpendPointsNotifier {
        private final String SDK;

        public OfferwallRequestListenerTJ() {
            this.SDK = "TapJoy";
        }

        /**
         * Spend results are only logged; the new total is not sent to the engine.
         */
        @Override // com.tapjoy.TapjoySpendPointsNotifier
        public void getSpendPointsResponse(String currencyName, int pointTotal) {
            TapjoyPlugin.this.logd(TapjoyPlugin.TAG, "getSpendPointsResponse( " + currencyName + ", " + pointTotal + " )");
        }

        @Override // com.tapjoy.TapjoySpendPointsNotifier
        public void getSpendPointsResponseFailed(String error) {
            TapjoyPlugin.this.logd(TapjoyPlugin.TAG, "getSpendPointsResponseFailed( " + error + " )");
        }

        @Override // com.tapjoy.TapjoyNotifier
        public void getUpdatePoints(String pCurrencyName, int pPointTotal) {
            sendAmountToSave("TapJoy", pPointTotal);
        }

        /**
         * A failed check still sends the engine a message, with amount 0, so the engine cannot
         * tell a failure from an empty balance.
         */
        @Override // com.tapjoy.TapjoyNotifier
        public void getUpdatePointsFailed(String pError) {
            TapjoyPlugin.this.logd(TapjoyPlugin.TAG, "TapJoy getUpdatePointsFailed() " + pError);
            sendAmountToSave("TapJoy", 0);
        }
    }
}
