/*
 * Schedules the reminder alarm for upcoming collection dates. On Android N and later,
 * setNotificationAlarm, rescheduleNotificationAlarm and cancelNotificationAlarm all hand the work
 * to NotificationAlarmManager, which builds alarms from the stored schedule. On older versions a
 * single wake-up alarm is set for the time stored under the hour preference as "HH:mm" and fires
 * NotificationBroadcastReceiver. Cancelling only does something on N and later.
 */
package pl.drarilor.ecoharmonogram.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.preference.PreferenceManager;

import java.util.Calendar;

import pl.drarilor.ecoharmonogram.SettingsActivity;

public class HecoAlarmManager {

    private int updateAlarmCode = 111;
    /**
     * Request code of the single pre-N alarm. Reusing it with FLAG_UPDATE_CURRENT means a new
     * schedule replaces the pending alarm instead of adding a second one.
     */
    private int notificationAlarmCode = 112;
    private Context context;

    public HecoAlarmManager(Context context) {
        this.context = context;
    }

    public void setNotificationAlarm() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            NotificationAlarmManager notificationAlarmManager = new NotificationAlarmManager(context);
            notificationAlarmManager.createNotification();
        }else {
            // The calendar keeps today's date even when the chosen time has already passed today;
            // AlarmManager fires an alarm whose trigger time is in the past right away.
            setNotificationAlarm(getTodayAlarmCalendar());
        }
    }

    public void cancelNotificationAlarm() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            NotificationAlarmManager notificationAlarmManager = new NotificationAlarmManager(context);
            notificationAlarmManager.cancelNotification();
        }
    }

    /**
     * Only hour and minute are replaced, so seconds and milliseconds are taken from the current
     * moment.
     */
    private Calendar getTodayAlarmCalendar(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        int hours = readHours(sharedPref);
        int minutes = readMinutes(sharedPref);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        return calendar;
    }

    /**
     * Moves the alarm to tomorrow once today's slot is reached. With a preference of 18:00, at
     * 19:30 currentHour 19 > 18 and a day is added; at 18:00 the minutes are equal and >= also
     * adds a day; at 17:59 it stays today.
     */
    private Calendar getTodayAlarmCalendarForReschedule(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        int hours = readHours(sharedPref);
        int minutes = readMinutes(sharedPref);

        Calendar calendar = Calendar.getInstance();
        Calendar currentDate = Calendar.getInstance();
        int currentHour = currentDate.get(Calendar.HOUR_OF_DAY);
        int currentMinutes = currentDate.get(Calendar.MINUTE);
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        if(currentHour > hours || (currentHour == hours && currentMinutes >= minutes)){
            calendar.add(Calendar.DATE, 1);
        }
        return calendar;
    }

    private void setNotificationAlarm(Calendar calendar) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent updateServiceIntent = new Intent(context, NotificationBroadcastReceiver.class);


        // The fixed request code plus FLAG_UPDATE_CURRENT makes repeated calls overwrite one
        // pending alarm rather than stacking alarms.
        PendingIntent notificationPendingIntent = PendingIntent.getBroadcast(context, notificationAlarmCode, updateServiceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The notification channel is set up before the alarm is registered, so it is in place
        // when the receiver posts.
        setupNotificationChanel();
        // From M on, setExactAndAllowWhileIdle lets the alarm fire during Doze; older versions
        // only have setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setDozeAlarm(alarmManager, AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), notificationPendingIntent);
        } else {
            setExactAlarm(alarmManager, AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), notificationPendingIntent);
        }
    }

    private void setupNotificationChanel(){
        new NotificationHandler().setupNotificationChanel(context);
    }


    public void rescheduleNotificationAlarm(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            NotificationAlarmManager notificationAlarmManager = new NotificationAlarmManager(context);
            notificationAlarmManager.createNotification();
        }else {
            setNotificationAlarm(getTodayAlarmCalendarForReschedule());
        }
    }

    /**
     * Only called behind the M version check, which the annotation requires.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setDozeAlarm(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent operation ) {
        alarmManager.setExactAndAllowWhileIdle(type,triggerAtMillis,operation);
    }

    private void setExactAlarm(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent operation ) {
        alarmManager.setExact(type,triggerAtMillis,operation);
    }

    /**
     * Takes the text before the colon of the stored "HH:mm" value, so "07:45" gives 7. Any
     * failure, such as a non-numeric part or a stored value that is not a string, returns 18.
     */
    private Integer readHours(SharedPreferences sp) {

        try {
            String h = sp.getString(SettingsActivity.NotificationPreferenceFragment.KEY_NOTIFICATION_HOUR, "18:00");
            int result = Integer.parseInt(h.split(":")[0]);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return 18;
        }

    }

    /**
     * Takes the text after the colon, so "07:45" gives 45. A value without a colon throws on index
     * 1, and that is caught and returns 0.
     */
    private Integer readMinutes(SharedPreferences sp) {

        try {
            String h = sp.getString(SettingsActivity.NotificationPreferenceFragment.KEY_NOTIFICATION_HOUR, "18:00");
            return Integer.parseInt(h.split(":")[1]);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * SharedPreferences.getBoolean throws ClassCastException when the stored value is not a
     * boolean; that case and a missing key both give false.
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
