/*
 * Construction immediately runs schedule2alarms, which creates a ScheduleToNotificationConverter
 * for the context and asks it for its notifications model. scheduleAlarmWithNotification registers
 * one wake-up alarm per index that carries title and message extras to
 * NotificationBroadcastReceiver2. setNotificationTime moves a calendar to the preferred "HH:mm"
 * time and falls back to 18:00.
 */
package pl.drarilor.ecoharmonogram.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.AlarmManagerCompat;
import androidx.preference.PreferenceManager;

import java.util.Calendar;

import pl.drarilor.ecoharmonogram.SettingsActivity;

public class HecoAlarmManager2 {

    /**
     * Base request code. Adding the index gives each alarm its own PendingIntent, for example i =
     * 3 gives 11203.
     */
    private int notificationAlarmCode = 11200;
    private Context ctx;

    public HecoAlarmManager2(Context ctx) {
        this.ctx = ctx;
        // Scheduling is a side effect of creating the object, so every new instance runs it again.
        schedule2alarms();
    }

    public void schedule2alarms(){
        ScheduleToNotificationConverter converter = new ScheduleToNotificationConverter(ctx);


        converter.getNotificationsModel();
    }

    private void scheduleAlarmWithNotification(int i, Calendar next, String title, String message) {

        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent updateServiceIntent = new Intent(ctx, NotificationBroadcastReceiver2.class);
        updateServiceIntent.putExtra(NotificationHandler.TitleKey,title);
        updateServiceIntent.putExtra(NotificationHandler.MessageKey,message);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same code,
        // so a rescheduled alarm carries the latest title and message.
        PendingIntent notificationPendingIntent = PendingIntent.getBroadcast(ctx, notificationAlarmCode + i, updateServiceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // AlarmManagerCompat picks the call that fits the running version. The alarm may fire
        // while the device idles, but its timing is not exact.
        AlarmManagerCompat.setAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), notificationPendingIntent);
    }

    /**
     * Mutates the given calendar in place and leaves its date untouched. If the hour parses but
     * the minute part is not numeric, the hour is already set, and then the catch resets both
     * fields to 18:00.
     */
    private void setNotificationTime(Calendar calendar) {

        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
            String time = sharedPref.getString(SettingsActivity.NotificationPreferenceFragment.KEY_NOTIFICATION_HOUR, "18:00");
            String hours = time.split(":")[0];
            String minutes = time.split(":")[1];
            calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(hours));
            calendar.set(Calendar.MINUTE,Integer.parseInt(minutes));
        } catch (Exception e) {
            e.printStackTrace();
            calendar.set(Calendar.HOUR_OF_DAY,18);
            calendar.set(Calendar.MINUTE,0);
        }

    }

    /**
     * A missing key or a non-boolean stored value gives false.
     */
    private boolean isExperimentalNotificationEnable(SharedPreferences sp) {

        try {
            boolean isNotificationEnabled = sp.getBoolean(SettingsActivity.NotificationPreferenceFragment.KEY_NOTIFICATION_EXPERIMENTAL_ENABLED, false);
            return isNotificationEnabled;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

}
