/*
 * Points the GCM library's broadcast receiver at this package's GCMIntentService, which then
 * handles the delivered intents.
 */
package com.welvodor.googlecloudmessaging;

import android.content.Context;

public class GCMBroadcastReceiver extends com.google.android.gcm.GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return "com.welvodor.googlecloudmessaging.GCMIntentService";
	}
}
