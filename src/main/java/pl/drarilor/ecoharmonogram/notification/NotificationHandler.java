/*
 * Builds and posts notifications on a high-importance channel, applying the sound and vibration
 * choices from default shared preferences. On Android 8 and later the channel is created on every
 * post, and the older channel id is deleted each time. createNotification sets the context and
 * preference fields before its private helpers read them, while setupNotificationChanel sets only
 * the context. areNotificationsEnabled combines the app-wide switch with whether the user has
 * blocked the channel.
 */
package pl.drarilor.ecoharmonogram.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.preference.PreferenceManager;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.SettingsActivity;

public class NotificationHandler {
    /**
     * Earlier channel id, deleted on each channel creation so it does not remain in the system
     * settings.
     */
    private final String CHANNEL_ID_old = "EcoScheduleTime_chanel";
    private final String CHANNEL_ID = "EcoScheduleTime_chanel_2";
    private Context context;
    private SharedPreferences sharedPref;

    public static String TitleKey = "notificationTitle";
    public static String MessageKey = "notificationMessage";

    public void createNotification(Context context, String title, String messageString, int notificationId, Class<?> activityToOpen, String functionalId) {
        this.context = context;
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        // Null below Android 8, where channels do not exist, or when channel setup throws.
        String channelId = createNotificationChanel();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentIntent(getNotificationIntent(activityToOpen, functionalId));
        builder.setSmallIcon(R.drawable.ic_stat_h_notify_ico);
        // The notification stays after it is tapped, and setWhen(0) together with
        // setShowWhen(false) hides the timestamp.
        builder.setAutoCancel(false);
        builder.setWhen(0);
        builder.setCategory(NotificationCompat.CATEGORY_ALARM);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // Big text style shows the full multi-line message when expanded, since a message can hold
        // one line per day.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageString));
        builder.setShowWhen(false);
        builder.setContentText(messageString);
        if (title != null) {
            builder.setContentTitle(title);
        }

        Uri uri = readNotificationSoundPreference();
        // The preference reader already validates a stored URI, but its fallback default ringtone
        // URI is checked only here; if that check fails, no explicit sound is set.
        if (isUriCorrect(uri)) {
            builder.setSound(uri);
        }

        Notification notification = builder.build();
        if (isVibrateEnable()) {
            // Or-ing the flag into defaults after build keeps any other default flags already set.
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        // Posting with an id already showing replaces that notification.
        NotificationManagerCompat.from(context).notify(notificationId, notification);
    }

    public void setupNotificationChanel(Context context) {
        this.context = context;
        createNotificationChanel();
    }

    /**
     * Calling createNotificationChannel for an existing id does not reset the importance or other
     * settings the user has changed, so repeating this on every post is harmless.
     */
    private String createNotificationChanel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }

        try {
            CharSequence name = "Powiadomienia o terminie wywozu odpadów";

            int importanceValue = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importanceValue);
            channel.setImportance(importanceValue);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setBypassDnd(true);
            channel.enableVibration(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            removeOldNotificationChanel(notificationManager);
            notificationManager.createNotificationChannel(channel);
            return CHANNEL_ID;

        } catch (Exception e) {
            return null;
        }
    }

    private void removeOldNotificationChanel(NotificationManager notificationManager) {
        try {
            notificationManager.deleteNotificationChannel(CHANNEL_ID_old);
        } catch (Exception e) {

        }
    }

    public boolean areNotificationsEnabled(Context context) {
        boolean areEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        boolean isChanelEnabled = areNotificationChanelEnabled(context);
        return areEnabled && isChanelEnabled;
    }

    /**
     * A missing channel counts as enabled; only a channel the user set to IMPORTANCE_NONE returns
     * false.
     */
    private boolean areNotificationChanelEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);
        if (channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
            return false;
        }
        return true;
    }

    /**
     * Wraps the target activity in a back stack built from its declared parents. Request code 0
     * with FLAG_UPDATE_CURRENT means every notification shares one PendingIntent, and each new
     * post overwrites its extras. Android 12 and later require an explicit mutability flag, hence
     * the IMMUTABLE branch.
     */
    private PendingIntent getNotificationIntent(Class<?> activityToOpen, String functionalId) {
        Intent intent = new Intent(context, activityToOpen);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (functionalId != null && functionalId.length() > 0) {
            intent.putExtra("FUNCTIONAL_ID", functionalId);
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * An empty or invalid stored value, or a read failure, falls back to the system default
     * notification sound.
     */
    private Uri readNotificationSoundPreference() {
        try {
            String noteSound = this.sharedPref.getString(SettingsActivity.NotificationPreferenceFragment.KEY_NOTIFICATION_SOUND, "");
            if (!noteSound.isEmpty()) {
                Uri uri = Uri.parse(noteSound);
                if (isUriCorrect(uri)) {
                    return uri;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    private boolean isUriCorrect(Uri uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        if(uri.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
            return true;
        }
        return false;
    }

    /**
     * Vibration defaults to on when the key is unset and is off only if reading it throws.
     */
    private boolean isVibrateEnable() {
        try {
            return this.sharedPref.getBoolean(SettingsActivity.NotificationPreferenceFragment.KEY_NOTIFICATION_VIBRATE_ENABLED, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
