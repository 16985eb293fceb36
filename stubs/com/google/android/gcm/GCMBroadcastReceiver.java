/*
 * Stand-in for the GCM client library's receiver: it hands each intent that GCM delivers to the
 * app's intent service.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context a_oContext, Intent a_oIntent) {
		a_oIntent.setClassName(a_oContext, getGCMIntentServiceClassName(a_oContext));
		a_oContext.startService(a_oIntent);
	}

	protected String getGCMIntentServiceClassName(Context a_oContext) {
		return a_oContext.getPackageName() + ".GCMIntentService";
	}
}
