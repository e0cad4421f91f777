/*
 * Turns the stored collection dates into at most 50 alarms, one for each distinct reminder moment.
 * createAlarmIntents reads every date from ScheduleStoreManager and drops past, non-notifying and
 * hidden entries. It expands each remaining date into "yyyy-MM-dd HH:mm" keys, one per configured
 * days-before offset, groups dates that share a key, and keeps the earliest 50 keys, each with an
 * intent carrying a combined message. createNotification then sets alarms on request codes 11200
 * to 11249 in key order and cancels the unused codes; cancelNotification clears the whole range.
 * The notification time is read once, in the constructor.
 */
package pl.drarilor.ecoharmonogram.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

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

public class NotificationAlarmManager {

    /**
     * Base request code. With ALARM_LIMIT of 50, the codes in use run from 11200 to 11249.
     */
    private int notificationAlarmCode = 11200;
    private Context context;
    private int notificationHour;
    private int notificationMinute;
    private SharedPreferences sharedPref;
    /**
     * Caps both the number of alarms kept and the request-code range that gets cancelled.
     */
    private static final int ALARM_LIMIT = 50;
    /**
     * The fields are zero-padded and ordered from largest to smallest unit, so sorting the strings
     * sorts the moments by time.
     */
    private static final String NOTIFICATION_DATE_FORMAT = "yyyy-MM-dd HH:mm";

    public NotificationAlarmManager(Context context) {
        this.context = context;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        setupNotificationChanel();
        notificationHour = readHours(sharedPref);
        notificationMinute = readMinutes(sharedPref);
    }

    public void createNotification() {
        HashMap<String, Intent> intentMap = createAlarmIntents();

        List<String> sortedKeys = new ArrayList<>(intentMap.keySet());
        // After sorting, index 0 is the earliest moment and gets the lowest request code.
        Collections.sort(sortedKeys);
        int alarmCode = notificationAlarmCode;
        // Walks the whole code range so leftovers from a longer earlier schedule are cleared. For
        // example, 3 keys set codes 11200 to 11202 and cancel 11203 to 11249.
        for (int index = 0; index < ALARM_LIMIT; index++) {
            if (index < sortedKeys.size()){
                String dateString = sortedKeys.get(index);
                // If parsing fails, toCalendar returns null; the resulting exception is caught
                // inside setAlarm and that one alarm is not set.
                setAlarm(toCalendar(dateString), intentMap.get(dateString), alarmCode + index);
            }else{
                cancelAlarm(alarmCode + index);
            }
        }
    }

    public void cancelNotification(){
        for (int index = 0; index < ALARM_LIMIT; index++) {
            cancelAlarm(notificationAlarmCode + index);
        }
    }

    /**
     * Android S requires every PendingIntent to state its mutability, hence FLAG_MUTABLE there.
     * From M on, setAndAllowWhileIdle can fire in Doze but is not exact; below M, setExact is
     * used.
     */
    private void setAlarm(Calendar calendar, Intent intent, int id){
        try{
            PendingIntent notificationPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                notificationPendingIntent = PendingIntent.getBroadcast(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            } else {
                notificationPendingIntent = PendingIntent.getBroadcast(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), notificationPendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), notificationPendingIntent);
            }


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * PendingIntent matching compares request code and intent target but ignores extras, so this
     * bare intent to the same receiver finds the alarm set by setAlarm with the same id. Both the
     * alarm and the PendingIntent itself are cancelled.
     */
    private void cancelAlarm(int id){
        try {
            Intent updateServiceIntent = new Intent(context, NotificationAlarmBroadcastReceiver.class);
            PendingIntent notificationPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                notificationPendingIntent = PendingIntent.getBroadcast(context, id, updateServiceIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            } else {
                notificationPendingIntent = PendingIntent.getBroadcast(context, id, updateServiceIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            alarmManager.cancel(notificationPendingIntent);
            notificationPendingIntent.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses in the default time zone, the same one used when the keys were formatted.
     */
    private Calendar toCalendar(String stringDate){
        try{
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(NOTIFICATION_DATE_FORMAT);
            calendar.setTime(sdf.parse(stringDate));
            return calendar;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null list from the store gives an empty map, and createNotification then cancels all 50
     * codes.
     */
    private HashMap<String, Intent> createAlarmIntents() {
        List<ScheduleDateModel> scheduleDateModels = ScheduleStoreManager.getInstance(context).readAllDates();
        if(scheduleDateModels != null){
            return toReducedIntentMap(createMapOfNotification(filterOutPastAndNoNotification(scheduleDateModels)));
        }
        return new HashMap<>();
    }

    /**
     * The limit is applied after sorting, so the earliest moments survive; for example, 60 keys
     * are cut to the first 50.
     */
    private HashMap<String, Intent> toReducedIntentMap(HashMap<String, List<ScheduleDateModel>> mapOfNotification) {

        List<String> sortedKeys = new ArrayList<>(mapOfNotification.keySet());
        Collections.sort(sortedKeys);
        List<String> keysList = sortedKeys.subList(0, sortedKeys.size() <= ALARM_LIMIT ? sortedKeys.size() : ALARM_LIMIT);
        HashMap<String, Intent> result = new HashMap<>();
        for (String stringDate:keysList) {
            result.put(stringDate, toIntent(mapOfNotification.get(stringDate)));
        }
        return result;
    }

    private Intent toIntent( List<ScheduleDateModel>datesList) {
        String message = createNotificationMessage(datesList);
        Intent intent = new Intent(context, NotificationAlarmBroadcastReceiver.class);
        intent.putExtra("notificationTitle", context.getResources().getString(R.string.notification__nadchodzace_terminy));
        intent.putExtra("notificationMessage", message);
        return intent;
    }

    /**
     * Sorts by the models' natural order, then starts a new line whenever an entry falls on a
     * different day from the entry that opened the current line. Two entries on one day and one on
     * the next give "d1 - A, B\nd2 - C".
     */
    private String createNotificationMessage(List<ScheduleDateModel>datesList) {
        Collections.sort(datesList);
        ScheduleDateModel prevDate = null;
        StringBuilder sb = new StringBuilder();
        for (ScheduleDateModel scheduleDateModel: datesList) {
            if(prevDate == null){
                sb.append(scheduleDateModel.getDateFormatted());
                sb.append(" - ");
                sb.append(scheduleDateModel.getName());
                prevDate = scheduleDateModel;
            }else if (isTheSameDay(prevDate, scheduleDateModel)){
                sb.append(", ");
                sb.append(scheduleDateModel.getName());
            }else{
                sb.append("\n");
                sb.append(scheduleDateModel.getDateFormatted());
                sb.append(" - ");
                sb.append(scheduleDateModel.getName());
                prevDate = scheduleDateModel;
            }
        }

        return sb.toString();
    }

    private boolean isTheSameDay(ScheduleDateModel prevDate, ScheduleDateModel current){
        return prevDate.getDay() == current.getDay() && prevDate.getMonth() == current.getMonth() && prevDate.getYear() == current.getYear();
    }

    /**
     * The days-before offsets are read from preferences once and applied to every date.
     */
    private HashMap<String, List<ScheduleDateModel>> createMapOfNotification(List<ScheduleDateModel> scheduleDateModels) {
        HashMap<String, List<ScheduleDateModel>> mapOfNotification = new HashMap<>();
        List<Integer> daysBeforeList = readDays();
        for (ScheduleDateModel scheduleDateModel:scheduleDateModels) {
            addToMap(getNotificationDates(scheduleDateModel,daysBeforeList), scheduleDateModel, mapOfNotification);
        }
        return mapOfNotification;
    }

    /**
     * When several dates produce the same key, all of them go into that key's list, so they share
     * one alarm and one message.
     */
    private void addToMap(List<String> notificationDates, ScheduleDateModel scheduleDateModel, HashMap<String, List<ScheduleDateModel>> mapOfNotification) {

        for (String stringDate:notificationDates) {
            if(!mapOfNotification.containsKey(stringDate)){
                mapOfNotification.put(stringDate, new ArrayList<>());
            }
            mapOfNotification.get(stringDate).add(scheduleDateModel);
        }
    }

    private List<String> getNotificationDates(ScheduleDateModel scheduleDateModel, List<Integer> daysBeforeList) {
        List<String> dates = new ArrayList<>();

        // The list is copied before adding the extra offset. The shared list is used again for
        // later dates, and readDays can return the fixed-size Arrays.asList, which would throw on
        // add.
        if(scheduleDateModel.getNotificationType() == NotificationTypes.ADDITIONAL_NOTIFICATION && scheduleDateModel.getNotificationDaysBefore() > 0){
            daysBeforeList = new ArrayList<>(daysBeforeList);
            daysBeforeList.add(scheduleDateModel.getNotificationDaysBefore());
        }

        for (int daysBefore:daysBeforeList
             ) {
            String stringDate = getNotificationDay(scheduleDateModel, daysBefore);
            if(stringDate != null){
                dates.add(stringDate);
            }
        }

        return dates;
    }

    /**
     * Computes the collection day minus daysBefore at the preferred time. For example, a
     * collection on the 10th with an offset of 1 and a time of 18:00 gives the 9th at 18:00. It
     * returns null once that moment has passed, and exactly now still counts.
     */
    private String getNotificationDay(ScheduleDateModel scheduleDateModel, int daysBefore) {
        Calendar today = Calendar.getInstance();
        Calendar calendar = scheduleDateModel.getCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, notificationHour);
        calendar.set(Calendar.MINUTE, notificationMinute);
        calendar.add(Calendar.DATE, -daysBefore);

        if(!today.after(calendar)){
            SimpleDateFormat sdf = new SimpleDateFormat(NOTIFICATION_DATE_FORMAT);
            sdf.setCalendar(calendar);
            return sdf.format(calendar.getTime());
        }
        return  null;
    }

    private String calToString(Calendar calendar){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setCalendar(calendar);
        return sdf.format(calendar.getTime());
    }

    /**
     * Keeps a date only if its calendar is strictly after the current instant, its type is not
     * NO_NOTIFICATION and getDoNotShowDates is 0.
     */
    private List<ScheduleDateModel> filterOutPastAndNoNotification( List<ScheduleDateModel> scheduleDateModels) {
        List<ScheduleDateModel> result = new ArrayList<>();
        Calendar today = Calendar.getInstance();
        for (ScheduleDateModel scheduleDateModel:scheduleDateModels
        ) {
            boolean isAfterOrEqualsToday = scheduleDateModel.getCalendar().after(today);
            boolean isNotNotificationDay = scheduleDateModel.getNotificationType() == NotificationTypes.NO_NOTIFICATION;
            boolean isDoNotShowDates =  scheduleDateModel.getDoNotShowDates() != 0;

            if (isAfterOrEqualsToday && !isNotNotificationDay && !isDoNotShowDates) {
                result.add(scheduleDateModel);
            }
        }
        return result;
    }


    /**
     * Converts the stored set of day offsets to integers. A missing set, or any entry that fails
     * to parse, discards the whole list and returns [1], a single reminder one day before.
     */
    private List<Integer> readDays(){
        try{
            Set<String> daysStringSet = sharedPref.getStringSet(SettingsActivity.NotificationPreferenceFragment.KEY_NOTIFICATION_DAYS, null);
            List<Integer> daysList = new ArrayList<>();
            if(daysStringSet != null){
                for (String stringDay:daysStringSet) {
                    daysList.add(Integer.parseInt(stringDay));
                }
                return daysList;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return Arrays.asList(1);
    }



    /**
     * Same parsing as for the time preference: "07:45" gives 7, and any failure gives 18.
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
     * "07:45" gives 45; a value with no minute part gives 0.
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

    private void setupNotificationChanel(){
        new NotificationHandler().setupNotificationChanel(context);
    }

    /**
     * Integer codes compared with ScheduleDateModel.getNotificationType in the filter and in the
     * extra-offset check.
     */
    public class NotificationTypes {
        public static final int STANDARD = 0;
        public static final int ADDITIONAL_NOTIFICATION = 1;
        public static final int NO_NOTIFICATION = 2;
    }

}
