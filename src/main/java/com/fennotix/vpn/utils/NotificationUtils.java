/*
 * Builds an ongoing notification that opens the given intent when tapped. The title doubles as the
 * channel name.
 */
package com.fennotix.vpn.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationUtils {
    /**
     * 前台服务通知，点击打开 intent；O 以上先建渠道
     */
    public static Notification createNotification(Context context, String channelId, String title, String text, int smallIcon, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Re-creating an existing channel id does not change its importance; only the name can
            // be updated.
            manager.createNotificationChannel(new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_LOW));
        }
        // Request code 0 is shared, so FLAG_UPDATE_CURRENT replaces the extras of an earlier
        // PendingIntent that matches this intent. FLAG_IMMUTABLE is required when targeting
        // Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setOngoing(true) stops the user from swiping the notification away.
        return new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(smallIcon)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }
}
