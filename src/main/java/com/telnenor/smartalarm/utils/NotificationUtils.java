/*
 * Channel setup and posting share three fixed channel ids: createChannels registers them under
 * localized names, channelsAreInitialized checks that all three exist, and the three public notify
 * methods each pick one id and pass everything to a private builder that posts the notification.
 * Below API 26 setup is skipped and the check reports true, so a caller that creates channels only
 * when the check fails needs no separate version test.
 */
package com.telnenor.smartalarm.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.telnenor.smartalarm.R;

/**
 * Posts the app's notifications on three channels: general messages, cancelled alarms and
 * postponed alarms. Channels exist only from API 26.
 */
public class NotificationUtils {
    /**
     * These ids are the system's keys for the channels; changing one creates a new channel and
     * leaves the old one, with its user settings, in place.
     */
    private static final String CHANNEL_ID_MAIN = "main";
    private static final String CHANNEL_ID_CANCELLED_ALARMS = "cancelledAlarms";
    private static final String CHANNEL_ID_POSTPONED_ALARMS = "postponedAlarms";

    public static boolean channelsAreInitialized(Context context) {
        // Before API 26 there are no channels to create, so the check counts as done.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // All three must exist, so a partly set up state counts as not initialized.
        return notificationManager.getNotificationChannel(CHANNEL_ID_MAIN) != null &&
                notificationManager.getNotificationChannel(CHANNEL_ID_CANCELLED_ALARMS) != null &&
                notificationManager.getNotificationChannel(CHANNEL_ID_POSTPONED_ALARMS) != null;
    }

    /**
     * Creating an existing channel again renames it, so this also relocalizes the channel names
     * when given a context in the new language.
     */
    public static void createChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        Resources resources = context.getResources();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // All three get default importance; users can later change each one's importance in system
        // settings, and creating the channel again does not reset that.
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID_MAIN,
                resources.getString(R.string.notificationChannelMainName), NotificationManager.IMPORTANCE_DEFAULT));
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID_CANCELLED_ALARMS,
                resources.getString(R.string.notificationChannelCancelledAlarmsName), NotificationManager.IMPORTANCE_DEFAULT));
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID_POSTPONED_ALARMS,
                resources.getString(R.string.notificationChannelPostponedAlarmsName), NotificationManager.IMPORTANCE_DEFAULT));
    }

    public static void notifyMain(Context appContext, int id, long when, Intent contentIntent, String title, String text) {
        notify(appContext, CHANNEL_ID_MAIN, id, when, contentIntent, title, text);
    }

    public static void notifyCancelledAlarm(Context appContext, int id, long when, Intent contentIntent, String title, String text) {
        notify(appContext, CHANNEL_ID_CANCELLED_ALARMS, id, when, contentIntent, title, text);
    }

    public static void notifyPostponedAlarm(Context appContext, int id, long when, Intent contentIntent, String title, String text) {
        notify(appContext, CHANNEL_ID_POSTPONED_ALARMS, id, when, contentIntent, title, text);
    }

    /**
     * The id is the notification id, so a newer notification with the same id replaces the older
     * one. Tapping opens contentIntent and removes the notification.
     */
    private static void notify(Context appContext, String channelId, int id, long when, Intent contentIntent, String title, String text) {
        // The notification id doubles as the request code, so each id gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT makes a repeated id take the new intent's extras rather than keep
        // the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, id, contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // BigTextStyle lets the full text show when expanded, while setContentText gives the
        // one-line collapsed view.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, channelId)
                .setSmallIcon(R.drawable.ic_smartalarm_logo_48dp)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setWhen(when)
                .setShowWhen(true)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat.from(appContext).notify(id, builder.build());
    }
}
