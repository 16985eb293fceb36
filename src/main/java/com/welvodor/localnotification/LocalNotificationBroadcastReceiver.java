/*
 * Turns an alarm broadcast into a status-bar notification, reading the extras that
 * LocalNotificationPlugin puts on its intent. The id extra is both the notification id and the
 * PendingIntent request code, so a repeated id replaces the earlier notification.
 */
package com.welvodor.localnotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class LocalNotificationBroadcastReceiver extends BroadcastReceiver
{
	private NotificationManager mNotificationManager;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
        .setSmallIcon(intent.getIntExtra("icon", android.R.drawable.ic_notification_overlay))
        .setContentTitle(intent.getStringExtra("title"))
        .setContentText(intent.getStringExtra("description"))
        .setAutoCancel(true)
        .setWhen(System.currentTimeMillis());  
        
		String defaultSound = intent.getStringExtra("sound");
		if(defaultSound != null)
		{
			Uri customSound = Uri.parse("android.resource://" + intent.getStringExtra("packageName") + "/" + defaultSound);
			if(customSound != null)
				mBuilder.setSound(customSound);
		}
		
        // Creates an explicit intent for an Activity in your app
		int notificationId = intent.getIntExtra("id", 0);
        String activityName = intent.getStringExtra("activityName");
        Class<?> mainActivityClass = null;
		try {
			// On a missing class the value stays null and the error is only printed.
			mainActivityClass = Class.forName(activityName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
        Intent resultIntent = new Intent(context, mainActivityClass);
        
        // With these flags the activity starts in a new task when needed, and an existing instance
        // is brought to the top instead of a new one being stacked.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultPendingIntent =
        PendingIntent.getActivity(
            context,
            notificationId,
            resultIntent,
            PendingIntent.FLAG_CANCEL_CURRENT
        );
    
        mBuilder.setContentIntent(resultPendingIntent);
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifying with an id already shown updates that notification in place.
        mNotificationManager.notify(notificationId, mBuilder.build());			
	}
}
