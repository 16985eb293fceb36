/*
 * Stand-in for Chartboost's delegate interface: the callbacks that the Chartboost stand-in makes.
 */
package com.chartboost.sdk;

public interface ChartboostDelegate {

	void didCacheInterstitial(String location);

	void didFailToLoadInterstitial(String location);

	void didDismissInterstitial(String location);

	void didCloseInterstitial(String location);

	void didClickInterstitial(String location);

	boolean shouldDisplayInterstitial(String location);

	boolean shouldRequestInterstitial(String location);

	boolean shouldRequestInterstitialsInFirstSession();

	void didFailToLoadMoreApps();

	void didDismissMoreApps();

	boolean shouldDisplayLoadingViewForMoreApps();

	boolean shouldDisplayMoreApps();

	void didCloseMoreApps();

	void didShowMoreApps();

	void didCacheMoreApps();

	boolean shouldRequestMoreApps();

	void didShowInterstitial(String location);
}
