/*
 * Posts a heads-up notification on the silent, high-importance channel "channel_1". It is either a
 * full-screen call-category alert that opens one of two activities, or a plain text alert. Both
 * send methods first register the channel through the lazily cached NotificationManager and then
 * post under the fixed id 1, so each new notification replaces the previous one. The full-screen
 * path also cancels all of the app's notifications first, and it does nothing below Android O.
 */
package com.evtevik.hulunote.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evtevik.hulunote.OnlineMainActivity;
import com.evtevik.hulunote.R;
import com.evtevik.hulunote.R2D2Activity;

public class NotificationUtils {

    /**
     * Cached on first use by getNotificationManager, so the Context of that first call supplies it
     * and later contexts are ignored.
     */
    private NotificationManager manager;

    private static String ID = "channel_1";
    private static String NAME = "nofification";
    private NotificationManager getNotificationManager(Context context) {
        if (manager == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }


    /**
     * Picks the activity for the full-screen intent. R2D2Activity is used when preference is
     * exactly "setting_audio_wakeup_to_put" and OnlineMainActivity for any other value. A null
     * preference throws NullPointerException at equals. The notification is tied to channel ID, so
     * that channel must exist before it is posted.
     */
    private Notification getChannelNotificationQ(Context context, String name, String message, String preference) {
        PendingIntent fullscreenPendingIntent;
        if (preference.equals("setting_audio_wakeup_to_put")) {
            Intent fullScreenIntent = new Intent(context, R2D2Activity.class);
            fullscreenPendingIntent = PendingIntent.getActivity(context, 0,
                    fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else{
            Intent fullScreenIntent = new Intent(context, OnlineMainActivity.class);
            fullscreenPendingIntent = PendingIntent.getActivity(context, 0,
                    fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        Notification notification = new Notification.Builder(context, ID)
                .setSmallIcon(R.drawable.logo_rect)
                .setContentTitle(name)
                .setContentText(message)
                .setCategory(Notification.CATEGORY_CALL)
                .setFullScreenIntent(fullscreenPendingIntent, true)
                .setAutoCancel(true)
                .build();

        return notification;
    }

    public void clearAllNotification(Context context) {
        NotificationManager manager = getNotificationManager(context);
        manager.cancelAll();
    }

    public void sendNotificationFullScreen(Context context, String name, String message, String preference) {
        // Below API 26 (O) NotificationChannel does not exist, so this method posts nothing there
        // and returns silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            clearAllNotification(context);
            NotificationChannel channel = new NotificationChannel(ID, NAME, NotificationManager.IMPORTANCE_HIGH);
            // A null sound makes the channel silent despite IMPORTANCE_HIGH.
            channel.setSound(null, null);
            NotificationManager mManager = getNotificationManager(context);
            mManager.createNotificationChannel(channel);

            Notification notification = getChannelNotificationQ(context, name, message, preference);
            NotificationManager manager = getNotificationManager(context);
            // Fixed id 1 is shared with sendNormalNotification, so either method replaces the
            // other's notification.
            manager.notify(1, notification);
        }
    }

    public void sendNormalNotification(Context context, String name, String message) {
        Notification notification = new Notification.Builder(context, ID)
                .setContentTitle(name)
                .setContentText(message)
                .setSmallIcon(R.drawable.logo_rect)
                .build();


        // Registering a channel whose ID already exists does not create a second channel, so
        // repeating this on every send is harmless.
        NotificationChannel channel = new NotificationChannel(ID, NAME, NotificationManager.IMPORTANCE_HIGH);
        channel.setSound(null, null);
        NotificationManager mManager = getNotificationManager(context);
        mManager.createNotificationChannel(channel);

        NotificationManager manager = getNotificationManager(context);
        manager.notify(1, notification);
    }
}
