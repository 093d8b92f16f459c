/*
 * Prepares one low-importance notification channel on Android O and later, and posts notifications
 * through it. Each notification has a small icon, title, text, the default sound, a tap intent and
 * auto-cancel.
 */
package com.welvitor.parent.view;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.welvitor.parental.R;

public class NotificationHelper{

    private NotificationManager notificationManager;
    private Context context;

    public NotificationHelper(Context base) {
        context = base;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Three older channel ids are deleted before the current channel is created, so those
        // channels no longer appear for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel("885589");
            notificationManager.deleteNotificationChannel("SENTRY_CHNL");
            notificationManager.deleteNotificationChannel("SENTRY");
            NotificationChannel mChannel = new NotificationChannel("885590", "Main Channel", NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
        }
    }
    

    public void showNotification(String title, String content, PendingIntent intent, int id) {

        NotificationCompat.Builder builder;
        // On O and later the channel, not setSound, decides the sound, and a low-importance
        // channel plays none; before O the builder takes no channel.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, "885590");
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setSmallIcon(R.drawable.ic_eye);
        builder.setContentTitle(title)
        .setContentText(content)
        .setAutoCancel(true)
        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
        .setContentIntent(intent);

        // Posting with an id already in use replaces that notification instead of adding another.
        notificationManager.notify(id, builder.build());
    }
}
