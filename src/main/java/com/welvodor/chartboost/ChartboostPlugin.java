package com.welvodor.chartboost;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.welvodor.game.GameConfig;
import com.welvodor.game.MandoPlugin;

public class ChartboostPlugin extends MandoPlugin
{
	private static final String TAG = "Mando / Chartboost";
	
	protected String _gameObjectName;
	
	private Chartboost _cb = null;
	private Activity m_oActivity = null;
	
	// singleton management
	private static ChartboostPlugin s_oInstance = null;
	/**
	 * The instance is created on the first call, and later calls return the same one.
	 */
	public static ChartboostPlugin instance()
	{
		if( s_oInstance == null )
		{
			s_oInstance = new ChartboostPlugin();
		}
		return s_oInstance;
	}
	
	// requests an interstitial for the given location, or reports success if one is already cached
	public void cacheInterstitial(String scene) {
		// A cached ad reports success straight away, without asking the SDK again.
		if(isInterstitialCached(scene)){
			sendMessage("MandoChartboostAndroidManager", "OnCacheInterstitial", "success");
			logd(TAG, "Chartboost is already cached");
		}else{
			// No message is sent here; success or error arrives later through didCacheInterstitial
			// or didFailToLoadInterstitial.
			if(_cb != null){
				
				// an empty scene caches the default location
				if (scene.length() > 0) {
					_cb.cacheInterstitial(scene);
				} else {
					_cb.cacheInterstitial();
				}
			}else {
				sendMessage("MandoChartboostAndroidManager", "OnCacheInterstitial", "error");
				Log.e(TAG, "Chartboost has not been initialized. Ignoring call to showInterstitial.");
			}
		}
	}

    /*
	 * Chartboost delegate implementation
	 */

	private ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {
		
		// Called whenever an interstitial ad completed loading from the API. Chartbost will only provide
        //  an interstitial if a call to cacheInterstitial() or showInterstitial() has been made.
        public void didCacheInterstitial(String location) {
			// You can now call showInterstitial at any time.
			sendMessage("MandoChartboostAndroidManager", "OnCacheInterstitial", "success");
		}

        // Called whenever an interstitial ad fails to load
        public void didFailToLoadInterstitial(String location) {
			// Chartboost failed to cache the ad. This usually happens when you
			// explicity try to display an ad via cacheInterstitial() or
			// showInterstitial() without an Internet connection.
			logd(TAG, "INTERSTITIAL REQUEST FAILED");
			// One failure callback serves both cacheInterstitial and showInterstitial requests, so
			// the error goes out on both channels and whichever call is waiting gets it.
			sendMessage("MandoChartboostAndroidManager", "OnCacheInterstitial", "error");
			sendMessage("MandoChartboostAndroidManager", "OnShowInterstitial", "error");
		}

        // Called when an interstitial ad has been dismissed
		public void didDismissInterstitial(String location) {
			logd(TAG, "INTERSTITIAL DISMISSED");
		}

		// Called when an interstitial ad has been closed and the user is back in the application
		public void didCloseInterstitial(String location) {
			logd(TAG, "INSTERSTITIAL CLOSED");
			// A close and a click each report show success, so one ad can send OnShowInterstitial
			// success more than once.
			sendMessage("MandoChartboostAndroidManager", "OnShowInterstitial", "success");
		}

		// Called when an interstitial ad has been clicked on
		public void didClickInterstitial(String location) {
			logd(TAG, "DID CLICK INTERSTITIAL");
			sendMessage("MandoChartboostAndroidManager", "OnShowInterstitial", "success");
		}

		// Called before the ad it shown, return YES to proceed with showing
		public boolean shouldDisplayInterstitial(String location) {
			logd(TAG, "SHOULD DISPLAY INTERSTITIAL?");
			// Every interstitial is allowed to display.
			return true;
		}
		
		// Called before requesting an interstitial via the Chartboost API, return YES to proceed with the request
		public boolean shouldRequestInterstitial(String location) {
			logd(TAG, "SHOULD REQUEST INSTERSTITIAL?");
			return true;
		}
		
		// Return YES to indicate that Chartboost should request interstitials during the very first
        // session of an install.
        public boolean shouldRequestInterstitialsInFirstSession() {
			return true;
		}
		
		// Called when more apps page fails to load
		public void didFailToLoadMoreApps() {
		}
		
		// Called when the more apps page has been dismissed
		public void didDismissMoreApps() {
			logd(TAG, "MORE APPS DISMISSED");
		}

		// Return NO if you don't want to show the More Apps loading popup in between when the user taps the More Apps button
		// and the a More Apps page is displayed. Return YES to use default loading view.
		public boolean shouldDisplayLoadingViewForMoreApps() {
			return false;
		}
		
		// Called again just before More Apps starts the process of displaying the ad.
		public boolean shouldDisplayMoreApps() {
			// More Apps is never displayed and never requested, so its callbacks only log or do
			// nothing.
			return false;
		}
		
		// Called after closing the more apps page and returning to the app
		public void didCloseMoreApps() {
		}

		// Called whenever more apps displays the ad on the screen.
		public void didShowMoreApps() {
		}

		// Called when the more apps page has been cached
		public void didCacheMoreApps() {
		}
		
		// Called before requesting the more apps page, return NO to skip the request
		public boolean shouldRequestMoreApps() {
			return false;
		}

		// Called when the interstitial window appears on the screen
		public void didShowInterstitial(String location) {
		}
	
	};
	
	// Helper
	public void onBackPressed() {
	    if (_cb != null) {
	    	// The back press goes to the SDK on the UI thread. This relies on m_oActivity being
	    	// set whenever _cb is, since both are set in onActivityCreate and cleared in
	    	// onActivityDestroy.
	    	m_oActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					_cb.onBackPressed();
				}
			});
	    }
	}
	

	@Override
	public void onActivityCreate(Activity activity, Bundle savedInstanceState)
	{
		_cb = Chartboost.sharedChartboost();
		m_oActivity = activity;
		
		String _app_id = GameConfig.getString("mando.chartboost.appid");
		String _app_signature = GameConfig.getString("mando.chartboost.signature");
		
		// Configure the Chartboost instance
		// Please make sure to configure the app_id and app_signature credentials
		_cb.onCreate(activity,
					_app_id,
					_app_signature,
					chartboostDelegate);
		
		// The session starts only after onCreate has given the SDK its credentials and delegate.
		_cb.startSession();
	}

	@Override
	public void onActivityDestroy()
	{
	    if (_cb != null) {
	    	_cb.onDestroy(m_oActivity);
	        // Once _cb is null, cache and show calls send errors and isInterstitialCached returns
	        // false until onActivityCreate runs again.
	        _cb = null;
	    }
    	m_oActivity = null;
		_gameObjectName = "";
	}

	@Override
	public void onActivityResume(Activity activity)
	{
		// Resume only notifies the game side and makes no SDK call.
		sendMessage("MandoChartboostAndroidManager", "OnActivityResume", "resume");
	}

	@Override
	public void onActivityStart(Activity activity)
	{
		// This relies on onActivityCreate having set _cb first.
		_cb.onStart(activity);
	}

	@Override
	public void onActivityStop(Activity activity)
	{
		// This relies on onActivityCreate having set _cb first.
		_cb.onStop(activity);
	}

	public boolean isInterstitialCached(String scene)
	{
		if(_cb != null){
	
			// an empty scene checks the default location
			boolean cached = false;
			// The scene must not be null. An empty scene checks the default location.
			if (scene.length() > 0) {
				cached =  _cb.hasCachedInterstitial(scene);
			} else {
				cached =  _cb.hasCachedInterstitial();
			}
			return cached;
		}
		// Before initialisation nothing counts as cached, so cacheInterstitial falls through to
		// its error branch.
		return false;
	}
	
	public void showInterstitial(String scene)
	{
		logd(TAG, "ChartboostPlugin.showInterstitial");
		if(_cb != null){
	
			// scene is just a string to describe position of the interstitial
			if(scene.length() > 0 ){
				logd(TAG, "showInterstitial( " + scene+")");
				_cb.showInterstitial(scene);
			}else{
				logd(TAG, "showInterstitial()");
				_cb.showInterstitial();
			}
		}
		else
		{
			sendMessage("MandoChartboostAndroidManager", "OnShowInterstitial", "error");
			Log.e(TAG, "Chartboost has not been initialized. Ignoring call to showInterstitial.");
		}
	}
	
	// 
	// MandoPlugin
	//

	@Override
	public String getName()
	{
		return "com.welvodor.chartboost";
	}

}
