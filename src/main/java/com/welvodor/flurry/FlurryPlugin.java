/*
 * Connects the game to Flurry analytics and Flurry ads through one shared plugin instance.
 * Lifecycle callbacks store the activity, read config flags and open or close a Flurry session.
 * The game calls the public methods to log events, set a user cookie, and fetch or show a
 * fullscreen ad. Ad results arrive later through the FlurryAdListener callbacks, which set the
 * shared _isAdsCached flag and reply to MandoFlurryAppCircleAndroidManager with "success" or
 * "error" via sendMessage. onActivityCreate must run before cacheOffer or showOffer, because both
 * use m_oActivity and layout.
 */
package com.welvodor.flurry;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.welvodor.game.GameConfig;
import com.welvodor.game.MandoPlugin;

import java.util.HashMap;
import java.util.Map;

public class FlurryPlugin extends MandoPlugin implements FlurryAdListener
{
	//////////////////////////////////////////////////////////////////////////
	// Privates
	//////////////////////////////////////////////////////////////////////////
	
	private final static String	TAG						= "Mando / Flurry";

	/**
	 * The same space name is passed to fetchAd and displayAd, so the ad that is shown is the one
	 * that was fetched.
	 */
	private final String hookName = "HOG3D_VIDEO_HOOK";
	
	private boolean _enabledAnalytics = false;
	private boolean _enabledAds = false;
	
	private FrameLayout layout = null;
	
	/**
	 * Set only in spaceDidReceiveAd and cleared by showOffer; cacheOffer checks it to skip a
	 * repeat fetch.
	 */
	private boolean _isAdsCached = false;

	private Activity m_oActivity = null;

	private static FlurryPlugin s_oInstance = null;

	// Parses "key;value|key;value|" pairs into the map
	private static void fillMap(Map<String, String> map, String result)
	{
		// Example: "a;1|b;2|" yields {a=1, b=2}. Text after the last '|' is dropped, so an input
		// with no '|' adds nothing. An item without ';' gives split = -1, and substring(0, -1)
		// then throws.
		int start = 0;
		int next = result.indexOf('|');

		while (next >= 0)
		{
			String item = result.substring(start, next);
			int split = item.indexOf(';');

			map.put(item.substring(0, split), item.substring(split + 1));

			start = next + 1;
			next = result.indexOf('|', start);
		}
	}

	/**
	 * The instance is created on first use, and later calls return that same object.
	 */
	public static FlurryPlugin instance()
	{
		if (s_oInstance == null)
		{
			s_oInstance = new FlurryPlugin();
		}
		return s_oInstance;
	}
	
	public void cacheOffer()
	{
		if (_enabledAds) 
		{
			if(!_isAdsCached)
			{
				// The fetch runs on the UI thread and sends no reply here; the OnCacheOffer
				// message comes from spaceDidReceiveAd or spaceDidFailToReceiveAd.
				m_oActivity.runOnUiThread(new Runnable() 
				{
					@Override
					public void run()
					{
						logd(TAG, "FlurryAds caching offer...");
						FlurryAds.fetchAd(m_oActivity, hookName, layout, FlurryAdSize.FULLSCREEN);
					}
				});
			}
			else
			{
				logd(TAG, "FlurryAds already cached!");
				// Replies at once with the same message a fresh fetch would send, so the game
				// handles both cases the same way.
				sendMessage("MandoFlurryAppCircleAndroidManager", "OnCacheOffer", "success");
			}
		}
		else
		{
			sendMessage("MandoFlurryAppCircleAndroidManager", "OnCacheOffer", "error");
			logd(TAG, "FlurryAds is disabled or has not been initialized properly. Ignoring call to cacheOffer.");
		}
	}
	
	@Override
	public String getName()
	{
		return "com.welvodor.flurry";
	}

	public void initializeCookies(String gameUserId)
	{
		if(_enabledAds)
		{
			Map<String, String> userCookies = new HashMap<String, String>();
			userCookies.put("gameuserid", gameUserId);
			FlurryAds.setUserCookies(userCookies);
		}
	}
	
	public boolean isOfferAvailable()
	{
		boolean ret = false;
		
		if (_enabledAds) 
		{
			// True only if an ad was received after the most recent showOffer.
			ret = _isAdsCached;
		}
		else
		{
			logd(TAG, "FlurryAds is disabled or has not been initialized properly. Ignoring call to isOfferAvailable.");
		}
		
		return ret;
	}
	
	public void logEvent(String sEventName, String sParams)
	{
		if (_enabledAnalytics)
		{
			logd(TAG, "FlurryLogEvent with params: " + sEventName + " and " + sParams);

			Map<String, String> oParams = new HashMap<String, String>();
			// sParams must use the pair format with a trailing '|'; otherwise the last pair is
			// lost.
			fillMap(oParams, sParams);

			if (m_bLogEnabled)
			{
				String sLogParams = "Event Name: " + sEventName + ". Params: ";
				for (Map.Entry<String, String> entry : oParams.entrySet())
				{
					sLogParams += entry.getKey() + "=" + entry.getValue() + ", ";
				}
				logd(TAG, sLogParams);
			}

			// The parameters are parsed before the name is checked, so an empty name still logs
			// them but sends nothing to Flurry.
			if (sEventName == null || sEventName.length() == 0)
			{
				Log.e(TAG, "Invalid event name! sEventName =" + sEventName);
			}
			else
			{
				FlurryAgent.logEvent(sEventName, oParams);
			}
		}
		else
		{
			Log.e(TAG, "FlurryAnalytics is disabled or has not been initialized properly. Ignoring call to LogEvent.");
		}

	}
	
	@Override
	public void onActivityCreate(Activity oActivity, Bundle oBundle)
	{
		m_oActivity = oActivity;
		FlurryAds.setAdListener(this);
		layout = new FrameLayout(m_oActivity);
	}
	
	@Override
	public void onActivityStart(Activity oActivity)
	{
		String sAPIKey = GameConfig.getString("mando.flurry.key");
		// Each feature is on only when both its game flag and its availability flag are true.
		_enabledAnalytics = GameConfig.getBool("com.welvodor.flurry.analytics.enabled") && GameConfig.getBool("mando.flurry.analytics.available");
		_enabledAds = GameConfig.getBool("com.welvodor.flurry.ads.enabled") && GameConfig.getBool("mando.flurry.ads.available");

		logd(TAG, "Starting Flurry Session. ads=" + _enabledAds + " analytics=" + _enabledAnalytics);

		FlurryAgent.onStartSession(oActivity, sAPIKey);
	}

	@Override
	public void onActivityStop(Activity oActivity)
	{
		logd(TAG, "Stopping Flurry Session");

		FlurryAgent.onEndSession(oActivity);
		
		// Calls made between stop and the next start take the disabled paths; onActivityStart
		// recomputes both flags. _isAdsCached is left as it is.
		_enabledAds = false;
		_enabledAnalytics = false;
	}
	
	
	//////////////////////////////////////////////////////////////////////////
	// Implementation of FlurryAdListener
	//////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onAdClicked(String space)
	{
		logd(TAG, "AD CLICKED");
	}

	@Override
	public void onAdClosed(String space)
	{
		logd(TAG, "AD CLOSED");
		// onVideoCompleted sends this same success reply, so the game can receive it from either
		// callback.
		sendMessage("MandoFlurryAppCircleAndroidManager", "OnShowOffer", "success");
	}

	@Override
	public void onAdOpened(String space)
	{
		logd(TAG, "AD OPENED");
	}

	@Override
	public void onApplicationExit(String space)
	{
	}

	@Override
	public void onRenderFailed(String space) 
	{
		logd(TAG, "RENDER FAILED FOR " + space);
		sendMessage("MandoFlurryAppCircleAndroidManager", "OnShowOffer", "error");
	}

	@Override
	public void onVideoCompleted(String space) 
	{
		logd(TAG, "VIDEO COMPLETED");
		sendMessage("MandoFlurryAppCircleAndroidManager", "OnShowOffer", "success");
	}

	@Override
	public boolean shouldDisplayAd(String space, FlurryAdType type) 
	{
		// Every ad space and ad type is allowed to display.
		return true;
	}

	@Override
	public void spaceDidFailToReceiveAd(String space)
	{
		logd(TAG, "FAILED TO RECEIVE AD");
		sendMessage("MandoFlurryAppCircleAndroidManager", "OnCacheOffer", "error");
	}

	@Override
	public void spaceDidReceiveAd(String space) 
	{
		logd(TAG, "RECEIVED AD");
		sendMessage("MandoFlurryAppCircleAndroidManager", "OnCacheOffer", "success");
		_isAdsCached = true;
	}
	
	public void showOffer(String arg0)
	{
		if (_enabledAds) 
		{
			if(!_isAdsCached)
			{
				logd(TAG, "Ads was NOT cached!");
			}
			
			// Cleared before the display call, so a later showOffer without a new cacheOffer logs
			// "not cached" but still tries to display.
			_isAdsCached = false;
			
			m_oActivity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run()
				{
					FlurryAds.displayAd(m_oActivity, hookName, layout);
					logd(TAG, "FlurryAds showing offer...");
				}
			});
		}
		else
		{
			sendMessage("MandoFlurryAppCircleAndroidManager", "OnShowOffer", "error");
			logd(TAG, "FlurryAds is disabled or has not been initialized properly. Ignoring call to showOffer.");
		}
	}
}
