/*
 * Receives the alarms registered by NotificationAlarmManager. When notifications are enabled in
 * preferences, it posts one notification from the title and message extras that opens
 * ScheduleDetailActivity.
 */
package pl.drarilor.ecoharmonogram.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import pl.drarilor.ecoharmonogram.ScheduleDetailActivity;
import pl.drarilor.ecoharmonogram.SettingsActivity;

public class NotificationAlarmBroadcastReceiver extends BroadcastReceiver {


    private Context context;
    /**
     * Every notification from this receiver is posted with this one fixed id.
     */
    private int notificationId = 3232323;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (isNotificationEnable(sp)) {
            // These keys must match the ones written in NotificationAlarmManager.toIntent; a
            // missing extra yields null.
            String title = intent.getStringExtra("notificationTitle");
            String message = intent.getStringExtra("notificationMessage");

            new NotificationHandler().createNotification(context,title,message, notificationId, ScheduleDetailActivity.class, null);
        }
    }


    /**
     * Only the plain enabled flag decides the result, and it defaults to true. Any exception, such
     * as a non-boolean stored value, also gives true, so notifications are shown unless they are
     * switched off explicitly.
     */
    private boolean isNotificationEnable(SharedPreferences sp) {

        try {
            sp.getBoolean(SettingsActivity.NotificationPreferenceFragment.KEY_NOTIFICATION_ENABLED, true);
            sp.getBoolean(SettingsActivity.NotificationPreferenceFragment.KEY_NOTIFICATION_EXPERIMENTAL_ENABLED, true);
            boolean isNotificationEnabled = sp.getBoolean(SettingsActivity.NotificationPreferenceFragment.KEY_NOTIFICATION_ENABLED, true);
            return isNotificationEnabled;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

    }

}
