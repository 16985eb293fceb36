package com.welvodor.config;

import java.util.HashMap;

public final class BuildConfig
{

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	/////// Configuration to initialize mando in your game
	//////////////////////////////////////////////////////////////////////////////////////////////////////

	/** name of your game or application */
	public static final String APPLICATION_NAME = "Hills of Glory";

	/** base64 Google Play license key of the application */
	public static final String APP_GOOGLE_PLAY_BASE64_KEY = "YOUR_GOOGLE_PLAY_BASE64_KEY";
	
	/** main expansion file version, must correspond to the version in google console */
	public static final int    GOOGLE_DOWNLOADER_MAIN_FILE_VERSION = 1;
	/** main expansion file size, must correspond to the size in google console */
	public static final long   GOOGLE_DOWNLOADER_MAIN_FILE_SIZE = 0;
	/** main expansion file crc32, must correspond to the crc32 in google console */
	public static final String GOOGLE_DOWNLOADER_MAIN_FILE_CRC32 = "0";

	//////////////////////////////////////////////////////////////////////////////////////////////////////



	public static HashMap<String, String> GAME_CONFIG = new HashMap<String, String>()
	{
		{
			put("mando.application.rotation", "sensorLandscape");
			put("mando.authoring.minSDKVersion", "9");

			// initialize all features to false to avoid to force re-initialisation of those features at run time
			put("mando.application.name", ""); // must be overwritten
			put("mando.application.type", ""); // must be overwritten
			put("mando.googlecloudmessaging.sender_id", ""); // must be overwritten - keep it empty if you do not plan to use RemoteNotification
			put("mando.loader.appkey", ""); // must be overwritten

			put("mando.chartboost.appid", ""); // must be overwritten
			put("mando.chartboost.signature", ""); // must be overwritten
			put("mando.pocketchange.appid", ""); // must be overwritten
			put("mando.inneractive.appid", ""); // must be overwritten
			put("mando.leadbolt.sectionid", ""); // must be overwritten
			put("mando.tapjoy.appid", ""); // must be overwritten
			put("mando.tapjoy.key", ""); // must be overwritten
			put("mando.sponsorpay.appid", ""); // must be overwritten
			put("mando.sponsorpay.key", ""); // must be overwritten
			put("mando.revmov.appid", ""); // must be overwritten
			put("mando.downloader.available", "false"); // must be overwritten
			put("mando.google.play.key", ""); // must be overwritten
			put("mando.googledownloader.main.file.version", "0"); // must be overwritten
			put("mando.googledownloader.main.file.size", "0"); // must be overwritten
			put("mando.googledownloader.main.file.crc32", "0"); // must be overwritten

			put("mando.googleplayservice.appid", ""); // must be overwritten

			put("mando.authoring.asset.bundle.version", "38"); // must be overwritten

			put("mando.googledownloader.main.file.version", "1"); // must be overwritten
			put("mando.downloader.ama.appkey", "YOUR_DOWNLOADER_APP_KEY"); // must be overwritten

			
			put("mando.authoring.game.name", "HOG3D");
			put("mando.facebook.appid", "YOUR_FACEBOOK_APP_ID");
			put("mando.application.bundleid", "com.welvodor.hog3dfree");
			put("mando.application.name", "Hills of Glory");
			put("mando.application.type", "freemium");
			put("mando.application.rotation", "sensorLandscape");
			put("mando.authoring.package.name.prefix", "HOG3D_Freemium");
			put("mando.authoring.asset.bundle.name.1", "mando0.unity3d");
			put("mando.authoring.asset.bundle.include.with.apk.1", "true");
			put("mando.authoring.asset.bundle.name.2", "mando1.unity3d");
			put("mando.authoring.asset.bundle.include.with.apk.2", "false");
			put("mando.downloader.ama.appkey", "");
			put("mando.facebook.available", "true");
			put("mando.billing.config.file", "beeHubGoogle.bin");
			put("mando.billinghub.available", "true");
			put("mando.flurry.ads.available", "false");
			put("mando.flurry.analytics.available", "true");
			put("mando.flurry.key", "YOUR_FLURRY_KEY");
			put("mando.chartboost.available", "true");
		
			put("mando.ama.mediation.id.banner", "YOUR_BANNER_MEDIATION_ID");// banner ad
			put("mando.ama.mediation.id.splash", "YOUR_SPLASH_MEDIATION_ID"); // splash ad
			put("mando.ama.mediation.id.interstitial.full", "YOUR_INTERSTITIAL_FULL_MEDIATION_ID");// full interstitial ad
			put("mando.ama.mediation.id.interstitial.offers", "YOUR_INTERSTITIAL_OFFERS_MEDIATION_ID"); // offers interstitial ad
	
			put("mando.chartboost.appid", "YOUR_CHARTBOOST_APP_ID");
			put("mando.chartboost.signature", "YOUR_CHARTBOOST_SIGNATURE");
			put("mando.inneractive.appid", "YOUR_INNERACTIVE_APP_ID");
			put("mando.leadbolt.sectionid", "YOUR_LEADBOLT_SECTION_ID");
			put("mando.revmov.appid", "YOUR_REVMOB_APP_ID");
			put("mando.appflood.appkey", "YOUR_APPFLOOD_APP_KEY");
			put("mando.appflood.secretkey", "YOUR_APPFLOOD_SECRET_KEY");
			put("mando.tapjoy.appid", "YOUR_TAPJOY_APP_ID");
			put("mando.tapjoy.key", "YOUR_TAPJOY_KEY");
			put("mando.sponsorpay.appid", "YOUR_SPONSORPAY_APP_ID");
			put("mando.sponsorpay.key", "YOUR_SPONSORPAY_KEY");
			
			put("mando.jumptap.publisher.alias", "YOUR_JUMPTAP_PUBLISHER_ALIAS");
			put("mando.jumptap.site.alias", "YOUR_JUMPTAP_SITE_ALIAS");
			put("mando.jumptap.ad.spot.alias", "YOUR_JUMPTAP_AD_SPOT_ALIAS");
			put("mando.mobclix.appid", "YOUR_MOBCLIX_APP_ID");
			put("mando.googlecloudmessager.available", "true");
			put("mando.googlecloudmessager.senderid", "YOUR_GCM_SENDER_ID");
			put("mando.tapjoy.available", "true");
			put("mando.millenialmedia.available", "true");
			put("mando.millenialmedia.interstitial.appid", "YOUR_MILLENNIAL_INTERSTITIAL_APP_ID");
			put("mando.millenialmedia.banner.appid", "YOUR_MILLENNIAL_BANNER_APP_ID");
			put("mando.googleplaygameservice.available", "true");
			put("mando.googleplaygameservice.appid", "YOUR_GOOGLE_PLAY_GAME_SERVICE_APP_ID");
			put("mando.burstly.available", "false");
			put("mando.burstly.appid", "YOUR_BURSTLY_APP_ID");
			put("mando.burstly.reward.zone.id", "YOUR_BURSTLY_REWARD_ZONE_ID");
			put("mando.google.play.key", "YOUR_GOOGLE_PLAY_BASE64_KEY");

			put("mando.googledownloader.available", "false");
			put("mando.localnotification.available", "true");
			put("mando.applifier.debug.mode", "false");
			put("mando.applifier.available", "true");
			put("mando.applifier.appid", "YOUR_APPLIFIER_APP_ID");

			put("mando.googleplus.available", "true");
			
			put("com.welvodor.game.debug.moneyOnStart", "0");
			put("com.welvodor.game.debug.unlockAllLevels", "false");
			put("com.welvodor.game.debug.unlockAllWeapon", "false");
			put("com.welvodor.game.debug.DeactivateTuto", "false");
			put("com.welvodor.game.debug.displayConsole", "false");
		}
	};

}
