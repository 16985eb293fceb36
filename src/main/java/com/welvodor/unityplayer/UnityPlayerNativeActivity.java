/*
 * Hosts the Unity player in a NativeActivity and routes lifecycle events both to the player and to
 * the shared PluginManager. onCreate sets up the window and initialises the player. It then
 * registers a delegate, so plugin messages reach the engine through UnityPlayer.UnitySendMessage,
 * and only after that calls PluginManager.onCreate. Pause and resume also notify MobclickAgent.
 * Key events keep the default dispatch except for ACTION_MULTIPLE.
 */
package com.welvodor.unityplayer;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.ads.AdActivity;
import com.welvodor.game.PluginManager;
import com.welvodor.game.SendMessageDelegate;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerNativeActivity extends NativeActivity {
    private AdActivity _AdManager;
    protected UnityPlayer mUnityPlayer;

    private void banner() {
    }

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Plugins get the result after the activity's own handling.
        PluginManager.instance().onActivityResult(requestCode, resultCode, data);
    }

    @Override // android.app.NativeActivity, android.app.Activity
    protected void onCreate(Bundle pSavedInstanceState) {
        // The no-title feature is requested before super.onCreate, since window features must be
        // set before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(pSavedInstanceState);
        banner();
        // Passing null to takeSurface stops NativeActivity from owning the window surface, so the
        // player's own view can draw into it.
        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar);
        getWindow().setFormat(PixelFormat.RGB_565);
        this.mUnityPlayer = new UnityPlayer(this);
        if (this.mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        int glesMode = this.mUnityPlayer.getSettings().getInt("gles_mode", 1);
        this.mUnityPlayer.init(glesMode, false);
        View playerView = this.mUnityPlayer.getView();
        setContentView(playerView);
        playerView.requestFocus();
        SendMessageDelegate pDelegate = new SendMessageDelegate() {
            @Override // com.welvodor.game.SendMessageDelegate
            public void sendMessage(String pName, String pMethod, String pMsg) {
                UnityPlayer.UnitySendMessage(pName, pMethod, pMsg);
            }
        };
        // The delegate is set before PluginManager.onCreate, so any message a plugin sends while
        // it is being created already has a route to the engine.
        PluginManager.instance().setEngineDelegate(pDelegate);
        PluginManager.instance().onCreate(this, pSavedInstanceState);
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        this.mUnityPlayer.quit();
        super.onDestroy();
        // Plugins are told about destruction only after the player has quit and super.onDestroy
        // has returned.
        PluginManager.instance().onDestroy();
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
        this.mUnityPlayer.pause();
        PluginManager.instance().onPause();
        // Analytics is notified last, after the player and the plugins.
        MobclickAgent.onPause(this);
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        this.mUnityPlayer.resume();
        PluginManager.instance().onResume();
        MobclickAgent.onResume(this);
    }

    @Override // android.app.Activity
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PluginManager.instance().onSaveInstanceState(outState);
    }

    @Override // android.app.Activity
    protected void onStart() {
        super.onStart();
        PluginManager.instance().onStart();
    }

    @Override // android.app.Activity
    protected void onStop() {
        super.onStop();
        PluginManager.instance().onStop();
    }

    @Override // android.app.Activity, android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.mUnityPlayer.configurationChanged(newConfig);
    }

    @Override // android.app.Activity, android.view.Window.Callback
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE goes straight to the player; every other event uses normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return this.mUnityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event);
        }
        // Down and up events are not forwarded to the player explicitly here; they take the
        // standard window dispatch.
        return super.dispatchKeyEvent(event);
    }
}
