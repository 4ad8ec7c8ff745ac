/*
 * Builds and posts a notification from a push bundle. On Android O and later it first makes sure
 * the channel exists, then points a tap at the app's launch intent, picks a small icon and an id,
 * and hands the result to NotificationManager. Every notification this class posts shares one
 * channel.
 */
package app.push.core.action;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import app.push.PushHelper;

/**
 * Shows the push as a notification ("title", "message") that opens the app when tapped.
 */
public class NotificationAction extends BaseAction {
    /**
     * Used both to create the channel and to build each notification; a different id would make a
     * separate channel on O and later, and the old one would stay.
     */
    public static final String CHANNEL_ID = "cheshmak_push";

    /**
     * @param unknownType true when the push type is none of the known ones
     */
    public NotificationAction(Context context, Bundle bundle, boolean unknownType) {
        super(context, bundle);
    }

    @Override
    public void execute() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset the user's settings for
            // it, so this call can run on every push.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            // With no launcher activity an empty Intent is used, so PendingIntent.getActivity
            // still gets a non-null Intent.
            launch = new Intent();
        }
        // Request code 0 and the same launch Intent mean all notifications from this class share
        // one PendingIntent record; FLAG_IMMUTABLE is required from Android 12 on.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // An app with no icon reports 0, which is not a valid small icon, so the platform default
        // icon is used instead.
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(bundle.getString("title"))
                .setContentText(bundle.getString("message"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // handleNotification cancels getInt("notifId") afterwards, which is 0 for the String
        // values of a push bundle, so the notification is never shown under id 0.
        int notificationId = (int) PushHelper.parseLongSafe(bundle.getString("notifId"));
        if (notificationId == 0) {
            // A null push id is hashed as the text null, so every push without an id gets the same
            // fallback notification id.
            notificationId = String.valueOf(bundle.getString("id")).hashCode();
        }
        // Posting with an id that is already showing replaces that notification instead of adding
        // a second one.
        manager.notify(notificationId, builder.build());
    }
}
