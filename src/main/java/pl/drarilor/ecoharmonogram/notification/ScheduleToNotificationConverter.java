/*
 * Turns stored schedule dates into a map from firing time, formatted as yyyy-MM-dd HH:mm, to a
 * NotificationModel that lists every collection due in that notification. getNotificationsModel
 * drops past dates and type-2 dates. It computes each remaining date's firing times, which are the
 * configured day offsets (plus the date's own offset for type 1) before it at the preferred hour,
 * groups dates by firing time, then formats one message per time. The hour and minute are read
 * once in the constructor, so a preference change needs a new instance.
 */
package pl.drarilor.ecoharmonogram.notification;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.SettingsActivity;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.store.ScheduleStoreManager;

public class ScheduleToNotificationConverter {
    private Context context;
    private SharedPreferences sharedPref;
    /**
     * Hour and minute come from one "HH:mm" preference, defaulting to 18:00.
     */
    private int notificationHour;
    private int notificationMinute;

    /**
     * This pattern is also the map key; being zero-padded and written largest unit first, sorting
     * these strings gives chronological order.
     */
    private static final String NOTIFICATION_DATE_FORMAT = "yyyy-MM-dd HH:mm";

    public ScheduleToNotificationConverter(Context context) {
        this.context = context;
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        notificationHour = readHours(this.sharedPref);
        notificationMinute = readMinutes(this.sharedPref);
    }

    public HashMap<String, NotificationModel> getNotificationsModel() {
        // A null result from the store yields an empty map.
        List<ScheduleDateModel> scheduleDateModels = ScheduleStoreManager.getInstance(context).readAllDates();
        if (scheduleDateModels != null) {
            List<ScheduleDateModel> actualSchedules = filterOutPastAndNoNotification(scheduleDateModels);
            HashMap<String, List<ScheduleDateModel>> topLevelModel = createMapOfNotification(actualSchedules);
            HashMap<String, NotificationModel> reducedMap = toReducedIntentMap(topLevelModel);
            return reducedMap;
        }
        return new HashMap<String, NotificationModel>();
    }

    private HashMap<String, NotificationModel> toReducedIntentMap(HashMap<String, List<ScheduleDateModel>> topLevelModel) {
        List<String> dates = new ArrayList<>(topLevelModel.keySet());
        Collections.sort(dates);

        HashMap<String, NotificationModel> reducedMap = new HashMap<>();
        for (String date : dates) {
            List<ScheduleDateModel> dateModels = topLevelModel.get(date);
            NotificationModel model = toNotificationModel(date, dateModels);
            reducedMap.put(date, model);
        }
        return reducedMap;
    }

    private NotificationModel toNotificationModel(String date, List<ScheduleDateModel> dateModels) {
        String notificationMessage = createNotificationMessage(dateModels);
        // Every notification gets the same title from resources; only the message differs.
        String title = context.getResources().getString(R.string.notification__nadchodzace_terminy);
        return new NotificationModel(title, notificationMessage, date);
    }

    /**
     * Keeps dates strictly after now, comparing full calendars including time; type 2 is also
     * removed.
     */
    private List<ScheduleDateModel> filterOutPastAndNoNotification(List<ScheduleDateModel> scheduleDateModels) {
        List<ScheduleDateModel> futureSchedules = new ArrayList<>();
        Calendar now = Calendar.getInstance();
        for (ScheduleDateModel model : scheduleDateModels) {
            // notification type 2 means notifications are turned off for this date
            if (model.getCalendar().after(now) && model.getNotificationType() != 2) {
                futureSchedules.add(model);
            }
        }
        return futureSchedules;
    }

    /**
     * Same grouping as the receiver: sorts in place, then one line per day with same-day names
     * joined, so A and B on one day give "date - A, B".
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

    private HashMap<String, List<ScheduleDateModel>> createMapOfNotification(List<ScheduleDateModel> scheduleDateModels) {
        HashMap<String, List<ScheduleDateModel>> notificationMap = new HashMap<>();
        // The offsets are read once per build and shared by every date.
        List<Integer> daysArray = readDays();

        for (ScheduleDateModel scheduleDate: scheduleDateModels) {
            List<String> notificationDates = getNotificationDates(scheduleDate, daysArray);
            addToMap(notificationDates, scheduleDate, notificationMap);
        }
        return notificationMap;
    }

    /**
     * Creates a key's list on first use; a date appears under every firing time computed for it.
     */
    private void addToMap(List<String> notificationDates, ScheduleDateModel scheduleDate, HashMap<String, List<ScheduleDateModel>> notificationMap) {
        for (String notificationDate : notificationDates) {
            if (!notificationMap.containsKey(notificationDate)) {
                notificationMap.put(notificationDate, new ArrayList<ScheduleDateModel>());
            }
            notificationMap.get(notificationDate).add(scheduleDate);
        }
    }

    /**
     * Copies before adding so the shared offsets list stays unchanged, which also matters because
     * the fallback list is fixed-size and would reject add. Offsets [1] plus a type-1 date with
     * days-before 3 give [1, 3]. If the date's own offset equals a global one, the same time is
     * produced twice, and the date is added twice under that key.
     */
    private List<String> getNotificationDates(ScheduleDateModel scheduleDate, List<Integer> daysArray) {
        List<String> notificationDates = new ArrayList<>();
        List<Integer> daysBeforeNotification = daysArray;
        if (isAdditionalNotificationDayRequired(scheduleDate)) {
            daysBeforeNotification = new ArrayList<>(daysArray);
            daysBeforeNotification.add(scheduleDate.getNotificationDaysBefore());
        }
        for (Integer day : daysBeforeNotification) {
            String notificationDate = getNotificationDay(scheduleDate, day);
            if (notificationDate != null){
                notificationDates.add(notificationDate);
            }
        }
        return notificationDates;
    }

    private boolean isAdditionalNotificationDayRequired(ScheduleDateModel scheduleDate) {
        // notification type 1 carries its own number of days before the date
        if (scheduleDate.getNotificationType() == 1
            && scheduleDate.getNotificationDaysBefore() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Moves the collection date to the preferred time, then back by the offset: a collection on
     * the 15th with 18:00 and offset 1 gives the 14th at 18:00. It returns null once that moment
     * is already past, so an offset whose time has gone is dropped.
     */
    private String getNotificationDay(ScheduleDateModel scheduleDate, int daysBeforeNotification) {
        Calendar c1 = Calendar.getInstance();

        Calendar c2 = scheduleDate.getCalendar();
        c2.set(Calendar.HOUR_OF_DAY, notificationHour);
        c2.set(Calendar.MINUTE, notificationMinute);
        c2.add(Calendar.DAY_OF_MONTH, -daysBeforeNotification);

        if (c1.after(c2)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(NOTIFICATION_DATE_FORMAT);
        // The formatter uses c2's calendar and so its time zone.
        sdf.setCalendar(c2);
        return sdf.format(c2.getTime());
    }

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
        // Same fallback as the receiver: a single offset of 1 when the set is absent or
        // unparsable.
        return Arrays.asList(1);
    }

    private boolean isTheSameDay(ScheduleDateModel m1, ScheduleDateModel m2) {
        return m1.getDay() == m2.getDay() &&
                m1.getMonth() == m2.getMonth() &&
                m1.getYear() == m2.getYear();
    }

    /**
     * Takes the part before ':'; a missing or unparsable value gives 18.
     */
    private Integer readHours(SharedPreferences sharedPref) {
        try {
            String rawHour = sharedPref.getString(SettingsActivity.NotificationPreferenceFragment.KEY_NOTIFICATION_HOUR, "18:00");
            String[] hourMinutes = rawHour.split(":");
            return Integer.parseInt(hourMinutes[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 18;
    }

    /**
     * Takes the part after ':'. A value without one, such as "7", throws on the index and gives 0,
     * so that value means 7:00.
     */
    private Integer readMinutes(SharedPreferences sharedPref) {
        try {
            String rawHour = sharedPref.getString(SettingsActivity.NotificationPreferenceFragment.KEY_NOTIFICATION_HOUR, "18:00");
            String[] hourMinutes = rawHour.split(":");
            return Integer.parseInt(hourMinutes[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
