/*
 * On each broadcast this receiver re-arms the next alarm. If notifications are enabled, it reads
 * all stored schedule dates and keeps those that fall a configured number of days from today, plus
 * dates whose own days-before offset lands today. It then posts one notification that lists them
 * grouped by day. onReceive stores the context and preferences in fields, and the private helpers
 * read those fields, so they only work after onReceive has set them. A run that reaches its end
 * always logs the alarm, whether or not a notification was posted.
 */
package pl.drarilor.ecoharmonogram.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import pl.drarilor.ecoharmonogram.ScheduleDetailActivity;
import pl.drarilor.ecoharmonogram.SettingsActivity;
import pl.drarilor.ecoharmonogram.dashboard.web.WebDashboardActivity;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.notification.logger.NotificationLoggerService;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    private Context context;
    /**
     * One fixed id is used for every notification posted here, so each new one replaces the one
     * already showing instead of stacking.
     */
    private int notificationId = 3232323;
    private SharedPreferences sharedPref;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Rescheduling comes before any preference or store read, so the next alarm is set even
        // when notifications are disabled or no date matches.
        rescheduleAlarm(context);
        if (isNotificationEnable()) {
            // When the store returns null, nothing is posted and the run goes straight to logging.
            List<ScheduleDateModel> scheduleDateModels = ScheduleStoreManager.getInstance(this.context).readAllDates();
            if (scheduleDateModels != null) {
                List<ScheduleDateModel> scheduleDataForNotification = getSchedulesForNotification(scheduleDateModels);
                if (scheduleDataForNotification != null && scheduleDataForNotification.size() > 0) {
                    processNotifications(scheduleDataForNotification);
                }
            }
        }
        logAlarm();
    }

    /**
     * Any exception from the logger is caught and ignored, so logging can never abort the
     * receiver.
     */
    private void logAlarm() {
        try {
            new NotificationLoggerService(context).logAlarm();
        } catch (Exception e) {

        }
    }

    private void logNotification() {
        try {
            new NotificationLoggerService(context).logNotification();
        } catch (Exception e) {

        }
    }

    /**
     * Posts a fixed test text under the same id as real notifications, replacing whichever is
     * showing; tapping it opens the web dashboard.
     */
    public void notificationTest(Context context) {
        new NotificationHandler().createNotification(context, "EcoHarmonogram", "Test powiadomień", notificationId, WebDashboardActivity.class, null);
    }

    private void rescheduleAlarm(Context context) {
        new HecoAlarmManager(context).rescheduleNotificationAlarm();
    }

    /**
     * Tapping the posted notification opens ScheduleDetailActivity; the notification is logged
     * only after the post call returns.
     */
    private void processNotifications(List<ScheduleDateModel> scheduleDataForNotification) {
        String notificationMessage = createNotificationMessage(scheduleDataForNotification);
        new NotificationHandler().createNotification(context, "Nadchodzi termin wywozu odpadów", notificationMessage, notificationId, ScheduleDetailActivity.class, null);
        logNotification();
    }

    /**
     * Sorts the list in place by the model's natural order, then writes one line per day, joining
     * names that share a day. For example, A and B on one day and C on the next give "dateA - A,
     * B" and then "dateC - C" on a second line. Only neighbouring entries are merged, so the
     * grouping relies on the sort placing one day's entries together.
     */
    private String createNotificationMessage(List<ScheduleDateModel> scheduleDataForNotification) {
        Collections.sort(scheduleDataForNotification);
        StringBuilder notificationMessage = new StringBuilder();

        ScheduleDateModel prev = null;
        for (ScheduleDateModel scheduleDate : scheduleDataForNotification) {
            if (prev != null && isTheSameDay(prev, scheduleDate)) {
                notificationMessage.append(", ").append(scheduleDate.getName());
            } else {
                if (prev != null) {
                    notificationMessage.append("\n");
                }
                notificationMessage.append(scheduleDate.getDateFormatted()).append(" - ").append(scheduleDate.getName());
            }
            prev = scheduleDate;
        }
        return notificationMessage.toString();
    }

    /**
     * Compares only the day, month and year fields, so the time of day is ignored.
     */
    private boolean isTheSameDay(ScheduleDateModel m1, ScheduleDateModel m2) {
        return m1.getDay() == m2.getDay() &&
            m1.getMonth() == m2.getMonth() &&
            m1.getYear() == m2.getYear();
    }

    /**
     * Starts from the special matches, then for each configured offset d appends the dates that
     * fall exactly today plus d. With offsets {1, 3} on the 10th, dates on the 11th and 13th
     * match. A date matched both by its own offset and by a global offset is added twice.
     */
    private List<ScheduleDateModel> getSchedulesForNotification(List<ScheduleDateModel> scheduleDateModels) {
        List<Integer> daysArray = readDays();
        List<ScheduleDateModel> schedulesForNotification = getSpecialNotification(scheduleDateModels);
        for (Integer day : daysArray) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, day);
            schedulesForNotification.addAll(checkNotification(scheduleDateModels, c));
        }
        return schedulesForNotification;
    }

    /**
     * A date is special when its type and its own days-before value are both non-zero and it falls
     * exactly that many days from today.
     */
    private List<ScheduleDateModel> getSpecialNotification(List<ScheduleDateModel> scheduleDateModels) {
        List<ScheduleDateModel> special = new ArrayList<>();
        for (ScheduleDateModel scheduleDate: scheduleDateModels) {
            if (scheduleDate.getNotificationType() != 0
                && scheduleDate.getNotificationDaysBefore() != 0
                && checkSpecialNotification(scheduleDate)) {
                special.add(scheduleDate);
            }
        }
        return special;
    }

    /**
     * Calendar months are 0-based here; the match test below adjusts for the model's numbering.
     */
    private List<ScheduleDateModel> checkNotification(List<ScheduleDateModel> scheduleDateModels, Calendar c) {
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        List<ScheduleDateModel> schedulesForNotification = new ArrayList<>();
        for (ScheduleDateModel scheduleDate : scheduleDateModels) {
            if (checkIfNotificationNeeded(scheduleDate, year, month, day)) {
                schedulesForNotification.add(scheduleDate);
            }
        }
        return schedulesForNotification;
    }

    private boolean checkSpecialNotification(ScheduleDateModel scheduleDate) {
        Calendar c = Calendar.getInstance();
        // Today shifted by the date's own days-before value; a date 2 days away with days-before 2
        // matches.
        c.add(Calendar.DAY_OF_MONTH, scheduleDate.getNotificationDaysBefore());
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        if (checkIfNotificationNeeded(scheduleDate, year, month, day)) {
            return true;
        }
        return false;
    }

    private boolean checkIfNotificationNeeded(ScheduleDateModel scheduleDate, int year, int month, int day) {
        // Treats the model's month as 1-based: a model month of 6 matches Calendar month 5.
        return year == scheduleDate.getYear() && month == scheduleDate.getMonth() - 1 && day == scheduleDate.getDay();
    }

    /**
     * Returns the earliest type-0 date by calendar, or null when the list is empty or has no
     * type-0 entry. Because the test uses strict after(), a tie keeps the first entry found.
     */
    public ScheduleDateModel getNearestStandardNotification(List<ScheduleDateModel> scheduleDateModels) {
        ScheduleDateModel nearestDate = null;
        for (ScheduleDateModel scheduleDate : scheduleDateModels) {
            if (scheduleDate.getNotificationType() == 0 && (nearestDate == null || nearestDate.getCalendar().after(scheduleDate.getCalendar())))
            {
                nearestDate = scheduleDate;
            }
        }
        return nearestDate;
    }

    public List<ScheduleDateModel> getStandardNotification(List<ScheduleDateModel> scheduleDateModels) {
        List<ScheduleDateModel> standardNotifications = new ArrayList<>();
        for (ScheduleDateModel scheduleDate : scheduleDateModels) {
            if (scheduleDate.getNotificationType() == 0) {
                standardNotifications.add(scheduleDate);
            }
        }
        return standardNotifications;
    }

    /**
     * Notifications count as enabled when the key is unset and also when reading it throws.
     */
    private boolean isNotificationEnable() {
        try {
            return this.sharedPref.getBoolean(SettingsActivity.NotificationPreferenceFragment.KEY_NOTIFICATION_ENABLED, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Parses each stored string to an int. When the set is absent or any entry fails to parse, it
     * falls back to a single offset of 1, meaning the day before. The fallback list is fixed-size,
     * which is fine because callers only iterate it.
     */
    private List<Integer> readDays() {
        try {
            Set<String> rawDays = this.sharedPref.getStringSet(SettingsActivity.NotificationPreferenceFragment.KEY_NOTIFICATION_DAYS, null);
            List<Integer> daysArray = new ArrayList<>();
            if(rawDays != null) {
                for (String s: rawDays) {
                    daysArray.add(Integer.parseInt(s));
                }
                return daysArray;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Arrays.asList(1);
    }
}
