/*
 * Hosts the Unity player in a plain Activity. onCreate builds and initialises the player and makes
 * its view the content. Each later lifecycle, configuration, focus and key callback is forwarded
 * to that same player. The player has to exist before the status bar and GLES choices are made,
 * because both are read from its settings.
 */
package com.welvodor.unityplayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
    private UnityPlayer mUnityPlayer;

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE has to be requested before setContentView. FLAG_FULLSCREEN is applied
        // unless the settings turn it off.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The player is created before the fullscreen flag is set because its settings decide
        // whether the status bar is hidden; the default is true.
        this.mUnityPlayer = new UnityPlayer(this);
        if (this.mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // GLES mode falls back to 1 when the settings hold no "gles_mode". init then receives it
        // together with false.
        int glesMode = this.mUnityPlayer.getSettings().getInt("gles_mode", 1);
        this.mUnityPlayer.init(glesMode, false);
        View playerView = this.mUnityPlayer.getView();
        setContentView(playerView);
        playerView.requestFocus();
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        // The player quits before the activity's own teardown runs.
        this.mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override // android.app.Activity
    protected void onPause() {
        // The player pauses after the framework's onPause; on the way back, it resumes after
        // super.onResume.
        super.onPause();
        this.mUnityPlayer.pause();
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        this.mUnityPlayer.resume();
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The method returns whatever the player returns, so a key the player reports as unhandled
        // is never passed to the Activity's default key handling.
        return this.mUnityPlayer.onKeyDown(keyCode, event);
    }

    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.mUnityPlayer.onKeyUp(keyCode, event);
    }

    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return this.mUnityPlayer.onKeyMultiple(keyCode, repeatCount, event);
    }
}
